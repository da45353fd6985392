/*
 * Shows surveys as tappable cards with a title, how long ago each was last modified and a count of
 * questions that are not minor children. A case-insensitive title filter swaps the displayed list
 * for a subset of the original one. Tapping a card records the survey through
 * SurveyHelper.setMainSurvey and then opens QuestionListActivity for its id with a slide
 * transition, which needs the context given to the constructor to be an Activity.
 */
package com.evrilix.collect.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.evrilix.collect.R;
import com.evrilix.collect.helper.SurveyHelper;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.object.Surveys;
import com.evrilix.collect.util.DebouncedOnClickListener;
import com.evrilix.collect.util.TimeUtils;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.QuestionListActivity;
import com.evrilix.collect.view.viewHolder.SurveyHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SurveyGridViewAdapter extends BaseAdapter implements Filterable {

    private ArrayList<Surveys> surveyList;

    /**
     * Same list object as surveyList at construction; the filter only reads it, so an empty
     * constraint brings the full list back.
     */
    private ArrayList<Surveys> mOriginalValues; // Original Values

    private Context context;
    private String TAG = SurveyGridViewAdapter.class.getSimpleName();

    private ArrayFilter valueFilter;

    public class ArrayFilter extends Filter {

        @SuppressWarnings("unchecked")
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Matching is by a substring anywhere in the title, ignoring case, not only as a
            // prefix.
            if (prefix != null && prefix.length() > 0) {

                List<Surveys> filterList = new ArrayList<Surveys>();
                for (int i = 0; i < mOriginalValues.size(); i++) {
                    if ((mOriginalValues.get(i).getTitle().toLowerCase())
                            .contains(prefix.toString().toLowerCase())) {
                        Surveys survey = mOriginalValues.get(i);
                        filterList.add(survey);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = mOriginalValues.size();
                results.values = mOriginalValues;
            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android calls this on the UI thread once filtering finishes, so the list swap and
            // the redraw happen there.
            surveyList = (ArrayList<Surveys>) results.values;
            notifyDataSetChanged(); // notifies the data with new filtered
            // values
        }

    }

    public SurveyGridViewAdapter(Context context, ArrayList<Surveys> surveys) {
        this.context = context;
        this.surveyList = surveys;
        this.mOriginalValues = this.surveyList;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        SurveyHolder holder;

        if (view != null) {
            holder = (SurveyHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.survey_lsit_view_item_2, viewGroup, false);
            holder = new SurveyHolder(view, context);
            view.setTag(holder);
        }

        // A row past the end of the current list falls back to a blank Surveys object instead of
        // indexing out of range.
        Surveys survey = new Surveys();

        if (i < surveyList.size()) {
            survey = surveyList.get(i);
        }

        setHolderText(holder, survey);
        return view;
    }

    private void setHolderText(SurveyHolder holder, final Surveys survey) {

        if (survey != null) {
            String temp;

            temp = survey.getTitle();
            // Only a non-null title is written; a null one leaves the text view as it is.
            if (temp != null) {
                holder.surveyTitle.setText(temp);
            }

            // Attached on each bind so the captured survey matches the card a recycled view now
            // shows; the main survey is set before the activity is started.
            holder.layout.setOnClickListener(new DebouncedOnClickListener(1000) {
                @Override
                public void onDebouncedClick(View v) {
                    SurveyHelper.setMainSurvey(survey);
                    startSurvey(survey.getObjectId());
                }
            });

            if (survey.getMeta() != null) {
                // SimpleDateFormat's Z pattern takes offsets like +0000 but not a literal Z, so a
                // UTC stamp ending "...:15.250Z" becomes "...:15.250+0000" before parsing. Parse
                // or other failures are logged and the date text is left unchanged.
                temp = survey.getMeta().getLastModifiedTime().replace("Z", "+0000");

                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    Date temporary = sdf.parse(temp);
                    holder.date.setText(TimeUtils.getTimeAgo(temporary, context));
                } catch (ParseException e) {
                    Utils.logErrorMessage(TAG, "error: " + e.toString());
                } catch (Exception e) {
                    Utils.logErrorMessage(TAG, "error: " + e.toString());
                }
            }

            setQuestionSize(holder, getSize(survey));

        }
    }

    /**
     * Only exactly "1" takes the singular label; "0" and larger counts use the plural.
     */
    private void setQuestionSize(SurveyHolder holder, String size) {
        if (size.equalsIgnoreCase("1"))
            holder.queCount.setText(size + " " + context.getString(R.string.question));
        else {
            holder.queCount.setText(size + " " + context.getString(R.string.questions));
        }
    }

    /**
     * Counts questions whose appendix is not flagged as a minor child and returns the count as a
     * string; for three questions with one minor child it returns "2".
     */
    public String getSize(Surveys survey) {

        ArrayList<Question> questions = survey.getQuestions();

        int counter = 0;

        for (Question q : questions) {
            if (!q.getAppendix().isMinorChild()) {
                counter++;
            }
        }

        return String.valueOf(counter);
    }

    /**
     * Passes the survey id under the "id" extra with FLAG_ACTIVITY_NEW_TASK set, then applies the
     * push_right_in and push_right_out animations to the switch.
     */
    public void startSurvey(String surveyId) {
        Intent startSurvey = new Intent(context, QuestionListActivity.class);
        startSurvey.putExtra("id", surveyId);
        startSurvey.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startSurvey);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused.
        if (valueFilter == null) {

            valueFilter = new ArrayFilter();
        }
        return valueFilter;
    }
}
