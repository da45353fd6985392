/*
 * Lists saved survey responses as rows showing the survey title, up to six notes, an edited/force
 * category, the time taken and the creation date. Tapping a row opens QuestionListActivity in edit
 * mode. An upload path also lives here: sendAnswer shows the progress dialog, and uploadAnswer
 * reads the stored response file and submits it through RestClient. On success, setCount removes
 * the row from answers and the matching entry from the user's offline index file, then closes the
 * dialog. The answers list, the loading dialog and the noAnswers view are shared between row
 * binding and this upload path.
 */
package com.evrilix.collect.view.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.helper.Authenticator;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.helper.SurveyHelper;
import com.evrilix.collect.object.AnswerCallback;
import com.evrilix.collect.object.OfflineResponse;
import com.evrilix.collect.object.Response;
import com.evrilix.collect.object.Surveys;
import com.evrilix.collect.service.RestClient;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.QuestionListActivity;
import com.evrilix.collect.view.viewHolder.AnswerHolder;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import retrofit.Callback;
import retrofit.Retrofit;

public class OfflineAnswerAdapter extends BaseAdapter {

    private String TAG = OfflineAnswerAdapter.class.getSimpleName();
    private ArrayList<Response> answers;
    private Context context;
    private Activity activity;
    private ProgressDialog loading;
    /**
     * Reassigned on every getView call and used only while binding that row.
     */
    private Surveys survey;
    /**
     * Made visible by setCount once the offline index holds no entries, hidden otherwise.
     */
    private TextView noAnswers;

    public OfflineAnswerAdapter(Activity activity, ArrayList<Response> answers, ProgressDialog loading, TextView noAnswers){
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.answers = answers;
        this.loading = loading;
        this.noAnswers = noAnswers;
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public Object getItem(int position) {
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        AnswerHolder answerHolder;

        if (view != null) {
            answerHolder = (AnswerHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.answer_view_list_item, parent, false);
            answerHolder = new AnswerHolder(view, context);
            view.setTag(answerHolder);
        }
        final Response item = answers.get(position);
        // Starts from a new Surveys and is replaced below only when the response's survey id is
        // found in the mother list.
        survey = new Surveys();


        if (item != null) {

            if(item.getSurveyId()!=null && SurveyHelper.getSurveyFromMotherList(item.getSurveyId())!=null)
                this.survey = SurveyHelper.getSurveyFromMotherList(item.getSurveyId());

            // Titles of 50 characters or more are cut to their first 47 plus "...", so a
            // 60-character title shows as exactly 50 characters. Shorter titles are shown as they
            // are.
            if (survey.getTitle()!=null) {
                if(survey.getTitle().length()<50)
                    answerHolder.surveyTitle.setText(survey.getTitle());
                else{
                    String title = survey.getTitle().substring(0,47)+"...";
                    answerHolder.surveyTitle.setText(title);
                }
            } else {
                answerHolder.surveyTitle.setText("");
            }

            // Set the unique values noted for the response
            setUniqueData(answerHolder, item);

            // setting up category of answer
            String primaryId = item.getPrimaryId();
            answerHolder.category.setVisibility(View.VISIBLE);

            // A primaryId of "0" with an empty parent id marks an unedited response, and anything
            // else is labelled edited. Force-saved responses add the force label, so an edited
            // forced one reads edited-force. Both ids must be non-null here.
            if (primaryId.equalsIgnoreCase("0") && item.getResponseParentId().equalsIgnoreCase("")) {
                if (item.isForceSave())
                    answerHolder.category.setText(context.getString(R.string.force));
                else
                    answerHolder.category.setText("");
            } else {
                if (item.isForceSave())
                    answerHolder.category.setText(context.getString(R.string.edited) + "-" + context.getString(R.string.force));
                else
                    answerHolder.category.setText(context.getString(R.string.edited));

            }

            // Set time taken
            if (item.getTimeTaken() != null){
                // getDurationString works in whole seconds, so any fraction of the time taken is
                // dropped.
                String title = context.getString(R.string.time_taken) + getDurationString(item.getTimeTaken());
                answerHolder.timeTaken.setText(title);
            } else {
                answerHolder.timeTaken.setText("");
            }
            // position and item are captured as finals, and a new listener on a recycled row
            // replaces the old one, so a tap opens the response bound in this call.
            answerHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startQuestionListActivity(item, position);
                }
            });

