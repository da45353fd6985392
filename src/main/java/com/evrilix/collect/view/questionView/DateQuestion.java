/*
 * Sets up an EditText for a date answer. It shows the help text, or the date format when there is
 * none, sets number input, and applies the format through QuestionHelper.setDateInput.
 * QuestionHelper.setInput then receives the question's id, position, optional and conditional
 * flags, and minor data.
 */
package com.evrilix.collect.view.questionView;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.util.Utils;

public class DateQuestion {

    private Context context;

    public DateQuestion(Context context) {
        this.context = context;
    }

    public void dateQuestion(TextView optionNo, EditText answer, Question question, InputMethodManager imm, int position, double lowlimit, double highlimit, boolean isMinor, String minorValue, Activity activity, TextView mHelpText) {
        String id = question.getObjectId();
        boolean conditional = QuestionHelper.checkConditionality(question);
        boolean optional = question.isMandatory() ? false : true;

        // An empty help text falls back to the appendix format string, so the user still sees the
        // expected layout.
        String desc = question.getHelpText();
        if (desc.isEmpty()) {
            Utils.setText(mHelpText, question.getAppendix().getFormat());
        } else {
            Utils.setText(mHelpText, desc);
        }

        answer.setInputType(InputType.TYPE_CLASS_NUMBER);
        optionNo.setVisibility(View.GONE);
        answer.setRawInputType(Configuration.KEYBOARD_12KEY);
        // The appendix format is the same string shown as help when there is no help text, so the
        // hint matches the input shaping.
        QuestionHelper.setDateInput(answer, question.getAppendix().getFormat());

        QuestionHelper.setInput(context, answer, imm, id, position, optional, conditional, isMinor, minorValue, question.getType(), activity);
    }

    private String getHighLimit(int highDigit) {

        String upperLimit = "";

        for (int i = 0; i < highDigit; i++) {
            upperLimit += "9";
        }

        if (upperLimit.isEmpty())
            upperLimit = "1";

        return upperLimit;
    }

    private String getLowLimit(int lowDigit) {
        return lowDigit == 0 ? "1" : String.valueOf(((int) Math.pow(10, lowDigit - 1)));
    }
}
