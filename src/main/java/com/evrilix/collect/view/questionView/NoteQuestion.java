/*
 * Sets up a free-text note question: the input gets a length filter derived from limit, then
 * QuestionHelper.setInput handles the input, key and result, using the question's optional flag
 * and conditionality.
 */
package com.evrilix.collect.view.questionView;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.object.Question;

public class NoteQuestion {
	Context context;
	public NoteQuestion(Context context) {
		this.context = context;
	}

	public void noteQuestion(EditText input, Question question, InputMethodManager mgr, int position, double limit, boolean minor, String minorValue, Activity activity) {

		String id = question.getObjectId();
		boolean condition = QuestionHelper.checkConditionality(question);
		boolean isOptional = !question.isMandatory();

		// The filters replace any already on the input.
		InputFilter[] filterArray = QuestionHelper.getInputFilter(input, limit);
		input.setFilters(filterArray);

		QuestionHelper.setInput(context, input, mgr, id, position, isOptional, condition, minor, minorValue, question.getType(), activity);
	}

}
