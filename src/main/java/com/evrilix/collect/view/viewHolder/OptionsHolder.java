package com.evrilix.collect.view.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.evrilix.collect.R;

/**
 * ViewHolder of a numbered option row of the mcq view (que_mcq_option).
 */
public class OptionsHolder {

    public TextView qNumber;
    public TextView value;

    public OptionsHolder(View view) {
        qNumber = (TextView) view.findViewById(R.id.option_number);
        value = (TextView) view.findViewById(R.id.option_value);
    }
}
