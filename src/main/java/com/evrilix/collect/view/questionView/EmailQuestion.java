/*
 * Sets up an EditText for an email answer. It uses plain text input, applies length filters from
 * QuestionHelper.getInputFilter using emailLength, and then registers the field through
 * QuestionHelper.setInput.
 */
package com.evrilix.collect.view.questionView;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.object.Question;

public class EmailQuestion {

    private Context context;
    private Activity activity;

    public EmailQuestion(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void emailQuestion(EditText answer, Question question, InputMethodManager imm, int position, double emailLength, boolean isMinor, String minorValue) {
        String id = question.getObjectId();
        boolean conditional = QuestionHelper.checkConditionality(question);
        // Optional is the inverse of mandatory; setInput receives it together with the conditional
        // flag.
        boolean optional = question.isMandatory() ? false : true;

        answer.setInputType(InputType.TYPE_CLASS_TEXT);
        InputFilter[] inputFilter = QuestionHelper.getInputFilter(answer, emailLength);
        answer.setFilters(inputFilter);

        QuestionHelper.setInput(context, answer, imm, id, position, optional, conditional, isMinor, minorValue, question.getType(), activity);
    }
}
