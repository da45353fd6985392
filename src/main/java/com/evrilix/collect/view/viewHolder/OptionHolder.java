package com.evrilix.collect.view.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.evrilix.collect.R;

/**
 * ViewHolder of an option of a multiple choice question (option_view).
 */
public class OptionHolder {

    public TextView option;

    public OptionHolder(View view) {
        option = (TextView) view.findViewById(R.id.option_text);
    }
}
