/*
 * Holds the views of one filter question row so a list adapter can find them once and reuse them
 * with the row. Each field is looked up by id inside the row view it is given.
 */
package com.evrilix.collect.view.viewHolder;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrilix.collect.R;

/**
 * ViewHolder of a filter question row (monitor_filter_list_item) of the monitor filter.
 */
public class MonitorListHolder {

    public View relativeMain;
    public TextView qNumber;
    public TextView title;
    public TextView description;
    public TextView type;
    public Spinner spinner;
    public EditText input;

    /**
     * The row must be inflated from the filter row layout; an id that is missing from it leaves
     * that field null.
     */
    public MonitorListHolder(View view) {
        relativeMain = view.findViewById(R.id.monitor_filter_layout);
        qNumber = (TextView) view.findViewById(R.id.monitor_filter_number);
        title = (TextView) view.findViewById(R.id.monitor_filter_title);
        description = (TextView) view.findViewById(R.id.monitor_filter_description);
        type = (TextView) view.findViewById(R.id.monitor_filter_type);
        spinner = (Spinner) view.findViewById(R.id.monitor_filter_spinner);
        input = (EditText) view.findViewById(R.id.monitor_filter_input);
    }
}