            setDateCreatedTime(answerHolder, item);
        }

        return view;
    }

    /**
     * Only the first six notes have a view, t0 to t5; further notes are not shown, and an empty
     * note hides its view.
     */
    private void setUniqueData(AnswerHolder answerHolder, Response item) {

        Utils.logDebugMessage(TAG,"set unique data size: "+(item.getResponseNote() != null ? item.getResponseNote().size() : 0));

        if(item.getResponseNote() != null && item.getResponseNote().size()!=0){
            // a recycled row may show more notes than this response has
            hideUniqueValueView(answerHolder);

            for (int i = 0; i < item.getResponseNote().size(); i++) {

                String value = item.getResponseNote().get(i);

                switch (i) {
                    case 0:
                        if(!value.isEmpty()) {
                            answerHolder.t0.setVisibility(View.VISIBLE);
                            answerHolder.t0.setText(value);
                        }else {
                            answerHolder.t0.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        if(!value.isEmpty()) {
                            answerHolder.t1.setVisibility(View.VISIBLE);
                            answerHolder.t1.setText(value);
                        }else {
                            answerHolder.t1.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        if(!value.isEmpty()) {
                            answerHolder.t2.setVisibility(View.VISIBLE);
                            answerHolder.t2.setText(value);
                        }else {
                            answerHolder.t2.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        if(!value.isEmpty()) {
                            answerHolder.t3.setVisibility(View.VISIBLE);
                            answerHolder.t3.setText(value);
                        }else {
                            answerHolder.t3.setVisibility(View.GONE);
                        }
                        break;
                    case 4:
                        if(!value.isEmpty()) {
                            answerHolder.t4.setVisibility(View.VISIBLE);
                            answerHolder.t4.setText(value);
                        }else {
                            answerHolder.t4.setVisibility(View.GONE);
                        }
                        break;
                    case 5:
                        if(!value.isEmpty()) {
                            answerHolder.t5.setVisibility(View.VISIBLE);
                            answerHolder.t5.setText(value);
                        }else {
                            answerHolder.t5.setVisibility(View.GONE);
                        }
                        break;
                }

            }
        }else {
            hideUniqueValueView(answerHolder );
        }
    }

    private void hideUniqueValueView(AnswerHolder answerHolder) {
        answerHolder.t0.setVisibility(View.GONE);
        answerHolder.t1.setVisibility(View.GONE);
        answerHolder.t2.setVisibility(View.GONE);
        answerHolder.t3.setVisibility(View.GONE);
        answerHolder.t4.setVisibility(View.GONE);
        answerHolder.t5.setVisibility(View.GONE);
    }

    /**
     * The stored date and time are joined as "yyyy-MM-dd HH:mm:ss", read as UTC and shown in the
     * device's time zone as day, short month, year and 12-hour time with AM/PM. If parsing fails,
     * the exception is logged and the date view keeps its previous text. A response with no
     * creation date is labelled as offline.
     */
    private void setDateCreatedTime(AnswerHolder answerHolder, Response item) {

        if (item.getDateCreated() != null) {
            // setting date
            String date = item.getDateCreated().getDate();
            String time = item.getDateCreated().getTime();
            date = date + " " + time;

            try {

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date temp = formatter.parse(date);

                SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MMM-yyyy hh:mm aa");
                formatter2.setTimeZone(TimeZone.getDefault());
                answerHolder.date.setText(formatter2.format(temp));

            } catch (Exception e) {
                e.printStackTrace();
                String errorMessage="*** setDateCreatedTime ***\n*** Exception while date creation ***\n"+e.toString();
                Utils.logException(TAG, errorMessage,e);

                Utils.logDebugMessage(TAG, "error in date: " + e.toString());

            }

        } else {
            answerHolder.date.setText(context.getString(R.string.offline_response));

        }
    }

    /**
     * The progress dialog is created only when an activity is present; the upload starts either
     * way.
     */
    private void sendAnswer(Response answer) {
        if (activity != null) {
            loading = android.app.ProgressDialog.show(activity, "", context.getString(R.string.message_send),
                    true);
            loading.show();
        }
        uploadAnswer(answer);
    }

    /**
     * The response file is looked up by response id first, and by object id when that read is
     * empty. If both are empty, nothing is submitted. The request map is built from the response
     * id together with whichever file was found.
     */
    private void uploadAnswer(final Response answer) {

        String response = ResponseHelper.readResponseFromAnswersFolder(answer.getResponseId());
        File ansFile = ResponseHelper.getFileFromAnswerFolder(answer.getResponseId());

        if (response.isEmpty()) {
            response = ResponseHelper.readResponseFromAnswersFolder(answer.getObjectId());
            ansFile = ResponseHelper.getFileFromAnswerFolder(answer.getObjectId());
        }

        // Check whether response is there or not then submit answer
        if (!response.isEmpty()) {

            new RestClient("answer").get().submitAnswerEndPoint(ResponseHelper.getHashMap(answer.getResponseId(), ansFile), Authenticator.getAuthToken())
                    .enqueue(new Callback<AnswerCallback>() {
                @Override
                public void onResponse(retrofit.Response<AnswerCallback> response, Retrofit retrofit) {

                    // Codes 200, 201 and 202 count as success, but the row is removed and the
                    // dialog closed only when a body is present. Any other code closes the dialog,
                    // shows an error toast and logs the code and message.
                    if (response.code() == 200 || response.code() == 201 || response.code() == 202) {
                        if (response.body() != null) {
                            setCount(answer.getObjectId(), answer.getResponseId(), answer);
                            onLoadingComplete();
                        }
                    } else {

                        onLoadingComplete();
                        Utils.showCenteredToast2(context, context.getString(R.string.response_error));
                        Utils.logErrorMessage(TAG,context.getString(R.string.error)+ "enable to submit response: " + response.code() + " " +
                                response.isSuccess() + " " + response.message());
                        String errorMessage = "*** uploadAnswer() ***\n "+"*** Response submission failed ***\n" +
                                "Response code: " + response.code() + " Response message: " + response.message();
                        Utils.logCrashlyticsError(TAG, errorMessage);
                    }
                }

                @Override
                public void onFailure(Throwable t) {

                    // A network or conversion failure closes the dialog and shows the same error
                    // toast as a rejected submission.
                    onLoadingComplete();
                    Utils.showCenteredToast2(context, context.getString(R.string.response_error));
                    Utils.logErrorMessage(TAG, context.getString(R.string.error) + " " + t.toString());

                }
            });
        }
    }

    /**
     * The offline index is a JSON list of OfflineResponse kept in a file named "offline" plus the
     * current user id. Entries whose answer id equals the response id or the object id, ignoring
     * case, are removed, and the matching row leaves answers. The remaining list is then written
     * back. A missing or empty index is saved as an empty list and shows noAnswers.
     */
    private void setCount(String objectId, String responseId, Response answer) {

        Utils.showCenteredToast2(context, context.getString(R.string.response_confirmation_message));


        String response = ResponseHelper.readResponseFromOfflineFolder("offline" + BootstrapApplication.getInstance().getKinveyService().
                user().getId());
        ArrayList<OfflineResponse> or = new ArrayList<>();
        Gson gson = new Gson();

        if (response != null && !response.isEmpty()) {
            Type type = new TypeToken<ArrayList<OfflineResponse>>() {
            }.getType();
            or = gson.fromJson(response, type);

            // Iterating over a copy lets entries be removed from or inside the loop without a
            // ConcurrentModificationException.
            ArrayList<OfflineResponse> orTemp = new ArrayList<>();
            orTemp.addAll(or);
            for (OfflineResponse offlineResponse : orTemp) {

                if ((responseId.equalsIgnoreCase(offlineResponse.getAnswerId()) || objectId.equalsIgnoreCase(offlineResponse.getAnswerId())) && or.contains(offlineResponse)) {
                    int position = ResponseHelper.getAnswerPosition(answers, answer);

                    // A position of -1 or one past the end is skipped, so remove cannot throw.
                    if(position!=-1 && position< answers.size()){
                        answers.remove(position);
                        notifyDataSetChanged();
                    }

                    or.remove(offlineResponse);
                }
            }
        }
        response = gson.toJson(or);
        if(or.size()==0){
            noAnswers.setVisibility(View.VISIBLE);
        }else {
            noAnswers.setVisibility(View.GONE);
        }
        ResponseHelper.saveResponseInOfflineFolder("offline" + BootstrapApplication.getInstance().
                getKinveyService().user().getId(), response);
        onLoadingComplete();
    }

    /**
     * The chosen response and its survey are set in ResponseHelper and SurveyHelper before the
     * intent starts. The extras mark the launch as an offline edit: survey id, row position as
     * text, object id under "pI", and edit set to true. This activity finishes after the slide
     * transition is set.
     */
    private void startQuestionListActivity(Response response, int position) {
        ResponseHelper.setAnswer(response);
        SurveyHelper.setMainSurvey(SurveyHelper.getSurveyFromMotherList(response.getSurveyId()));

        String id = response.getObjectId();
        Intent intent = new Intent(context, QuestionListActivity.class);
        intent.putExtra("id", response.getSurveyId());
        intent.putExtra("value", String.valueOf(position));
        intent.putExtra("pI", id);
        intent.putExtra("edit", true);
        intent.putExtra("valueSelected", "offline");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        activity.finish();
    }

    /**
     * Cancels the dialog only when it exists and is showing, so a second call, or a call before
     * any dialog was created, does nothing.
     */
    private void onLoadingComplete(){
        if(activity!=null && loading!=null && loading.isShowing()){
            loading.cancel();
        }
    }

    /**
     * Truncates the seconds to an int and splits them into hours, minutes and seconds, leaving out
     * leading zero groups. 3725.9 gives 1 hour with 125 left, then 2 minutes and 5 seconds, so
     * "01h 02m 05s"; 125 gives "02m 05s"; 42 gives "42s".
     */
    private String getDurationString(double timeTaken) {

        int hours = (int) timeTaken / 3600;
        int remainder = (int) timeTaken - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;

        String duration;

        String hourString = twoDigitString(hours);
        String minutesString = twoDigitString(mins);
        String secondsString = twoDigitString(secs);

        if(!hourString.equalsIgnoreCase("00"))
            duration= hourString + "h " + minutesString + "m " + secondsString + "s";
        else if(hourString.equalsIgnoreCase("00") && !minutesString.equalsIgnoreCase("00"))
            duration= minutesString + "m " + secondsString + "s";
        else
            duration= secondsString + "s";

        return duration;
    }

    // Pads a number to two digits
    private String twoDigitString(int number) {

        // Zero and single digits get a leading zero, so 7 becomes "07"; 10 and above are returned
        // unchanged, so 120 hours show as "120".
        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }
}
