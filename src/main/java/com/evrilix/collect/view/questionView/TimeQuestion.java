/*
 * Sets up a time answer field. It shows the help text or a default string, applies the question's
 * time format through QuestionHelper.setTimeInput, and hides the option number view. It switches
 * the keyboard to the phone class, then binds the field via QuestionHelper.setInput. The two
 * private helpers build digit-count range strings.
 */
package com.evrilix.collect.view.questionView;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrilix.collect.R;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.util.Utils;

/**
 *
 * <h1>TimeQuestion</h1>
 * <p>
 * Handle layout of time questions
 * </p>
 */
public class TimeQuestion {
    private Context context;
    private Activity activity;

    public TimeQuestion(Activity mActivity) {
        // The application context is kept here and used for the default string and for setInput,
        // not the activity itself.
        context = mActivity.getApplicationContext();
        activity = mActivity;
    }

    /**
     * Handle layout of time questions
     */


    public void timeQuestion(TextView optionNo, EditText input, Question question,
            InputMethodManager mgr, int position, double lowLimit, double highLimit,
            boolean minor, String minorValue, Activity activity, TextView mDescription) {
        String id = question.getObjectId();
        boolean condition = QuestionHelper.checkConditionality(question);
        boolean optional = !question.isMandatory();
        String description = question.getHelpText();
        if (description.isEmpty()) {
            Utils.setText(mDescription, context.getString(R.string.phone));
        } else {
            Utils.setText(mDescription, description);
        }
        // Number input is set before setTimeInput so the format helper works on a numeric field.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        String timeFormat = question.getAppendix().getTimeFormat();
        QuestionHelper.setTimeInput(input, timeFormat);
        optionNo.setVisibility(View.GONE);
        // setRawInputType changes only the keyboard class, to phone, leaving the transformation
        // installed earlier unchanged.
        input.setRawInputType(InputType.TYPE_CLASS_PHONE);
        // The activity passed here is the method parameter, which shadows the field of the same
        // name.
        QuestionHelper.setInput(context, input, mgr, id, position, optional, condition, minor, minorValue, question.getType(), activity);
    }

    /**
     * Builds the largest number with highLimit digits, e.g. 3 gives "999"; zero or a negative
     * count gives "1".
     */
    private String getHighLimit(int highLimit) {
        String rangeHighValue = "";
        for (int i = 0; i < highLimit; i++) {
            rangeHighValue = rangeHighValue + "9";
        }
        if (rangeHighValue.isEmpty()) {
            rangeHighValue = "1";
        }
        return rangeHighValue;
    }

    /**
     * Builds the smallest number with lowValue digits as 10^(lowValue-1), e.g. 3 gives "100"; zero
     * gives "1".
     */
    private String getLowLimit(int lowValue) {
        int lowLimit;
        if (lowValue == 0) {
            lowLimit = 1;
        } else {
            lowLimit = (int) Math.pow(10, lowValue - 1);
        }
        return String.valueOf(lowLimit);
    }
}
