package com.evrilix.collect.view.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evrilix.collect.R;

/**
 * ViewHolder for section item.
 */
public class SectionHolder {

    //region Views
    /**
     * Text view that displays section.
     */
    @InjectView(R.id.section) public TextView section;

    /**
     * Text view that displays section description
     */
    @InjectView(R.id.sectionDescription) public TextView description;

    /**
     * Relative layout of views in section.
     */
    @InjectView(R.id.relative) public RelativeLayout relativeLayout;

    /**
     * Text view that displays the section question number.
     */
    @InjectView(R.id.textView_que_number) public TextView number;

    /**
     * Text view that displays the question number in section.
     */
    @InjectView(R.id.textview_que_number) public TextView qNumber;

    /**
     * Text view that displays section question title.
     */
    @InjectView(R.id.textView_que_title) public TextView title;

    /**
     * Text view that displays section type.
     */
    @InjectView(R.id.textView_que_type) public TextView type;

    /**
     * Linear layout of ok and cancel button.
     */
    @InjectView(R.id.layout_ok_cancel) public LinearLayout linearLayout;

    /**
     * Text view that shows the radio button "yes"
     */
    @InjectView(R.id.yes) public TextView yes;

    /**
     * Text view that shows the radio button "no"
     */
    @InjectView(R.id.no) public TextView no;
    //endregion

    public SectionHolder(View view, Context context) {
        // Binds all ten fields from view. Every id here also appears in QuestionHolder, so a
        // layout that satisfies that holder also binds this one.
        ButterKnife.inject(this, view);
    }
}
