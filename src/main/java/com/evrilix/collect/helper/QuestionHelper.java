package com.evrilix.collect.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evrilix.collect.R;
import com.evrilix.collect.interfaces.ICallback;
import com.evrilix.collect.object.Answer;
import com.evrilix.collect.object.Condition;
import com.evrilix.collect.object.ConditionMap;
import com.evrilix.collect.object.ConditionResult;
import com.evrilix.collect.object.Dependency;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.object.Surveys;
import com.evrilix.collect.object.TabularAnswer;
import com.evrilix.collect.task.ConditionalityTask;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.QuestionListActivity;
import com.evrilix.collect.view.activity.TabularMandatoryActivity;
import com.evrilix.collect.view.fragment.TabularFrag;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * <h1>QuestionHelper</h1>
 * <p>
 * Survey logic of the question list: the questions of the open survey, which of them are shown,
 * skip logic (conditionality), the answer handed back by a question screen, the tabular ("minor")
 * sections and the monitor questions.
 * </p>
 */
public class QuestionHelper {

    private static String TAG = QuestionHelper.class.getSimpleName();

    // every question of the open survey, in survey order
    public static ArrayList<Question> questions = new ArrayList<>();
    // mg question id -> number of sections (String) of a user sized tabular
    public static HashMap<Object, Object> sizeMinor = new HashMap<>();
    // mg question id + section -> child questions shown on that section
    public static HashMap<String, ArrayList<Question>> minorQuestions = new HashMap<>();
    // mg question id -> start time in milliseconds (String) of a time based tabular
    public static HashMap<Object, Object> minorTimeValue = new HashMap<>();
    // result of the last conditionality run: child question ids and "true"/"false" (show/hide)
    public static ArrayList<String> conditionA = new ArrayList<>();
    public static ArrayList<String> conditionb = new ArrayList<>();
    // child question id -> condition state, for the question list and for the open tabular section
    public static HashMap<String, ConditionMap> conditionMaps = new HashMap<>();
    public static HashMap<String, ConditionMap> conditionTabularMaps = new HashMap<>();
    public static int pos = 0;

    // question handed to the screen that is about to open
    private static Question question;

    private static final String[] MEDIA_TYPES = {"pc", "cm", "mp", "sg", "vd", "au"};

    /*
     * Question lookup and lists
     */

    public static Question getQuestionById(String id) {
        return getQuestionById(questions, id);
    }

    public static Question getQuestionById(ArrayList<Question> questions, String id) {
        if (questions == null || id == null || id.isEmpty())
            return null;
        for (Question question : questions) {
            if (question.getObjectId().equalsIgnoreCase(id))
                return question;
        }
        return null;
    }

    // index of the question in the survey, or the survey size if it is not there
    public static int getPositionById(String id) {
        return getPositionById(questions, id);
    }

    /**
     * equalsIgnoreCase(null) is false, so a null id runs to the end and returns questions.size().
     */
    public static int getPositionById(ArrayList<Question> questions, String id) {
        int i = 0;
        for (Question question : questions) {
            if (question.getObjectId().equalsIgnoreCase(id))
                break;
            i++;
        }
        return i;
    }

    // index at which question id goes into the shown list so that the list keeps the survey order
    public static int getPosition(String id, ArrayList<Question> visibleQuestions) {
        // An id that is not in the survey, including null, gets the end of the shown list.
        int m = getPositionById(id);
        if (m >= questions.size())
            return visibleQuestions.size();
        // Membership is by reference, so only the very Question objects held in questions count.
        // It also spares a scan of the shown list for every index.
        Set<Question> visible = Collections.newSetFromMap(new IdentityHashMap<Question, Boolean>());
        visible.addAll(visibleQuestions);
        int p = 0;
        for (int i = 0; i < m; i++) {
            if (visible.contains(questions.get(i)))
                p++;
        }
        return p;
    }

    public static ArrayList<Question> getQuestions() {
        return questions;
    }

    public static void setQuestionArray(ArrayList<Question> questionArray) {
        // A null list becomes an empty one so the loops over questions never meet null.
        questions = questionArray != null ? questionArray : new ArrayList<Question>();
    }

