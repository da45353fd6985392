package com.evrilix.collect.view.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evrilix.collect.R;
import com.evrilix.collect.util.Utils;

public class SurveyHolder {

    //region Views
    /**
     * Linear layout of each survey item.
     */
    @InjectView(R.id.layout_survey_item) public LinearLayout layout;

    /**
     * Text view that displays the survey title.
     */
    @InjectView(R.id.textView_Survey_List_Item_surveyTitle) public TextView surveyTitle;

    /**
     * Text view that displays the question count.
     */
    @InjectView(R.id.textView_Survey_List_Item_QueCount) public TextView queCount;

    /**
     * Text view that displays the last updated details of the survey.
     */
    @InjectView(R.id.text_updated) public TextView date;
    //endregion

    public SurveyHolder(View view, Context context) {
        // Must run first, because the typeface calls below use the injected fields, which are null
        // until now.
        ButterKnife.inject(this, view);
        // The title takes entry 1 of the list from Utils.getTypeface(context, 3), while the date
        // and question count take entry 0. The list therefore needs at least two entries.
        surveyTitle.setTypeface(Utils.getTypeface(context, 3).get(1));
        date.setTypeface(Utils.getTypeface(context, 3).get(0));
        queCount.setTypeface(Utils.getTypeface(context, 3).get(0));
    }
}
