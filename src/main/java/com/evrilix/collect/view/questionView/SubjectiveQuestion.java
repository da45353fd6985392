/*
 * Sets up a free-text answer field. It fills the description with the help text, or with a default
 * message that ends with the length limit. It limits the field to plain text with filters derived
 * from highLimit, then hands the field to QuestionHelper.setInput, which binds it to the question
 * id, position and minor key.
 */
package com.evrilix.collect.view.questionView;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrilix.collect.R;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.util.Utils;

/**
 *
 * <h1>SubjectiveQuestion</h1>
 * <p>
 * Handle layout for subjective questions
 * </p>
 */
public class SubjectiveQuestion {
    private Context context;
    private Activity activity;

    public SubjectiveQuestion(Context mContext,
            Activity mActivity) {
        context = mContext;
        activity = mActivity;
    }

    /**
     * Create subjective View
     */
    public void subjectiveQuestion(EditText input, Question question,
            InputMethodManager mgr, int position,
            double highLimit, boolean minor,
            String minorValue, TextView mDescription) {

        String id = question.getObjectId();
        boolean condition = QuestionHelper.checkConditionality(question);
        boolean optional = !question.isMandatory();
        String description = question.getHelpText();
        // An empty help text falls back to the default message plus the limit truncated to an int,
        // e.g. highLimit 250.0 appends " 250".
        if (description.isEmpty()) {
            Utils.setText(mDescription, context.getString(R.string.answer_subjective) + " " +
                    "" + (int) highLimit);
        } else {
            Utils.setText(mDescription, description);
        }
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // setFilters replaces any filters already on the field with the array built from
        // highLimit.
        InputFilter[] filterArray = QuestionHelper.getInputFilter(input, highLimit);
        input.setFilters(filterArray);
        // Optionality is the inverse of isMandatory(); condition comes from
        // QuestionHelper.checkConditionality.
        QuestionHelper.setInput(context, input, mgr, id, position, optional, condition, minor,
                minorValue, question.getType(), activity);
    }
}
