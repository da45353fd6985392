/*
 * Finds the views of one response row once and keeps them in public fields for the list code to
 * fill. The constructor looks each view up by id and then sets the typefaces of the title and
 * date.
 */
package com.evrilix.collect.view.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrilix.collect.R;
import com.evrilix.collect.util.Utils;

/**
 * ViewHolder of a response row (answer_view_list_item) in the online, offline and flagged lists.
 */
public class AnswerHolder {

    private String TAG = AnswerHolder.class.getSimpleName();

    public LinearLayout linearLayout;
    public TextView surveyTitle;
    public TextView category;
    public TextView timeTaken;
    public TextView date;
    public TextView t0;
    public TextView t1;
    public TextView t2;
    public TextView t3;
    public TextView t4;
    public TextView t5;

    public AnswerHolder(View view, Context context) {
        linearLayout = (LinearLayout) view.findViewById(R.id.answer_layout);
        surveyTitle = (TextView) view.findViewById(R.id.answer_survey_title);
        category = (TextView) view.findViewById(R.id.answer_category);
        timeTaken = (TextView) view.findViewById(R.id.answer_time_taken);
        date = (TextView) view.findViewById(R.id.answer_date);
        t0 = (TextView) view.findViewById(R.id.answer_t0);
        t1 = (TextView) view.findViewById(R.id.answer_t1);
        t2 = (TextView) view.findViewById(R.id.answer_t2);
        t3 = (TextView) view.findViewById(R.id.answer_t3);
        t4 = (TextView) view.findViewById(R.id.answer_t4);
        t5 = (TextView) view.findViewById(R.id.answer_t5);
        // Index 1 of the typeface list goes to the title and index 0 to the date, the same pairing
        // the mandatory questions screen gives its title and search field. A failure is only
        // logged, so the holder is still built and the views keep their default faces.
        try {
            surveyTitle.setTypeface(Utils.getTypeface(context, 3).get(1));
            date.setTypeface(Utils.getTypeface(context, 3).get(0));
        } catch (Exception e) {
            Utils.logErrorMessage(TAG, "typeface error: " + e.toString());
        }
    }
}
