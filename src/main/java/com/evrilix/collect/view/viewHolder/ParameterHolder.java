/*
 * Looks up a row view's parameter layout and text view by id once, when constructed, and keeps
 * both in public fields; an id the view lacks leaves its field null.
 */
package com.evrilix.collect.view.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.evrilix.collect.R;

/**
 * ViewHolder of a special flow row (parameter_item).
 */
public class ParameterHolder {

    public View parameterLayout;
    public TextView parameterText;

    public ParameterHolder(View view) {
        parameterLayout = view.findViewById(R.id.parameter_layout);
        parameterText = (TextView) view.findViewById(R.id.parameter_text);
    }
}
