/*
 * Shows a list of option strings for a multiple-choice question, highlights those found in the
 * selected-answer list and forwards taps to the MultipleChoiceQuestion. A case-insensitive text
 * filter swaps the displayed list for a subset of the original one. Because getCount, getItem and
 * getView all read the current list, the filtered subset drives both the drawing and the list
 * handed to click handling.
 */
package com.evrilix.collect.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.evrilix.collect.R;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.questionView.MultipleChoiceQuestion;
import com.evrilix.collect.view.viewHolder.OptionHolder;

import java.util.ArrayList;
import java.util.List;

/**
     An adapter class for populating the grid with the various options.
*/
public class OptionAdapter extends BaseAdapter implements Filterable {

    private String TAG = OptionAdapter.class.getSimpleName();

    private Activity activity;

    private ArrayList<String> optionCodes;

    /**
     * Starts as the same list object as optionCodes; the filter reads from it and never replaces
     * it, so clearing the filter text restores the full set.
     */
    private ArrayList<String> mOriginalValues; // Original Values

    private Context context;

    private LayoutInflater inflater;

    private MultipleChoiceQuestion multipleChoiceQuestion;

    private ArrayList<String> selectedAnswer;

    private ArrayFilter valueFilter;

    public OptionAdapter(Activity activity, ArrayList<String> optionCodes, MultipleChoiceQuestion multipleChoiceQuestion, ArrayList<String> selectedAnswer) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.optionCodes = optionCodes;
        this.mOriginalValues = optionCodes;
        this.multipleChoiceQuestion = multipleChoiceQuestion;
        this.selectedAnswer = selectedAnswer;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class ArrayFilter extends Filter {

        @SuppressWarnings("unchecked")
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // The text matches anywhere in an option, ignoring case, not only at its start; for
            // example "tea" keeps both "Green Tea" and "Steam". An empty or null constraint
            // returns the original list unchanged.
            if (prefix != null && prefix.length() > 0) {

                List<String> filterList = new ArrayList<>();
                for (int i = 0; i < mOriginalValues.size(); i++) {
                    if ((mOriginalValues.get(i).toLowerCase()).contains(prefix.toString().toLowerCase())) {
                        filterList.add(mOriginalValues.get(i));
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

            // Android calls this on the UI thread after performFiltering, so the list swap and the
            // redraw request happen where the list view reads them.
            optionCodes = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return this.optionCodes.size();
    }

    @Override
    public Object getItem(int position) {
        return this.optionCodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        OptionHolder optionHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.option_view, parent, false);
            optionHolder = new OptionHolder(convertView);
            convertView.setTag(optionHolder);
        } else {
            optionHolder = (OptionHolder) convertView.getTag();
        }

        init(optionHolder, position);
        return convertView;
    }

    /**
     * Runs on every bind, including recycled views, so the text, highlight colour and click
     * listener are all reset for the current position rather than left over from an earlier row.
     */
    private void init(OptionHolder optionHolder, final int position) {
        Utils.logDebugMessage(TAG, "option code label: " + optionCodes.get(position));
        optionHolder.option.setText(optionCodes.get(position));

        // The selected list is read at each bind, so changes the caller makes to that same list
        // show when the rows are drawn again.
        if(selectedAnswer.contains(optionCodes.get(position))){
            optionHolder.option.setBackgroundColor(activity.getResources().getColor(R.color.SC));
        } else {
            optionHolder.option.setBackgroundColor(activity.getResources().getColor(R.color.White));
        }

        optionHolder.option.setOnClickListener(new View.OnClickListener() {

        @Override
            public void onClick(View v) {
                // The position is relative to the currently shown, possibly filtered, list, which
                // is why that list is passed along with it.
                multipleChoiceQuestion.onItemClick(v, position, optionCodes);
            }

        });

    }

    @Override
    public Filter getFilter() {
        // Created once on first request and reused for later filter calls.
        if(valueFilter == null) {

            valueFilter = new ArrayFilter();
        }

        return valueFilter;
    }

}
