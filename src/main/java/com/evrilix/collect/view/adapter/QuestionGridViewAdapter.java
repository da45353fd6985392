/*
 * Shows questions as grid or list rows with a title, a type label, a 1-based number within a main
 * question list and an optional section label. A case-insensitive title filter replaces the
 * displayed list with a subset of the original list. Numbering is always looked up in the separate
 * main list, so a question keeps its number when filtered. Section labels come from a static list
 * on TabularMandatoryActivity indexed by row position; in horizontal mode the section view instead
 * shows a "Question N" label counted within the displayed list.
 */
package com.evrilix.collect.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.evrilix.collect.R;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.QuestionListActivity;
import com.evrilix.collect.view.activity.TabularMandatoryActivity;
import com.evrilix.collect.view.viewHolder.QuestionGridHolder;

import java.util.ArrayList;
import java.util.List;

public class QuestionGridViewAdapter extends BaseAdapter implements Filterable {

    private String TAG = QuestionGridViewAdapter.class.getSimpleName();

    private Activity activity;
    LayoutInflater inflater;

    private boolean horizontal = false;

    public ArrayList<Question> questionList;
    /**
     * Same list object as questionList at construction; the filter reads from it and only
     * questionList is swapped.
     */
    public ArrayList<Question> mOriginalValues; // Original Values

    /**
     * Reference list for question numbering, kept apart from the displayed, possibly filtered,
     * list.
     */
    private ArrayList<Question> mainList;

    private ArrayFilter valueFilter;

    public QuestionGridViewAdapter(Activity activity, ArrayList<Question> questionList, boolean horizontal, ArrayList<Question> main) {
        super();
        this.activity = activity;
        this.questionList = questionList;
        this.mOriginalValues = this.questionList;
        inflater = LayoutInflater.from(activity);
        this.horizontal = horizontal;
        this.mainList = main;
    }

    public class ArrayFilter extends Filter {

        @SuppressWarnings("unchecked")
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Titles match on a substring anywhere, ignoring case; an empty or null constraint
            // returns the original list.
            if (prefix != null && prefix.length() > 0) {

                List<Question> filterList = new ArrayList<Question>();
                for (int i = 0; i < mOriginalValues.size(); i++) {
                    if ((mOriginalValues.get(i).getTitle().toLowerCase())
                            .contains(prefix.toString().toLowerCase())) {
                        Question question = mOriginalValues.get(i);
                        filterList.add(question);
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

            questionList = (ArrayList<Question>) results.values; // has the filtered values
            notifyDataSetChanged(); // notifies the data with new filtered values
        }

    }

    @Override
    public int getCount() {
        return questionList.size();
    }

    @Override
    public Question getItem(int i) {
        return questionList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        QuestionGridHolder holder;

        if (view != null) {
            holder = (QuestionGridHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.question_list_item, viewGroup, false);
            holder = new QuestionGridHolder(view);
            view.setTag(holder);
        }

        // Stored under a keyed tag, so the holder kept in the plain tag is not replaced.
        view.setTag(R.id.TAG_POSITION, questionList.get(i).getObjectId());

        final Question question = questionList.get(i);

        // Rows of type "se" show fixed consent strings instead of the question title and type
        // label.
        if (question.getType().equalsIgnoreCase("se")) {
            holder.title.setText(activity.getString(R.string.consent));

            holder.category.setText(activity.getString(R.string.text_consent));
        } else {
            holder.title.setText(question.getTitle());

            String type = QuestionHelper.getQuestionType(activity, question.getType());

            holder.category.setText(type);
        }

        // The position is 1-based and 0 means not found, so only questions present in the main
        // list get a visible number.
        final int pos = getPosition(question.getObjectId(), mainList);

        if (pos > 0) {
            holder.qNumber.setText(String.valueOf(pos));
            holder.qNumber.setVisibility(View.VISIBLE);
        } else {
            holder.qNumber.setVisibility(View.GONE);
        }

        String sectionName = null;

        try {

            if (TabularMandatoryActivity.item != null) {

                if (!TabularMandatoryActivity.item.isEmpty()) {

                    Utils.logDebugMessage(TAG, "item in grid view adapter for mandatory tabular: " + TabularMandatoryActivity.item);
                    Utils.logDebugMessage(TAG, "section get minor unanswered questions id: " + questionList.get(i).getObjectId());
                    // The section name is taken by the row index i into the static list, so it
                    // lines up only with questionList order; any exception in this block is logged
                    // and drawing continues.
                    sectionName = TabularMandatoryActivity.item.get(i);

                }
            }

            if (sectionName != null) {
                // Names over 10 characters are cut to 10 plus "...", for example "Household
                // members" becomes "Household ...".
                if (sectionName.length() > 10) {
                    sectionName = sectionName.substring(0, 10) + "...";
                }
                holder.section.setText(sectionName);
                holder.section.setVisibility(View.VISIBLE);
            } else {
                holder.section.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Utils.logErrorMessage("grid view adapter", e.toString());
        }

        // Horizontal mode overwrites whatever the section view showed with "Question N", where N
        // is the question's 1-based index in the displayed list.
        if (horizontal) {

            try {
                int position = this.questionList.indexOf(question) + 1;
                holder.section.setVisibility(View.VISIBLE);
                holder.section.setText("Question " + String.valueOf(position));
            } catch (Exception e) {
                holder.section.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Walks mainList counting every slot, null entries included, and returns the 1-based index of
     * the first question whose id equals objectId ignoring case; for [A, null, B], asking for B
     * gives 3. A null list or no match gives 0.
     */
    private int getPosition(String objectId, ArrayList<Question> mainList) {
        int i = 0;

        if (mainList != null) {
            for (Question q : mainList) {
                if (q != null) {
                    if (q.getObjectId().equalsIgnoreCase(objectId)) {
                        return i + 1;
                    }
                }
                i++;
            }
        }

        return 0;
    }

    /**
     * Opens QuestionListActivity for the survey id under the "id" extra, with
     * FLAG_ACTIVITY_NEW_TASK set.
     */
    public void startSurvey(String surveyId) {
        Intent startSurvey = new Intent(activity, QuestionListActivity.class);
        startSurvey.putExtra("id", surveyId);
        startSurvey.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(startSurvey);
    }

    @Override
    public Filter getFilter() {
        // Built on first use and reused afterwards.
        if (valueFilter == null) {

            valueFilter = new ArrayFilter();
        }
        return valueFilter;
    }
}
