/*
 * Lists saved draft surveys. Each row shows the title, a "created" time and either the answered
 * count or the number of top-level questions. Rows are reversed against the two per-draft lists:
 * row i reads index count - 1 - i from pauseSurveyTime and from the progress list in the user's
 * draft file. Tapping a row makes it the main survey and resumes it in QuestionListActivity. The
 * position passed along comes from DraftResponseActivity.positionMap.
 */
package com.evrilix.collect.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.kinvey.android.Client;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.helper.SurveyHelper;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.object.Surveys;
import com.evrilix.collect.util.TimeUtils;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.DraftResponseActivity;
import com.evrilix.collect.view.activity.QuestionListActivity;
import com.evrilix.collect.view.viewHolder.SurveyHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class DraftResponseAdapter extends BaseAdapter {
    private ArrayList<Surveys> surveyList;
    private Context context;
    private String TAG = DraftResponseAdapter.class.getSimpleName();

    private ArrayList<HashMap<Object, Object>> hashMapArrayList;

    private ArrayList<String> pauseSurveyTime;
    private HashMap<Object, Object> answerHashMap;
    private Client kinveyClient;

    private int positionChange;

    public DraftResponseAdapter(Context context, ArrayList<Surveys> surveys, ArrayList<String> pauseSurveyTime) {
        this.context = context;
        this.surveyList = surveys;
        // The client's current user id names the draft progress file read in getValueList.
        kinveyClient = BootstrapApplication.getInstance().getKinveyService();
        this.pauseSurveyTime = pauseSurveyTime;
    }

    @Override
    public int getCount() {
        return surveyList.size();
    }

    @Override
    public Surveys getItem(int i) {
        return surveyList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View mView, ViewGroup viewGroup) {

        SurveyHolder holder;

        // A recycled row reuses the holder stored in its tag; a new row is inflated and its holder
        // is saved in the tag for later reuse.
        if (mView != null) {
            holder = (SurveyHolder) mView.getTag();
        } else {
            mView = LayoutInflater.from(context).inflate(R.layout.survey_lsit_view_item_2, viewGroup, false);

            holder = new SurveyHolder(mView, context);

            mView.setTag(holder);
        }

        Surveys survey = new Surveys();

        // An index past the list falls back to an empty Surveys, so binding does not throw.
        if (i < surveyList.size()) {
            survey = surveyList.get(i);
        }

        setHolderText(holder, survey, i);

        return mView;
    }

    private void setHolderText(SurveyHolder holder, Surveys survey, int i) {

        final Surveys surveyItem = survey;

        // Reverses the row index; for example, with 5 surveys, row i = 1 gives pos = 3 for the
        // time and progress lookups.
        final int pos = (getCount() - 1) - i;

        if (surveyItem != null) {

            if (surveyItem.getTitle() != null) {
                holder.surveyTitle.setText(surveyItem.getTitle());
            }

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {

                        SurveyHelper.setMainSurvey(surveyItem);

                        // The key works out to size - 1 - pos, which is i again (row 1 gives key
                        // "1"). A missing or empty entry shows an error toast instead of starting
                        // the survey.
                        String posi = DraftResponseActivity.positionMap.get(String.valueOf(surveyList.size() - 1 - pos));
                        if(posi != null && !posi.isEmpty()) {
                            startSurvey(surveyItem.getObjectId(), posi);
                        }else{
                            Utils.showCenteredToast2(context, context.getString(R.string.error));
                        }

                    } catch (Exception e) {
                    }
                }
            });

            // getTime returns "" if the index is out of range or the time fails to convert, which
            // leaves the date blank.
            holder.date.setText(getTime(pos));

            // Reads and parses the draft file again for every row bound; "" means the file or this
            // index gave no value.
            String size = getQuestionsCompleted(pos);

            if (size.isEmpty()) {

                size = getSize(survey);

                setQuestionSize(holder, size);

            } else {

                boolean number = false;

                // A number such as "7" is shown as the answered count. Any other text falls back
                // to the total number of questions, the same as an empty value.
                try {
                    Integer.parseInt(size);
                    number = true;
                } catch (Exception e) {

                }

                if (number) {

                    holder.queCount.setText(context.getString(R.string.answered_question) + ": " + size);

                } else {

                    size = getSize(survey);

                    setQuestionSize(holder, size);

                }
            }




        }
    }

    private void setQuestionSize(SurveyHolder holder, String size) {
        // Only exactly "1" takes the singular label, so "0" reads as plural.
        if (size.equalsIgnoreCase("1")) {
            holder.queCount.setText(size + " " + context.getString(R.string.question));
        } else {
            holder.queCount.setText(size + " " + context.getString(R.string.questions));
        }
    }

    /**
     * Counts only questions whose appendix is not a minor child; for example, 10 questions with 3
     * minor children give "7".
     */
    public String getSize(Surveys survey) {

        ArrayList<Question> question = survey.getQuestions();

        int count = 0;

        for (Question q : question) {
            if (!q.getAppendix().isMinorChild()) {
                count++;
            }
        }
        return String.valueOf(count);
    }

    private void startSurvey(String id, String pos) {
        // Resets the shared "position" preference to "0" before the draft opens at the mapped
        // position with pause set to true.
        Utils.setSharedPreferences(context, "position", "0");
        Utils.logDebugMessage("position, survey started: ", pos);
        Utils.startActivity(context, QuestionListActivity.class, "id", id, "position",
                pos, "pause", true);
    }

    private String getTime(int pos) {

        String response = "";

        try {

            String time = pauseSurveyTime.get(pos);

            String timeAgo = TimeUtils.convertMiliSecondtoDateString(time);

            response = context.getString(R.string.created) + " " + timeAgo;

        } catch (Exception ex) {
            Utils.logErrorMessage(TAG, "exception: " + ex.toString());
        }

        return response;

    }

    private String getQuestionsCompleted(int pos) {

        String value = "";
        try {
            Gson gson = new Gson();

            ArrayList<String> draftSurveyId = getValueList(gson);

            value = draftSurveyId.get(pos);
        } catch (Exception e) {
        }

        return value;
    }

    private ArrayList<String> getValueList(Gson gson) {
        ArrayList<String> draftSurveyId = new ArrayList<>();

        // The file is named "draftSurveyPer" plus the user id, in the "Draft" subdirectory, and
        // ResponseHelper decodes its JSON with Gson into the list.
        String ids = BootstrapApplication.getInstance().readFileSubDirectory("draftSurveyPer" + kinveyClient.user().getId(), "Draft");

        return ResponseHelper.getStrings(ids, gson, draftSurveyId);
    }
}
