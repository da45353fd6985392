/*
 * Renders a multiple-choice question as a filterable list and restores the previous selection from
 * QuestionListActivity's static maps. The constructor runs init, which restores state and builds
 * the adapter, before the description, limits and count label that depend on it. OptionAdapter
 * calls back into onItemClick to toggle options within the high limit. Labels stay in sync with
 * two code lists, the codes as strings and the OptionCode objects. Done checks any monitor child
 * question, enforces the low limit, joins the labels with "|", stores the code lists under the
 * question key and returns the result.
 */
package com.evrilix.collect.view.questionView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.evrilix.collect.R;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.helper.ViewHelper;
import com.evrilix.collect.object.OptionCode;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.QuestionListActivity;
import com.evrilix.collect.view.adapter.OptionAdapter;

import java.util.ArrayList;

public class MultipleChoiceQuestion {
    /**
     * Codes of the selected options, kept in step with selectedAnswer by addOptionCode and
     * removeOptionCode.
     */
    private ArrayList<String> optionCode;
    /**
     * Labels of the selected options; shared with OptionAdapter, so the adapter can show restored
     * selections.
     */
    private ArrayList<String> selectedAnswer;
    private ArrayList<OptionCode> optionCodeAnswer;
    /**
     * Full option list from the question's appendix, used to map labels to codes.
     */
    private ArrayList<OptionCode> optionCodes;
    private Activity activity;
    private Context context;
    private Question question;
    private int highLimit;
    private int lowLimit;
    private ListView optionsList;
    private ArrayList<String> options;
    private OptionAdapter optionAdapter;
    private String answer;
    private boolean isOptional;
    private boolean minor;
    private String minorValue;
    private int position;
    private String TAG = MultipleChoiceQuestion.class.getSimpleName();
    private final LinearLayout layout;

    public MultipleChoiceQuestion(Activity activity, Question question, TextView description,
                                  TextView done, View divider, ListView options, int position,
                                  double lowLimit, double highLimit, EditText search,
                                  boolean minor, String minorValue, TextView optionNo,
                                  TextView extraBtn, View line, LinearLayout linearOKCancelLayout) {

        // The context is taken from the activity, so it stays null when no activity is given.
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            context = activity.getApplicationContext();
        }
        this.activity = activity;
        this.question = question;
        this.minor = minor;
        this.minorValue = minorValue;
        this.optionsList = options;
        this.position = position;
        this.layout = linearOKCancelLayout;
        // init must run first: setOptionNumber reads options and clickListener filters
        // optionAdapter, and both are set up in init.
        init();
        setDescription(description);