    // questions shown when a new response starts: those without dependency
    public static ArrayList<Question> getParentQuestions() {
        ArrayList<Question> parentQuestions = new ArrayList<>();
        for (Question question : questions) {
            if (question.getDependency().size() == 0 && !question.getAppendix().isMinorChild()
                    && !question.getType().equalsIgnoreCase("sl"))
                parentQuestions.add(question);
        }
        return parentQuestions;
    }

    // questions shown when a response is edited: those without dependency and those answered
    public static ArrayList<Question> getEditParentQuestions() {
        ArrayList<Question> parentQuestions = new ArrayList<>();
        for (Question question : questions) {
            // Any stored answer, even an empty string, brings a dependent question back when
            // editing.
            if ((question.getDependency().size() == 0 || ResponseHelper.answerMap.get(question.getObjectId()) != null)
                    && !question.getAppendix().isMinorChild() && !question.getType().equalsIgnoreCase("sl"))
                parentQuestions.add(question);
        }
        return parentQuestions;
    }

    public static ArrayList<Question> getDependencyQuestions() {
        ArrayList<Question> dependencyQuestions = new ArrayList<>();
        for (Question question : questions) {
            if (question.getDependency().size() > 0)
                dependencyQuestions.add(question);
        }
        return dependencyQuestions;
    }

    public static ArrayList<Question> getMinorDependencyQuestions(String minorGroupId) {
        ArrayList<Question> dependencyQuestions = new ArrayList<>();
        Question group = getQuestionById(minorGroupId);
        if (group != null) {
            for (Question question : getQuestionsArrayByChildIds(group.getAppendix().getMinorChildIds())) {
                if (question.getDependency().size() > 0)
                    dependencyQuestions.add(question);
            }
        }
        return dependencyQuestions;
    }

    public static ArrayList<Question> getQuestionsArrayByChildIds(ArrayList<String> childIds) {
        ArrayList<Question> children = new ArrayList<>();
        if (childIds != null) {
            for (String id : childIds) {
                Question question = getQuestionById(id);
                if (question != null)
                    children.add(question);
            }
        }
        return children;
    }

    // monitoring questions of the base survey, used as filters
    public static ArrayList<Question> getMonitoringQuestionsMcq(String baseSurveyId) {
        ArrayList<Question> monitorQuestions = new ArrayList<>();
        Surveys survey = SurveyHelper.getSurveyFromMotherList(baseSurveyId);
        if (survey != null) {
            for (Question question : survey.getQuestions()) {
                if (question.getAppendix().isMonitor())
                    monitorQuestions.add(question);
            }
        }
        return monitorQuestions;
    }

    public static void setQuestion(Question question) {
        QuestionHelper.question = question;
    }

    public static Question getQuestion() {
        return question;
    }

    /*
     * Conditionality
     */

    public static boolean checkConditionality(Question question) {
        return !question.getCondition().isEmpty();
    }

    /**
     * Whether answer meets the condition (queryType, conditionAnswer). An empty answer never does.
     * Multiple answers (and condition values) are joined with "|"; numbers are compared as numbers.
     */
    public static boolean getResult(String queryType, String answer, String parentType, String conditionAnswer) {
        // A blank answer fails every query, including "not_equal" and "any".
        if (answer == null || answer.trim().isEmpty())
            return false;
        // Locale.US keeps the lower-casing of the query type free of locale rules such as the
        // Turkish dotless i.
        String type = queryType != null ? queryType.trim().toLowerCase(Locale.US) : "";
        String expected = conditionAnswer != null ? conditionAnswer.trim() : "";
        switch (type) {
            case "any":
            case "answered":
                return true;
            case "!=":
            case "<>":
            case "ne":
            case "not":
            case "not_equal":
                return !isEqual(answer, expected);
            case "contains":
                return containsAll(answer, expected);
            case ">":
            case "gt":
                return compare(answer, expected, ">");
            case ">=":
            case "gte":
                return compare(answer, expected, ">=");
            case "<":
            case "lt":
                return compare(answer, expected, "<");
            case "<=":
            case "lte":
                return compare(answer, expected, "<=");
            // Unknown query types, "=" and an empty one all fall back to equality.
            default:
                return isEqual(answer, expected);
        }
    }

