/*
 * Fills a list of multiple-choice option rows, each showing a 1-based number beside the option
 * text taken in order from the given string list. Row views are recycled through an OptionsHolder
 * stored as the view tag, and a layout inflater is looked up from the context on every getView
 * call.
 */
package com.evrilix.collect.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrilix.collect.R;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.viewHolder.OptionsHolder;

import java.util.ArrayList;

/**
 *
 * Option adapter for mcq view
 *
 */

public class OptionMcqAdapter extends BaseAdapter {


    private ArrayList<String> options;
    private Context context;
    private Activity activity;

    public OptionMcqAdapter(Context context, Activity activity, ArrayList<String> options) {
        this.context = context;
        this.activity = activity;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        OptionsHolder optionsHolder;
        // Only a fresh row is inflated and gets a new holder; a recycled one reuses the holder
        // from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.que_mcq_option, parent, false);
            optionsHolder = new OptionsHolder(convertView);
            convertView.setTag(optionsHolder);
        } else {
            optionsHolder = (OptionsHolder) convertView.getTag();
        }
        init(optionsHolder, position);
        return convertView;
    }

    /**
     * Sets both text views on every bind so recycled rows never keep an earlier option.
     */
    private void init(OptionsHolder optionsHolder, int position) {
        Utils.logDebugMessage("mcq options","set adapter");
        Utils.logDebugMessage("mcq options", String.valueOf(position + 1));
        Utils.logDebugMessage("mcq options", options.get(position));

        // Positions start at 0, so the first option shows "1" and the third shows "3".
        optionsHolder.qNumber.setText(String.valueOf(position + 1));
        optionsHolder.value.setText(options.get(position));

    }
}