        setLimit(lowLimit, highLimit);
        setOptionNumber(optionNo);
        clickListener(done, search);
    }

    private void init() {
        isOptional = !question.isMandatory();
        optionCode = new ArrayList<>();
        selectedAnswer = new ArrayList<>();
        optionCodeAnswer = new ArrayList<>();
        setPreviousAnswer();
        setOptionList();
        setOptionAdapter();
    }

    private void setPreviousAnswer() {

        // Minor instances read codes from optionMinorIds but read OptionCode objects from the
        // shared optionCode map, both under id + minorValue.
        if (!minor) {
            if (QuestionListActivity.optionIds.get(question.getObjectId()) != null) {
                optionCode = QuestionListActivity.optionIds.get(question.getObjectId());
            }
            if (QuestionListActivity.optionCode.get(question.getObjectId()) != null) {
                optionCodeAnswer = QuestionListActivity.optionCode.get(question.getObjectId());
            }
            answer = QuestionHelper.getInputText(question.getObjectId());

        } else {
            if (QuestionListActivity.optionMinorIds.get(question.getObjectId() + minorValue) != null) {

                optionCode = QuestionListActivity.optionMinorIds.get(question.getObjectId() + minorValue);
            }
            if (QuestionListActivity.optionCode.get(question.getObjectId() + minorValue) != null) {
                optionCodeAnswer = QuestionListActivity.optionCode.get(question.getObjectId() + minorValue);
            }
            answer = QuestionHelper.getMinorInputText(question.getObjectId() + minorValue);
        }

        // A stored answer "A|B" becomes ["A", "B"], a single "A" becomes ["A"], and an empty
        // answer leaves the selection empty.
        if (!answer.isEmpty()) {
            if (answer.contains("|"))
                selectedAnswer = Lists.newArrayList(Splitter.on("|").split(answer));
            else
                selectedAnswer.add(answer);

        }
    }


    /**
     * If description is available then show else hide the TextView
     *
     * @param textView used to hide the view if no description
     */
    private void setDescription(TextView textView) {
        if (question.getHelpText().isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            Utils.setText(textView, question.getHelpText());
        }
    }

    /**
     * Get lower and highLimit of multiple choice question and assign to lowLimit and highLimit
     *
     * @param lowerLimit  lower limit for least options that can be selected
     * @param higherLimit higher limit for maximum options that can be selected
     */
    private void setLimit(double lowerLimit, double higherLimit) {
        // Casting truncates the limits, so 2.9 becomes 2.
        lowLimit = (int) lowerLimit;
        highLimit = (int) higherLimit;
        // Inverted limits are compared as doubles; low 3 with high 2 gives lowLimit 1 and keeps
        // highLimit 2.
        if (lowerLimit > higherLimit) {
            lowLimit = 1;
        }
    }

    /**
     * Shows the selection limit out of the option count in a TextView.
     *
     * @param optionNo used to show the limit and option count
     */
    private void setOptionNumber(TextView optionNo) {
        if (options != null) {
            // The label is the high limit, the out_of string and the option count, e.g. 2, out_of,
            // 5 for five options.
            String description = highLimit + " " + activity.getString(R.string.out_of) + " " + options.size();
            optionNo.setText(description);
            optionNo.setVisibility(View.VISIBLE);
        }
    }

    private void setOptionList() {
        // A "|"-separated option string takes precedence; the labels from the option codes are
        // used only when that string is missing or empty.
        String option = question.getAppendix().getOption();
        if (option != null && !option.isEmpty()) {
            if (option.contains("|")) {
                options = Lists.newArrayList(Splitter.on("|").split(option));
            } else {
                options = Lists.newArrayList(option);
            }
        }
        // Codes are read even when the option string supplies the labels, so selections can still
        // be mapped to codes.
        optionCodes = question.getAppendix().getOptionCode();
        if (options == null && optionCodes != null) {
            getOptions();
        }
    }

    private void getOptions() {
        options = new ArrayList<>();
        for (int i = 0; i < optionCodes.size(); i++) {
            options.add(optionCodes.get(i).getLabel());
        }
    }

    /**
     * Sets options available in Option Adapter
     */
    private void setOptionAdapter() {
        if (options != null) {
            // More than four options fix the list height at 300 pixels so it scrolls inside the
            // dialog.
            if (options.size() > 4) {
                ViewGroup.LayoutParams list = optionsList.getLayoutParams();
                list.height = 300;
                optionsList.setLayoutParams(list);
            }

            optionAdapter = new OptionAdapter(activity, options, this, selectedAnswer);
            optionsList.setAdapter(optionAdapter);
            optionsList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Check the Click operation on the ListView and set Background of ListView. Which displays the option is selected.
     *
     * @param view     onClick View
     * @param position Current position of view
     * @param options  list of options
     */
    public void onItemClick(View view, int position, ArrayList<String> options) {
        //Toggles the selection of the clicked option
        if (selectedAnswer.contains(options.get(position))) {
            selectedAnswer.remove(options.get(position));
            removeOptionCode(options.get(position));
            view.setBackgroundColor(activity.getResources().getColor(R.color.White));
        } else if (highLimit == selectedAnswer.size()) {

            if (highLimit == 1) {
                optionSelectWhenLimitIsOne(options.get(position), options, view);
            } else {
                Utils.showCenteredToast(activity, activity.getString(R.string.limit_mcq));
            }
        } else {
            selectedAnswer.add(options.get(position));
            addOptionCode(options.get(position));
            view.setBackgroundColor(activity.getResources().getColor(R.color.SC));
        }
    }

    /**
     * This method implements only if the limit of the option is 1.
     *
     * @param selectedOption   the newly selected option
     * @param options          list of options
     * @param onClickSelection view of the newly selected option
     */
    private void optionSelectWhenLimitIsOne(String selectedOption, ArrayList<String> options, View onClickSelection) {
        // Un-highlights the previous choice's row when it is on screen; getViewByPosition may
        // return null, in which case only the data is swapped.
        if (selectedAnswer.size() == 1) {
            String lastOption = selectedAnswer.get(0);
            if (options.contains(lastOption)) {
                int position = options.indexOf(lastOption);
                if (position != -1) {
                    View view = ViewHelper.getViewByPosition(position, optionsList);
                    if (view != null) {
                        view.setBackgroundColor(activity.getResources().getColor(R.color.White));
                    }
                }
            }
            if (selectedAnswer.contains(lastOption)) {
                selectedAnswer.remove(lastOption);
            }
            removeOptionCode(lastOption);
            selectedAnswer.add(selectedOption);
            addOptionCode(selectedOption);
            onClickSelection.setBackgroundColor(activity.getResources().getColor(R.color.SC));
        } else {
            Utils.showCenteredToast(activity, activity.getString(R.string.limit_mcq));
        }
    }

    private void addOptionCode(String option) {
        // Labels match case-insensitively, and every OptionCode whose label matches is added, so
        // duplicate labels add several codes.
        for (int i = 0; i < optionCodes.size(); i++) {
            if (option.equalsIgnoreCase(optionCodes.get(i).getLabel())) {
                optionCode.add(optionCodes.get(i).getCode());
                optionCodeAnswer.add(optionCodes.get(i));
            }
        }
    }

    private void removeOptionCode(String option) {
        for (int i = 0; i < optionCodes.size(); i++) {
            if (option.equalsIgnoreCase(optionCodes.get(i).getLabel())) {
                // List.remove(Object) drops only the first equal entry, matching one add per code.
                if (optionCode.contains(optionCodes.get(i).getCode()))
                    optionCode.remove(optionCodes.get(i).getCode());
                if (optionCodeAnswer.contains(optionCodes.get(i)))
                    optionCodeAnswer.remove(optionCodes.get(i));
            }
        }
    }

    private void clickListener(TextView done, EditText search) {
        search.setTextColor(Color.BLACK);
        search.setVisibility(View.VISIBLE);
        search.addTextChangedListener(getTextWatcher());
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View onClick) {
                // With a monitor child question, done() runs only once that question has an
                // answer; otherwise a toast names it. An empty monitor id leaves the tap with no
                // effect.
                if (QuestionHelper.checkIfMonitorChildQuestionExits()) {
                    String monitorId = QuestionHelper.getMonitorChildId();
                    if (!monitorId.isEmpty()) {
                        if (ResponseHelper.getAnswer(monitorId) != null && !ResponseHelper.getAnswer(monitorId).isEmpty()) {
                            done();
                        } else {
                            Question question = QuestionHelper.getQuestionById(monitorId);
                            if (question != null) {
                                Utils.showCenteredToast(activity, context.getString(R.string.select_value) + question.getTitle() + "\"");
                            }
                        }
                    }
                } else {
                    done();
                }
            }
        });

    }

    private void done() {

        // A low limit of 0 makes the question optional whatever its mandatory setting.
        if (lowLimit == 0) {
            isOptional = true;
        }
        // The minimum is enforced only when something is selected; an empty selection goes on to
        // setAnswer and is returned as "". With lowLimit 2 and one choice, the plural toast is
        // shown.
        if (lowLimit > selectedAnswer.size() && !selectedAnswer.isEmpty()) {
            if (lowLimit == 1) {
                Utils.showCenteredToast(activity, context.getString(R.string.limit_mcq_least) + " " + String.valueOf(lowLimit) + " " + context.getString(R.string.limit_mcq_option));
            } else {
                Utils.showCenteredToast(activity, context.getString(R.string.limit_mcq_least) + " " + String.valueOf(lowLimit) + " " + context.getString(R.string.limit_mcq_options));
            }

        } else {
            setAnswer();
        }
    }

    /**
     * Joins the selected options with "|" and returns the result.
     */
    private void setAnswer() {
        // ["A", "C"] joins to "A|C"; a single choice is returned as is.
        if (!selectedAnswer.isEmpty()) {
            for (int i = 0; i < selectedAnswer.size(); i++) {
                if (i == 0) {
                    answer = selectedAnswer.get(i);
                } else {
                    answer += "|" + selectedAnswer.get(i);
                }
            }
        }
        else
            answer = "";
        // The code lists are stored under the same key scheme setPreviousAnswer reads, so
        // reopening the question restores them.
        if (minor) {
            QuestionListActivity.optionMinorIds.put(question.getObjectId() + minorValue, optionCode);
            QuestionListActivity.optionCode.put(question.getObjectId() + minorValue, optionCodeAnswer);

        } else {
            QuestionListActivity.optionIds.put(question.getObjectId(), optionCode);
            QuestionListActivity.optionCode.put(question.getObjectId(), optionCodeAnswer);

        }
        QuestionHelper.returnResult(activity, context, answer, position, isOptional, question.getObjectId(), QuestionHelper.checkConditionality(question), minorValue, minor);

    }

    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change refilters the adapter's visible options; the selection itself is
                // untouched.
                if (optionAdapter != null) {
                    optionAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }
}
