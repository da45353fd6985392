package com.evrilix.collect.view.viewHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evrilix.collect.R;

/**
 * Holds the four text views of one grid item. All four are bound in the constructor.
 */
public class QuestionGridHolder {

    //region Views
    /**
     * Text View that displays the question number.
     */
    @InjectView(R.id.textview_que_number) public TextView qNumber;

    /**
     * Text view that displays question title.
     */
    @InjectView(R.id.text_question_title) public TextView title;

    /**
     * Text view that displays the category in the grid.
     */
    @InjectView(R.id.text_category) public TextView category;

    /**
     * Text view that displays the section in the grid.
     */
    @InjectView(R.id.text_section) public TextView section;
    //endregion


    public QuestionGridHolder(View view) {
        // Fills every annotated field from view. The call throws if view lacks any of the four
        // ids.
        ButterKnife.inject(this, view);
    }
}