    // an answer equals the condition when one of its values equals one of the condition values
    private static boolean isEqual(String answer, String expected) {
        for (String a : answer.split("\\|")) {
            for (String e : expected.split("\\|")) {
                Double x = toNumber(a);
                Double y = toNumber(e);
                // Values that both parse are compared as numbers, others as trimmed text without
                // case. For example, answer "a|5.0" meets expected "5" because 5.0 == 5.
                if (x != null && y != null ? x.doubleValue() == y.doubleValue() : a.trim().equalsIgnoreCase(e.trim()))
                    return true;
            }
        }
        return false;
    }

    // every condition value is found in the answer
    private static boolean containsAll(String answer, String expected) {
        // This is a substring test, so "cat" is found in "category". An empty condition splits to
        // [""], and contains("") always holds.
        String text = answer.toLowerCase(Locale.US);
        for (String e : expected.split("\\|")) {
            if (!text.contains(e.trim().toLowerCase(Locale.US)))
                return false;
        }
        return true;
    }

    // compares as numbers; a value that is not a number is never greater or smaller
    private static boolean compare(String answer, String expected, String op) {
        Double x = toNumber(answer);
        Double y = toNumber(expected);
        // A text value never passes >, >=, < or <=, even against itself.
        if (x == null || y == null)
            return false;
        int c = Double.compare(x, y);
        switch (op) {
            case ">":
                return c > 0;
            case ">=":
                return c >= 0;
            case "<":
                return c < 0;
            default:
                return c <= 0;
        }
    }

