/*
 * Sets up numeric input for phone ("ph") and number ("nm") questions, filling the description with
 * the help text or a default string. It picks the keyboard input type and then hands the input,
 * key and optional and conditional flags to QuestionHelper.setInput.
 */
package com.evrilix.collect.view.questionView;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrilix.collect.R;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.util.Utils;

public class NumberQuestion {

	private Context context;
	private String TAG = NumberQuestion.class.getSimpleName();
	public NumberQuestion(Context context) {
		this.context = context;
	}

	public void numberQuestion(TextView textView, EditText input, Question question, InputMethodManager mgr
			, int position, double lowLimit, double highLimit, boolean minor, String minorValue, Activity activity, TextView description, String appVersion) {

		String id = question.getObjectId();
		boolean condition = QuestionHelper.checkConditionality(question);
		boolean isOptional = !question.isMandatory() ? true : false;

		// Phone input always uses plain digits; other types match neither branch and keep their
		// current input type apart from the raw 12-key setting below.
		if (question.getType().equalsIgnoreCase("ph")) {
				String descriptionText = question.getHelpText();
				if(descriptionText.isEmpty()){
					Utils.setText(description, context.getString(R.string.phone));
				}else {
					Utils.setText(description, descriptionText);
				}
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
			} else if (question.getType().equalsIgnoreCase("nm")) {
			String descriptionText = question.getHelpText();
			if(descriptionText.isEmpty()){
				Utils.setText(description, context.getString(R.string.numerical));
			}else {
				Utils.setText(description, descriptionText);
			}
				// Decimals are allowed unless the appendix flag is exactly true;
				// isDecimalNotAllowed() false gives a decimal-capable number keyboard.
				if(question.getAppendix().isDecimalNotAllowed() != true) {
					Utils.logDebugMessage(TAG, "decimal allowed: " + question.getAppendix().isDecimalNotAllowed());
					input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				} else {
					Utils.logDebugMessage(TAG, "decimal not allowed: " + question.getAppendix().isDecimalNotAllowed());
					input.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
		}
		input.setRawInputType(Configuration.KEYBOARD_12KEY);

		QuestionHelper.setInput(context, input, mgr, id, position, isOptional, condition, minor, minorValue, question.getType(), activity);
	}



	/**
	 * Builds the largest number with highLimit digits, e.g. 3 gives "999"; 0 or a negative count
	 * gives "1".
	 */
	private String getHighLimit(int highLimit) {
		String high = "";
		for (int i = 0; i < highLimit; i++) {
			high += "9";
		}
		if (high.isEmpty()) {
			high = "1";
		}
		return high;
	}

	private String getLowLimit(int lowLimit) {
		if (lowLimit == 0) {
			return String.valueOf(Double.MAX_VALUE);
		}
		// Smallest number with lowLimit digits, e.g. 3 gives 10^2 = "100".
		return String.valueOf((int) Math.pow(10, lowLimit - 1));
	}


}
