/*
 * Fills one AnswerHolder row from a ResponseIndex entry: survey title, up to six extra text slots,
 * state label, time taken, formatted date, and a click handler. A click reads the saved response
 * from storage on a background thread and parses it with Gson. It then records the response and
 * its survey through ResponseHelper and SurveyHelper and opens QuestionListActivity in edit mode,
 * finishing the current activity. The shared ProgressDialog is shown while loading and cancelled
 * afterwards. Click handling reads the activity field, which only the Activity constructor sets.
 */
package com.evrilix.collect.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrilix.collect.R;
import com.evrilix.collect.object.Response;
import com.evrilix.collect.object.ResponseIndex;
import com.evrilix.collect.object.Surveys;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.QuestionListActivity;
import com.evrilix.collect.view.viewHolder.AnswerHolder;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ResponseAdapterHelper {

    /**
     * Used for string lookups and as the Intent's context; the Activity constructor stores the
     * application context here rather than the activity.
     */
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Needed to start the next screen, show toasts, and finish the current screen after a response
     * loads.
     */
    private Activity activity;
    private String TAG = ResponseAdapterHelper.class.getSimpleName();


    /**
     * Keeps both the activity and its application context, so this form supports the click-to-open
     * flow.
     */
    public ResponseAdapterHelper(Activity activity, ProgressDialog progressDialog)
    {
        this.activity=activity;
        this.context=activity.getApplicationContext();
        this.progressDialog=progressDialog;
    }

    /**
     * Leaves activity null, so the click flow, which reads activity, needs the other constructor.
     */
    public ResponseAdapterHelper(Context context, ProgressDialog progressDialog)
    {
        this.context=context;
        this.progressDialog=progressDialog;
    }

    /**
     * Every field of the row is rewritten on each call, so a recycled holder shows only this
     * entry's data; value is forwarded as the "valueSelected" extra when the row is clicked.
     */
    public void showResponse(ResponseIndex responseIndex, int position, AnswerHolder answerHolder, String value)
    {
        setSurveyTitle(answerHolder,responseIndex);

        setUniqueData(answerHolder,responseIndex);

        setState(answerHolder,responseIndex);

        setTimeTaken(answerHolder,responseIndex);

        clickListener(position, answerHolder, responseIndex, value);

        setTimeStamp(answerHolder,responseIndex);
    }

    //******************* Setting the response date *********************//
    private void setTimeStamp(AnswerHolder answerHolder, final ResponseIndex item) {

        // Cleared first so a null or unparsable timestamp leaves the date blank rather than
        // showing a previous entry's date.
        answerHolder.date.setText("");
        if(item.getTimeStamp() != null)
        {
            // A trailing "Z" becomes "+0000" because the Z pattern letter below expects a numeric
            // offset, not the literal UTC marker.
            String formattedTime = item.getTimeStamp().replace("Z", "+0000");
            Utils.logDebugMessage("date online",formattedTime);

                try
                {
                    // The input must include milliseconds; the result is printed in the device's
                    // default time zone as day, short month name, year, hours and minutes.
                    Date temp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(formattedTime);
                    SimpleDateFormat date = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
                    answerHolder.date.setText(date.format(temp));
                }
                catch(ParseException ex)
                {
                    Utils.logErrorMessage(TAG,"answer grid view parse: "+ ex.toString());

                }

                catch (Exception ex)
                {
                    Utils.logErrorMessage(TAG,"answer grid view exception: "+ ex.toString());
                }
        }
    }


    private void clickListener(final int position, final AnswerHolder answerHolder, final ResponseIndex item, final String state) {
        // A new listener replaces the old one on every bind, so the captured item, position and
        // state always match the current entry.
        answerHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startQuestionListActivity(item, position, state);

            }
        });
    }


    //******************* Setting the Responses time  *********************//
    private void setTimeTaken(AnswerHolder answerHolder, ResponseIndex item) {

        // Null, empty or non-numeric values all hide the field; the parse exception is caught
        // rather than allowed to break the row.
        if(item.getTimeTaken() != null) {
            try
            {
                if (!item.getTimeTaken().isEmpty()) {
                    // The value is read as seconds, so "3725" becomes the localized prefix
                    // followed by "01h 02m 05s".
                    String time_taken = context.getString(R.string.time_taken) + getDurationString(Double.parseDouble(item.getTimeTaken()));
                    answerHolder.timeTaken.setText(time_taken);
                    answerHolder.timeTaken.setVisibility(View.VISIBLE);
                } else
                    answerHolder.timeTaken.setVisibility(View.GONE);
            }
            catch (Exception ex)
            {
                answerHolder.timeTaken.setVisibility(View.GONE);
                Utils.logDebugMessage(TAG,"time taken exception: "+ ex.toString());
            }
        } else
            answerHolder.timeTaken.setVisibility(View.GONE);
    }

    //******************* Setting the state *********************//
    private void setState(AnswerHolder answerHolder, ResponseIndex item){

        // An empty state hides the category label; otherwise the label shows the state text.
        if(item.getState().isEmpty())
            answerHolder.category.setVisibility(View.GONE);
        else
        {
            answerHolder.category.setVisibility(View.VISIBLE);
            answerHolder.category.setText(item.getState());
        }
    }

    //******************* Setting the list of data shown on responses *********************//
    private void setUniqueData(AnswerHolder answerHolder, ResponseIndex item) {
        // All six slots are hidden first, so slots beyond the list's size stay hidden; the repeat
        // in the empty branch changes nothing further.
        hideUniqueValueView(answerHolder);
        if(item.getUniqueData() == null || item.getUniqueData().size() == 0)
            hideUniqueValueView(answerHolder);
        else {
            // Only indices 0 to 5 map to slots t0 to t5; later entries match no case and are
            // ignored, and an empty string keeps its slot hidden.
            for (int i = 0; i < item.getUniqueData().size(); i++) {
                String value = item.getUniqueData().get(i);
                switch (i) {
                    case 0:
                        if (!value.isEmpty()) {
                            answerHolder.t0.setVisibility(View.VISIBLE);
                            answerHolder.t0.setText(value);
                        }
                        else
                            answerHolder.t0.setVisibility(View.GONE);
                        break;
                    case 1:
                        if (!value.isEmpty()) {
                            answerHolder.t1.setVisibility(View.VISIBLE);
                            answerHolder.t1.setText(value);
                        }
                        else
                            answerHolder.t1.setVisibility(View.GONE);
                        break;
                    case 2:
                        if (!value.isEmpty())
                        {
                            answerHolder.t2.setVisibility(View.VISIBLE);
                            answerHolder.t2.setText(value);
                        }
                        else
                            answerHolder.t2.setVisibility(View.GONE);
                        break;
                    case 3:
                        if (!value.isEmpty())
                        {
                            answerHolder.t3.setVisibility(View.VISIBLE);
                            answerHolder.t3.setText(value);
                        }
                        else
                            answerHolder.t3.setVisibility(View.GONE);
                        break;
                    case 4:
                        if (!value.isEmpty())
                        {
                            answerHolder.t4.setVisibility(View.VISIBLE);
                            answerHolder.t4.setText(value);
                        }
                        else
                            answerHolder.t4.setVisibility(View.GONE);
                        break;
                    case 5:
                        if (!value.isEmpty())
                        {
                            answerHolder.t5.setVisibility(View.VISIBLE);
                            answerHolder.t5.setText(value);
                        }
                        else
                            answerHolder.t5.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    private void hideUniqueValueView(AnswerHolder answerHolder)
    {
        answerHolder.t0.setVisibility(View.GONE);
        answerHolder.t1.setVisibility(View.GONE);
        answerHolder.t2.setVisibility(View.GONE);
        answerHolder.t3.setVisibility(View.GONE);
        answerHolder.t4.setVisibility(View.GONE);
        answerHolder.t5.setVisibility(View.GONE);
    }

    //******************* Setting the Survey title *********************//

    private void setSurveyTitle(AnswerHolder answerHolder, ResponseIndex item) {

        if(item.getSurveyTitle() != null){

            // Titles of 50 characters or more are cut to the first 47 plus "...", giving exactly
            // 50; a null title leaves the existing text untouched.
            if (item.getSurveyTitle().length() < 50) {
               answerHolder.surveyTitle.setText(item.getSurveyTitle());
            } else {
                String title = item.getSurveyTitle().substring(0,47)+"...";
                answerHolder.surveyTitle.setText(title);
            }
        }
    }

    private void startQuestionListActivity(final ResponseIndex item, final int position, final String state) {

        // Runs on the thread pool executor, so the load can overlap other AsyncTasks instead of
        // waiting behind them in the serial queue.
        new AsyncTask<Void, Void, Intent>() {

            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the background read, so the dialog is visible
                // during the whole load.
                progressDialog.setMessage(activity.getString(R.string.fetch_answer));
                progressDialog.show();
            }

            protected Intent doInBackground(Void... params) {

                // Loads the stored JSON for this entry's id; a null or empty result, or a null
                // parse, yields a null Intent and the toast path below.
                String result = ResponseHelper.readResponseFromAnswersFolder(item.getId());
                Gson gson = new Gson();
                if (result != null && !result.isEmpty())
                {
                    Type type = new TypeToken<Response>() {
                    }.getType();

                    Response response = gson.fromJson(result, type);

                    if (response != null) {

                        // The main survey is replaced only when the id is found in the mother
                        // list; otherwise whatever main survey was already set stays in place.
                        if(response.getSurveyId() != null)
                            if(SurveyHelper.getSurveyFromMotherList(response.getSurveyId()) !=null ) {
                                Surveys surveys = SurveyHelper.getSurveyFromMotherList(response.getSurveyId());
                                SurveyHelper.setMainSurvey(surveys);
                            }
                        // Records the parsed response through ResponseHelper before the next
                        // screen opens, presumably so that screen can read it.
                        ResponseHelper.setAnswer(response);
                        String pi = response.getObjectId();
                        Intent intent = new Intent(context, QuestionListActivity.class);
                        intent.putExtra("id", response.getSurveyId());
                        // The position goes as a String, not an int, so the receiver must read it
                        // with a string getter.
                        intent.putExtra("value", String.valueOf(position));
                        intent.putExtra("pI", pi);
                        intent.putExtra("edit", true);
                        intent.putExtra("valueSelected", state);
                        // NEW_TASK allows starting from a non-activity context, and CLEAR_TOP
                        // removes activities above an existing QuestionListActivity instance.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        return intent;
                    }
                }
                return null;
            }


            protected void onPostExecute(Intent intent) {
                super.onPostExecute(intent);
                // The dialog is cancelled on both outcomes, so it never stays open after the task
                // finishes.
                progressDialog.cancel();
                if(intent!=null) {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    // The current screen is closed after the transition, so back navigation does
                    // not return to it.
                    activity.finish();
                }
                else Utils.showCenteredToast(activity,activity.getString(R.string.answer_not_exist));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private String getDurationString(double timeTaken) {

        // The int cast binds before the division, so fractional seconds are dropped; 3725.9 gives
        // 1 hour, then (int)(125.9)/60 gives 2 minutes.
        int hours = (int) timeTaken / 3600;
        int minutes = (int) (timeTaken % 3600) / 60;

        String hourStr = twoDigitString(hours);
        String minuteStr = twoDigitString(minutes);
        String secondStr = twoDigitString((int)(timeTaken % 60));

        // Leading zero units are omitted: 3725 gives "01h 02m 05s", 125 gives "02m 05s", and 5
        // gives "05s".
        if(!hourStr.equalsIgnoreCase("00"))
            return hourStr + "h " + minuteStr + "m " + secondStr + "s";
        else if(hourStr.equalsIgnoreCase("00") && !minuteStr.equalsIgnoreCase("00"))
            return minuteStr + "m " + secondStr + "s";
        else
            return secondStr + "s";
    }

    /**
     * Pads values 0 to 9 to two digits; larger values such as 125 hours are returned unpadded and
     * in full.
     */
    private String twoDigitString(int number) {

        if(number == 0)
            return "00";
        else if(number/10 == 0)
            return "0" + number;
        else
            return String.valueOf(number);
    }
}