    private static Double toNumber(String value) {
        try {
            // parseDouble also accepts forms like "1e3", "NaN" and "Infinity". A null value throws
            // inside the try and comes back as null.
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fills conditionMaps for the questions that depend on others: shown is whether the question is in
     * the shown list, the result slots are worked out from the current answers of its parents.
     */
    public static void setConditionMaps(ArrayList<Question> dependencyQuestions, ArrayList<Question> visibleQuestions) {
        for (Question q : dependencyQuestions) {
            // contains here uses Question.equals, not the identity test used by getPosition.
            String shown = String.valueOf(visibleQuestions != null && visibleQuestions.contains(q));
            conditionMaps.put(q.getObjectId(), newConditionMap(q, shown, visibleQuestions, false, ""));
        }
    }

    // the same for the open tabular section header
    public static void setConditionTabularMaps(ArrayList<Question> dependencyQuestions, String header) {
        for (Question q : dependencyQuestions) {
            String shown = String.valueOf(TabularFrag.questionChild.contains(q));
            conditionTabularMaps.put(q.getObjectId(), newConditionMap(q, shown, TabularFrag.questionChild, true, header));
        }
    }

    private static ConditionMap newConditionMap(Question q, String shown, ArrayList<Question> visible, boolean minor, String header) {
        ConditionMap conditionMap = new ConditionMap();
        conditionMap.setId(q.getObjectId());
        for (Dependency d : q.getDependency()) {
            String result = String.valueOf(getDependencyResult(q, d, visible, minor, header));
            // Only order ids 0 to 2 have a slot, so further dependencies are left out of the map.
            switch (d.getOrderId()) {
                case 0:
                    conditionMap.setFirstResult(result);
                    break;
                case 1:
                    conditionMap.setSecondResult(result);
                    break;
                case 2:
                    conditionMap.setThirdResult(result);
                    break;
                default:
                    break;
            }
        }
        // The overall result takes the shown state, not a combination of the three slots.
        conditionMap.setShown(shown);
        conditionMap.setOverallResult(shown);
        return conditionMap;
    }

    // result of one dependency of child, from the answer of its parent (no answer if the parent is not shown)
    private static boolean getDependencyResult(Question child, Dependency d, ArrayList<Question> visible, boolean minor, String header) {
        Question parent = getQuestionById(d.getParentId());
        if (parent == null)
            return false;
        for (Condition c : parent.getCondition()) {
            // The first condition of the parent with this child and this order id decides.
            if (c.getChildId().equalsIgnoreCase(child.getObjectId()) && c.getOrderId() == d.getOrderId()) {
                String answer = "";
                // An answer of a parent that is not shown is left as "", so getResult gives false.
                if (visible != null && visible.contains(parent))
                    answer = minor ? ResponseHelper.getAnswerMinorMap(parent.getObjectId() + header) : ResponseHelper.getAnswer(parent.getObjectId());
                return getResult(c.getQueryType(), answer, parent.getType(), c.getQueryAnswer());
            }
        }
        return false;
    }

    // combines the dependency results with their operators as ConditionalityTask does
    private static boolean getTotalResult(Question child, ArrayList<Question> visible) {
        ArrayList<Dependency> deps = child.getDependency();
        boolean[] r = new boolean[deps.size()];
        for (int i = 0; i < deps.size(); i++)
            r[i] = getDependencyResult(child, deps.get(i), visible, false, "");
        // The operator of the last dependency is never read. Anything other than "|" or "&", and
        // more than three dependencies, gives false.
        switch (deps.size()) {
            case 0:
                return true;
            case 1:
                return r[0];
            case 2:
                return combine(deps.get(0).getOperator(), r[0], r[1]);
            case 3:
                String op = deps.get(0).getOperator();
                String op1 = deps.get(1).getOperator();
                // "&" binds tighter than "|", as in Java. For example, false & true | true is
                // (false && true) || true, which is true.
                if (op.equals("&") && op1.equals("|"))
                    return r[0] && r[1] || r[2];
                if (op.equals("|") && op1.equals("&"))
                    return r[0] || r[1] && r[2];
                if (op.equals(op1))
                    return combine(op, combine(op, r[0], r[1]), r[2]);
                return false;
            default:
                return false;
        }
    }

    private static boolean combine(String op, boolean a, boolean b) {
        if (op.equals("|"))
            return a || b;
        if (op.equals("&"))
            return a && b;
        return false;
    }

    /**
     * Whether a question of a section answered "Yes" comes back into the list: not a tabular child
     * nor "sl"; a question without dependency always, one with dependencies when its conditions hold
     * on the answers of the questions shown.
     */
    public static boolean checkIfDependencyExists(Question question) {
        // Tabular children and "sl" questions never come back into the list this way.
        if (question.getAppendix().isMinorChild() || question.getType().equalsIgnoreCase("sl"))
            return false;
        return getTotalResult(question, QuestionListActivity.questions);
    }

    /*
     * Answering
     */

    /**
     * Hands the answer back to the screen that opened the question (RESULT_OK with "answer", "id",
     * "position", "minorValue") and closes the question screen. For a question with conditions the
     * conditionality is worked out first and left in conditionA/conditionb.
     */
    public static void returnResult(final Activity activity, Context context, final String answer, final int position, boolean isOptional,
                                    final String id, boolean conditional, final String minorValue, boolean minor) {
        Utils.logDebugMessage(TAG, "return result id: " + id + " optional: " + isOptional + " conditional: " + conditional);
        if (!conditional) {
            finishWithResult(activity, answer, position, id, minorValue);
            return;
        }
        // The task gets "" for a null answer, but the answer handed back stays as it was.
        new ConditionalityTask(activity, id, answer != null ? answer : "", minor, minorValue, new ICallback<ArrayList<ConditionResult>>() {
            @Override
            public void getResponse(ArrayList<ConditionResult> results) {
                // Both lists are cleared so ids from an earlier run do not linger. Null results
                // leave them empty.
                conditionA.clear();
                conditionb.clear();
                if (results != null) {
                    for (ConditionResult result : results) {
                        conditionA.add(result.getId());
                        conditionb.add(String.valueOf(result.isResult()));
                    }
                }
                // This runs only after conditionA and conditionb are filled, so the opening screen
                // sees this run's results when the result arrives.
                finishWithResult(activity, answer, position, id, minorValue);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void finishWithResult(Activity activity, String answer, int position, String id, String minorValue) {
        Intent data = new Intent();
        data.putExtra("answer", answer);
        data.putExtra("id", id);
        // The position travels as a String, not an int extra.
        data.putExtra("position", String.valueOf(position));
        data.putExtra("minorValue", minorValue);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * Text entry of the text like questions: shows the stored answer, opens the keyboard and hands the
     * text back on the keyboard's done action.
     */
    public static void setInput(final Context context, final EditText input, final InputMethodManager imm, final String id, final int position,
                                final boolean isOptional, final boolean conditional, final boolean minor, final String minorValue,
                                final String type, final Activity activity) {
        String answer = minor ? getMinorInputText(id + minorValue) : getInputText(id);
        input.setText(answer);
        input.setSelection(input.getText().length());
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.requestFocus();
        if (imm != null)
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the IME done action or a hardware Enter key-down counts. The key-up
                // returns false and is passed on.
                boolean done = actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
                // Returning false leaves other editor actions to the default handling.
                if (!done)
                    return false;
                String text = input.getText().toString().trim();
                // Empty text skips the number, phone and email checks, so a blank answer can still
                // be handed back.
                if (!text.isEmpty() && type.equalsIgnoreCase("nm") && toNumber(text) == null) {
                    Utils.showCenteredToast(activity, context.getString(R.string.numerical));
                    return true;
                }
                if (!text.isEmpty() && type.equalsIgnoreCase("ph") && !com.evrilix.collect.util.Validation.validatePhone(text)) {
                    Utils.showCenteredToast(activity, context.getString(R.string.phone));
                    return true;
                }
                if (!text.isEmpty() && type.equalsIgnoreCase("em") && !com.evrilix.collect.util.Validation.validateEmail(text)) {
                    Utils.showCenteredToast(activity, context.getString(R.string.email));
                    return true;
                }
                String monitorChildId = getMonitorChildId();
                // While the monitor child question is unanswered, every other text answer is held
                // back. It is held even when that question cannot be found and no toast shows.
                if (!monitorChildId.isEmpty() && !monitorChildId.equalsIgnoreCase(id) && ResponseHelper.getAnswer(monitorChildId).isEmpty()) {
                    Question monitorChild = getQuestionById(monitorChildId);
                    if (monitorChild != null)
                        Utils.showCenteredToast(activity, context.getString(R.string.select_value) + monitorChild.getTitle() + "\"");
                    return true;
                }
                if (imm != null)
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                returnResult(activity, context, text, position, isOptional, id, conditional, minorValue, minor);
                return true;
            }
        });
    }

    // a length limit of limit characters; none when limit is not positive
    public static InputFilter[] getInputFilter(EditText input, double limit) {
        // A non-positive limit keeps the current filters. Otherwise they are replaced, and the
        // cast truncates, so 10.9 allows 10 characters.
        if (limit <= 0)
            return input.getFilters();
        return new InputFilter[]{new InputFilter.LengthFilter((int) limit)};
    }

    // shapes the digits typed into the date format, e.g. dd/mm/yyyy
    public static void setDateInput(EditText input, String format) {
        setMask(input, format);
    }

    // shapes the digits typed into the time format, e.g. hh:mm
    public static void setTimeInput(EditText input, String timeFormat) {
        setMask(input, timeFormat);
    }

    // letters of the format take one digit each; the other characters are put in between
    private static void setMask(final EditText input, final String format) {
        if (format == null || format.isEmpty())
            return;
        input.setHint(format);
        // This replaces any filters set earlier on the input.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(format.length())});
        // a digits-only key listener would take out the separators that the mask puts in
        input.setKeyListener(DigitsKeyListener.getInstance("0123456789" + format.replaceAll("[A-Za-z]", "")));
        input.addTextChangedListener(new TextWatcher() {
            private boolean editing;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // s.replace below triggers this method again. The flag stops that nested call from
                // reformatting.
                if (editing)
                    return;
                String digits = s.toString().replaceAll("[^0-9]", "");
                StringBuilder out = new StringBuilder();
                int d = 0;
                // The loop stops when the digits run out, so separators appear only before a
                // following digit. For example, with "dd/mm/yyyy", "12" stays "12" and "123"
                // becomes "12/3". Digits beyond the format are dropped.
                for (int i = 0; i < format.length() && d < digits.length(); i++) {
                    if (Character.isLetter(format.charAt(i)))
                        out.append(digits.charAt(d++));
                    else
                        out.append(format.charAt(i));
                }
                // Only a changed text is written back, which avoids an endless chain of changes.
                if (!out.toString().equals(s.toString())) {
                    editing = true;
                    s.replace(0, s.length(), out.toString());
                    editing = false;
                }
            }
        });
    }

    public static String getInputText(String id) {
        return ResponseHelper.getAnswer(id);
    }

    public static String getMinorInputText(String key) {
        return ResponseHelper.getAnswerMinorMap(key);
    }

    // true when the question still needs an answer: mandatory and not answered
    public static boolean answered(Context context, Question question) {
        return question.isMandatory() && ResponseHelper.getAnswer(question.getObjectId()).trim().isEmpty();
    }

    /*
     * Display
     */

    public static String getQuestionType(Context context, String type) {
        switch (type.toLowerCase(Locale.US)) {
            case "se":
                return context.getString(R.string.text_consent);
            case "mc":
                return "Multiple choice";
            case "sb":
                return "Text";
            case "em":
                return "Email";
            case "dt":
                return "Date";
            case "tm":
                return "Time";
            case "nm":
                return "Number";
            case "sc":
                return "Scale";
            case "nt":
                return "Note";
            case "pc":
                return "Picture";
            case "cm":
                return "Camera";
            case "mp":
                return "Map";
            case "sg":
                return "Signature";
            case "au":
                return "Audio";
            case "ge":
                return "Location";
            case "ph":
                return "Phone number";
            case "vd":
                return "Video";
            case "mg":
                return "Table";
            case "mo":
                return "Monitoring";
            case "mn":
                return "Entity";
            default:
                return "";
        }
    }

    // view type of a question type: 0 choice, 5 number, 14 phone, other inputs 1-15, -1 none
    public static int getItemViewType(String type) {
        // The index in this array is the view type, so reordering it changes every view type.
        String[] types = {"mc", "sb", "em", "dt", "tm", "nm", "sc", "nt", "pc", "cm", "mp", "sg", "au", "ge", "ph", "vd"};
        for (int i = 0; i < types.length; i++) {
            if (types[i].equalsIgnoreCase(type))
                return i;
        }
        return -1;
    }

    /*
     * Monitor
     */

    // id of the monitor question ("mo"), or ""
    public static String getMonitorId() {
        return getMonitorId(questions);
    }

    public static String getMonitorId(ArrayList<Question> questions) {
        return getIdByType(questions, "mo");
    }

    // id of the monitor child question ("mn"), or ""
    public static String getMonitorChildId() {
        return getIdByType(questions, "mn");
    }

    public static Question getMonitorChildQuestion() {
        return getQuestionById(getMonitorChildId());
    }

    public static boolean checkIfMonitorChildQuestionExits() {
        return !getMonitorChildId().isEmpty();
    }

    private static String getIdByType(ArrayList<Question> questions, String type) {
        if (questions != null) {
            for (Question question : questions) {
                // Only the first question of the type counts.
                if (question.getType().equalsIgnoreCase(type))
                    return question.getObjectId();
            }
        }
        return "";
    }

    /*
     * Media
     */

    public static boolean checkIfMediaQuestionExists() {
        return checkIfMedia(false);
    }

    public static boolean checkIfMinorMediaQuestionExits() {
        return checkIfMedia(true);
    }

    private static boolean checkIfMedia(boolean minorChild) {
        for (Question question : questions) {
            // The tabular-child flag must match, so each check sees only one side of the survey.
            if (question.getAppendix().isMinorChild() == minorChild) {
                for (String type : MEDIA_TYPES) {
                    if (question.getType().equalsIgnoreCase(type))
                        return true;
                }
            }
        }
        return false;
    }

    /*
     * Tabular (minor) questions
     */

    public static boolean checkIfMinorQuestionExits(ArrayList<Question> questions) {
        for (Question question : questions) {
            if (question.getType().equalsIgnoreCase("mg"))
                return true;
        }
        return false;
    }

    // rebuilds ResponseHelper.mAPair from the stored tabular answers of every mg question of the list
    public static void setMAPair(Context context, ArrayList<Question> questions) {
        for (Question question : questions) {
            if (question.getType().equalsIgnoreCase("mg"))
                setMAPair(context, question);
        }
    }

    public static void setMAPair(Context context, Question question) {
        if (ResponseHelper.mAPair == null)
            ResponseHelper.mAPair = new ArrayList<>();
        for (TabularAnswer answer : getTabularAnswers(question)) {
            int p = -1;
            for (int i = 0; i < ResponseHelper.mAPair.size(); i++) {
                TabularAnswer m = ResponseHelper.mAPair.get(i);
                // The same child and header, compared without case, replace the stored entry in
                // place. New ones are appended.
                if (m.getqId().equalsIgnoreCase(answer.getqId()) && m.getHeader().equalsIgnoreCase(answer.getHeader())) {
                    p = i;
                    break;
                }
            }
            if (p == -1)
                ResponseHelper.mAPair.add(answer);
            else
                ResponseHelper.mAPair.set(p, answer);
        }
    }

    // the stored answers (key child id + section) of the children of a mg question
    private static ArrayList<TabularAnswer> getTabularAnswers(Question group) {
        ArrayList<TabularAnswer> answers = new ArrayList<>();
        for (String childId : group.getAppendix().getMinorChildIds()) {
            if (childId == null || childId.isEmpty())
                continue;
            for (Map.Entry<String, String> entry : ResponseHelper.answerMinorMap.entrySet()) {
                String key = String.valueOf(entry.getKey());
                // Keys are a child id followed by a section header. Any key starting with the id
                // is taken, and the rest is the header, which may be empty.
                if (entry.getValue() == null || !key.startsWith(childId))
                    continue;
                String header = key.substring(childId.length());
                TabularAnswer answer = new TabularAnswer();
                answer.setqId(childId);
                answer.setAnswerText(entry.getValue());
                answer.setHeader(header);
                answer.setTimeAnswered(ResponseHelper.timeMinorStamp.get(key));
                if (QuestionListActivity.optionMinorIds.get(key) != null)
                    answer.setOptionIds(QuestionListActivity.optionMinorIds.get(key));
                if (QuestionListActivity.optionCode.get(key) != null)
                    answer.setOptionCodes(QuestionListActivity.optionCode.get(key));
                answer.setdB(ResponseHelper.answerBy.get(key) != null ? ResponseHelper.answerBy.get(key) : "");
                answers.add(answer);
            }
        }
        return answers;
    }

    // removes the tabular answers of the children of a mg question from ResponseHelper.mAPair
    public static void deleteMAPair(Question question) {
        ArrayList<String> childIds = question.getAppendix().getMinorChildIds();
        if (ResponseHelper.mAPair == null)
            return;
        Iterator<TabularAnswer> iter = ResponseHelper.mAPair.iterator();
        while (iter.hasNext()) {
            TabularAnswer answer = iter.next();
            for (String childId : childIds) {
                if (answer.getqId().equalsIgnoreCase(childId)) {
                    iter.remove();
                    break;
                }
            }
        }
    }

    // one answer with its section header for every stored tabular answer of the mg questions of the list
    public static ArrayList<Answer> setQAPair(Context context, ArrayList<Question> questions) {
        ArrayList<Answer> qa = new ArrayList<>();
        for (Question question : questions) {
            if (!question.getType().equalsIgnoreCase("mg"))
                continue;
            for (TabularAnswer tabularAnswer : getTabularAnswers(question)) {
                Answer answer = new Answer();
                answer.setqId(tabularAnswer.getqId());
                answer.setAnswerText(tabularAnswer.getAnswerText());
                answer.setHeader(tabularAnswer.getHeader());
                answer.setTimeAnswered(tabularAnswer.getTimeAnswered());
                answer.setOptionIds(tabularAnswer.getOptionIds());
                answer.setOptionCodes(tabularAnswer.getOptionCodes());
                answer.setdB(tabularAnswer.getdB());
                qa.add(answer);
            }
        }
        return qa;
    }

    // number of sections of the user sized tabulars of the response being edited
    public static void setMinorSize() {
        for (Question question : questions) {
            // Grid "2" marks a user-sized tabular. Its size is the number of distinct section
            // headers found in mAPair.
            if (question.getType().equalsIgnoreCase("mg") && question.getAppendix().isGrid().equalsIgnoreCase("2")) {
                ArrayList<Question> children = getQuestionsArrayByChildIds(question.getAppendix().getMinorChildIds());
                sizeMinor.put(question.getObjectId(), String.valueOf(getItems(children, ResponseHelper.mAPair).size()));
            }
        }
    }

    /**
     * Section headers found in the tabular answers of the child questions, each once, in order:
     * "Section 2" before "Section 10", times by date, others as first found.
     */
    public static ArrayList<String> getItems(ArrayList<Question> childQuestions, ArrayList<TabularAnswer> tabularAnswers) {
        ArrayList<String> items = new ArrayList<>();
        if (tabularAnswers == null)
            return items;
        for (TabularAnswer answer : tabularAnswers) {
            for (Question child : childQuestions) {
                if (child.getObjectId().equalsIgnoreCase(answer.getqId())) {
                    // Headers are compared with case, while question ids are compared without it.
                    if (!items.contains(answer.getHeader()))
                        items.add(answer.getHeader());
                    break;
                }
            }
        }
        sortHeaders(items);
        return items;
    }

    // sorts the headers when all are times, or all are one text followed by a number; else keeps them
    private static void sortHeaders(ArrayList<String> items) {
        boolean dates = true;
        boolean numbered = true;
        // Every header must share the first one's text before its trailing digits. For example,
        // "Section 2" and "Section 10" share "Section ", and 2 sorts before 10.
        String prefix = items.isEmpty() ? "" : items.get(0).replaceAll("[0-9]+$", "");
        for (String item : items) {
            // An empty list passes both tests, and sorting it does nothing. Times take precedence
            // over numbering.
            dates = dates && toDate(item) != null;
            numbered = numbered && item.matches(".*[0-9]+$") && item.replaceAll("[0-9]+$", "").equals(prefix);
        }
        if (dates) {
            Collections.sort(items, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    // The dates test above ensures toDate is never null here.
                    return toDate(a).compareTo(toDate(b));
                }
            });
        } else if (numbered) {
            final int start = prefix.length();
            Collections.sort(items, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    // BigInteger takes digit runs of any length without overflow.
                    return new java.math.BigInteger(a.substring(start)).compareTo(new java.math.BigInteger(b.substring(start)));
                }
            });
        }
    }

    // a header of a time based tabular is a Date.toString()
    private static Date toDate(String value) {
        try {
            // Locale.US matches the English day and month names of Date.toString(). The format is
            // created per call because SimpleDateFormat is not thread-safe.
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMinorTimeValue(String id) {
        // The cast requires every stored value to be a String.
        return minorTimeValue.get(id) != null ? (String) minorTimeValue.get(id) : "";
    }

    public static void setMinorTimeValue(String id, String timeInMillis) {
        minorTimeValue.put(id, timeInMillis);
    }

    // ids of the shown child questions of every tabular section, for drafts
    public static HashMap<String, ArrayList<String>> getMinorQuestionIds() {
        HashMap<String, ArrayList<String>> ids = new HashMap<>();
        for (Map.Entry<String, ArrayList<Question>> entry : minorQuestions.entrySet()) {
            ArrayList<String> questionIds = new ArrayList<>();
            if (entry.getValue() != null) {
                for (Question question : entry.getValue())
                    questionIds.add(question.getObjectId());
            }
            ids.put(entry.getKey(), questionIds);
        }
        return ids;
    }

    // true when a section of the tabular still has an unanswered mandatory question
    public static boolean getMinorUnansweredValue(ArrayList<Question> questionChild, ArrayList<String> items, String minorGroupId) {
        for (String item : items) {
            ArrayList<Question> page = minorQuestions.get(minorGroupId + item);
            // A section with no stored page falls back to the children without dependency.
            if (page == null) {
                page = new ArrayList<>();
                for (Question question : questionChild) {
                    if (question.getDependency().size() == 0)
                        page.add(question);
                }
            }
            for (Question question : page) {
                if (isMinorUnanswered(question, item))
                    return true;
            }
        }
        return false;
    }

    // unanswered mandatory questions of a section; each one's header goes to TabularMandatoryActivity.item
    public static ArrayList<Question> getMinorUnansweredQuestions(ArrayList<Question> pageQuestions, String header) {
        ArrayList<Question> unanswered = new ArrayList<>();
        for (Question question : pageQuestions) {
            if (isMinorUnanswered(question, header)) {
                unanswered.add(question);
                // This adds one entry per returned question. item is never cleared here.
                TabularMandatoryActivity.item.add(header);
            }
        }
        return unanswered;
    }

    private static boolean isMinorUnanswered(Question question, String header) {
        // "se" questions never count as unanswered.
        return !question.getType().equalsIgnoreCase("se") && question.isMandatory()
                && ResponseHelper.getAnswerMinorMap(question.getObjectId() + header).isEmpty();
    }
}
