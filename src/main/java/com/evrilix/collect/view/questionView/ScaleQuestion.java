package com.evrilix.collect.view.questionView;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.object.Question;

/**
 *
 * <h1>ScaleQuestion</h1>
 * <p>
 * handle the layout of scale question
 * </p>
 */
public class ScaleQuestion {
    private Context context;
    private Activity activity;

    public ScaleQuestion(Context mContext,
            Activity mActivity) {
        context = mContext;
        activity = mActivity;
    }


    /**
     * set the seekbar and set the value according to user input
     */
    public void scaleQuestion(Question question, SeekBar seekBar, TextView mLowBar, TextView mHighBar,
            TextView value, RelativeLayout scale,
            final double lowLimit, double highLimit, boolean minor, String minorValue) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        scale.setVisibility(View.VISIBLE);
        mLowBar.setText(String.valueOf((int) lowLimit));
        mHighBar.setText(String.valueOf((int) highLimit));
        value.setText(String.valueOf((int) lowLimit));
        // The bar always starts at 0, so its max is the span and each progress step is one unit
        // above the low limit. For example, limits 10 to 50 give a max of 40, and progress 15
        // shows 25. Fractional limits are truncated first.
        seekBar.setMax((int) (highLimit - lowLimit));
        String id = question.getObjectId();
        // A stored answer is applied first. A tag left by an earlier drag then overrides it, so
        // the last drag wins over the saved value.
        getSeekBarValue(seekBar, value, id, minor, minorValue);
        if (seekBar.getTag() != null) {
            seekBar.setProgress((Integer) seekBar.getTag());
            // the tag holds the raw progress, the shown value is offset by the low limit
            value.setText(String.valueOf((int) ((Integer) seekBar.getTag() + lowLimit)));
        }

        // The new listener is attached after the initial progress is set, so it only sees later
        // changes.
        seekBarChangeListener(seekBar, value, lowLimit);
    }

    /**
     * seek bar change listener to catch when user drag seekbar slider
     */
    private void seekBarChangeListener(SeekBar seekBar, final TextView value, final double lowLimit) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                value.setText(String.valueOf((int) (progress + lowLimit)));
                // The raw progress, not the shown value, is kept in the tag so that scaleQuestion
                // can restore it on the next bind.
                seekBar.setTag(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * get input data stored by user in map and load it in view
     */
    private void getSeekBarValue(SeekBar seekBar, TextView value, String id, boolean minor,
            String minorValue) {
        String answer;
        // Minor answers are keyed by the question id followed by minorValue.
        if (!minor)
            answer = QuestionHelper.getInputText(id);
        else
            answer = QuestionHelper.getMinorInputText(id + minorValue);
        // An empty answer means nothing is stored and leaves the bar at 0. Any other answer must
        // parse as a number, or parseDouble throws; the fraction is dropped.
        if (!answer.isEmpty()) {
            seekBar.setProgress((int) Double.parseDouble(answer));
            value.setText(answer);
        }
    }
}
