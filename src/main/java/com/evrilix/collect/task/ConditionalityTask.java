/*
 * Recomputes, off the UI thread, which questions should be shown after question qId receives a new
 * answer, and hands the resulting child-id and visibility pairs to a callback. doInBackground
 * walks each condition of the answered question. getIndividualConditionResult finds the child's
 * matching dependency and evaluates it. getTotalResult records the outcome in a shared static
 * ConditionMap, picked by tabular, and recombines up to three stored slot results with the
 * dependency operators. The walk then recurses into the child's own conditions using the child's
 * stored answer, so a change ripples down the condition chain. The result list reaches the caller
 * in onPostExecute, after the progress dialog is closed.
 */
package com.evrilix.collect.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evrilix.collect.R;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.interfaces.ICallback;
import com.evrilix.collect.object.Condition;
import com.evrilix.collect.object.ConditionMap;
import com.evrilix.collect.object.ConditionResult;
import com.evrilix.collect.object.Dependency;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.QuestionListActivity;
import com.evrilix.collect.view.fragment.TabularFrag;

import java.util.ArrayList;

public class ConditionalityTask extends AsyncTask<Void, Void, ArrayList<ConditionResult>> {
    private Activity activity;
    private String qId = "";
    private String answer = "";
    /**
     * Selects which static maps are read and written: conditionTabularMaps and
     * ResponseHelper.answerMinorMap when true, conditionMaps and ResponseHelper.answerMap when
     * false.
     */
    private boolean tabular;
    /**
     * Appended to a child's object id to form its key in answerMinorMap; only read when tabular is
     * true.
     */
    private String value;
    /**
     * Holds the list reference QuestionListActivity.questions had at construction; in the
     * non-tabular path a child's stored answer is reused only when the child is in this list.
     */
    private ArrayList<Question> questionsVisible;
    private ICallback<ArrayList<ConditionResult>> answersICallback;
    private ProgressDialog loading;

    private String TAG = ConditionalityTask.class.getSimpleName();

    public ConditionalityTask(Activity activity, String qId, String answer, boolean tabular, String value, ICallback<ArrayList<ConditionResult>> answersICallback) {
        this.activity = activity;
        this.qId = qId;
        this.answer = answer;
        this.tabular = tabular;
        this.value = value;
        this.questionsVisible = QuestionListActivity.questions;
        this.answersICallback = answersICallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Utils.logDebugMessage(TAG, "conditionalityComputation(): Before Start TS: " + System.currentTimeMillis());
        try {
            if (activity != null) {
                // The dialog is indeterminate and cancelable and is shown only when an activity
                // was supplied; any failure while showing it is logged and swallowed, so the task
                // still runs.
                loading = ProgressDialog.show(activity, "", activity.getString(R.string.updating_listview), true, true);
                loading.setCancelable(true);
            }
        } catch (Exception ex) {
            Utils.logDebugMessage(TAG, "conditionality error debug: " + ex.toString());
        }
    }

    @Override
    protected ArrayList<ConditionResult> doInBackground(Void... params) {
        Utils.logDebugMessage(TAG, "conditionality:  in do in background");
        ArrayList<ConditionResult> conditionResults = new ArrayList<>();
        // If the answered question is not found or has no conditions, the empty list is returned
        // and the callback receives it.
        Question question = QuestionHelper.getQuestionById(qId);
        if (question != null) {
            String type = question.getType();
            ArrayList<Condition> conditionArrayList = question.getCondition();
            if (conditionArrayList != null) {
                for (int i = 0; i < conditionArrayList.size(); i++) {
                    if (conditionArrayList.get(i) != null) {
                        // Each condition adds its own child's result plus every result cascaded
                        // from that child, so one child id can appear more than once in the list.
                        ArrayList<ConditionResult> result = getIndividualConditionResult(qId, type, conditionArrayList.get(i), answer);
                        conditionResults.addAll(result);
                    }
                }
            }
        }
        return conditionResults;
    }

    @Override
    protected void onPostExecute(ArrayList<ConditionResult> conditionResults) {
        super.onPostExecute(conditionResults);
        Utils.logDebugMessage(TAG, "conditionalityComputation(): Before Start TS: " + System.currentTimeMillis());
        try {
            // onPostExecute runs on the UI thread; an exception while cancelling the dialog is
            // ignored so the callback below is still reached.
            if (loading != null && loading.isShowing()) {
                loading.cancel();
            }
        } catch (Exception e) {

        }
        // Receives the list built in doInBackground, which may be empty but is never null.
        answersICallback.getResponse(conditionResults);
    }

    /**
     * Evaluates one condition of question qId against answer and returns the child's new
     * visibility, followed by the results of recursing into the child's own conditions. A missing
     * child question yields an empty list. If the child has no dependency matching qId and the
     * condition's order id, no result is added for the child itself, but its conditions are still
     * re-evaluated.
     */
    private ArrayList<ConditionResult> getIndividualConditionResult(String qId, String type, Condition condition, String answer) {
        ArrayList<ConditionResult> conditionResults = new ArrayList<>();
        Utils.logDebugMessage(TAG, "condition question id: " + qId);
        String childId = condition.getChildId();
        int orderId = condition.getOrderId();
        String queryType = condition.getQueryType();
        String conditionAnswer = condition.getQueryAnswer();
        Question childQuestion = QuestionHelper.getQuestionById(childId);
        Utils.logDebugMessage(TAG, "condition child question id: " + childId);
        if (childQuestion != null) {
            Utils.logDebugMessage(TAG, "child question is not null");
            ArrayList<Dependency> dependencies = childQuestion.getDependency();
            if (dependencies != null) {
                Utils.logDebugMessage(TAG, "dependency not null");
                // The matched dependency is only checked for null here; it confirms that the child
                // expects this parent in this order slot.
                Dependency dependency = getDependency(qId, orderId, dependencies);
                if (dependency != null) {
                    ConditionResult conditionResult = new ConditionResult();
                    Utils.logDebugMessage("conditionality individual result qT answer type conditionAnswer", queryType + " " + answer + " " + type + " " + conditionAnswer + " " + orderId);
                    // The comparison uses the parent's type and answer against the condition's
                    // query answer, not the child's own data.
                    boolean result = QuestionHelper.getResult(queryType, answer, type, conditionAnswer);
                    Utils.logDebugMessage("conditionality individual result", childId + " " + result + " ");
                    // This stores the outcome in the child's slot for orderId and recombines all
                    // slots. Outcomes written earlier by the child's other parents therefore count
                    // toward the total.
                    boolean totalResult = getTotalResult(childId, result, orderId, childQuestion);
                    Utils.logDebugMessage(TAG, "total result: " + totalResult);
                    conditionResult.setId(childId);
                    conditionResult.setResult(totalResult);
                    conditionResults.add(conditionResult);
                    Utils.logDebugMessage("conditionality child result 1", "qiD:" + qId + " childID:" + childId + " " + totalResult);
                }
            }
            // re-evaluate the conditions of the child question using its current answer
            ArrayList<Condition> conditionArrayList = childQuestion.getCondition();
            String type1 = childQuestion.getType();
            if (conditionArrayList != null && conditionArrayList.size() > 0) {
                for (Condition conditionChild : conditionArrayList) {
                    if (conditionChild != null) {
                        // Stays empty when the child is hidden, absent from the visible list or
                        // has no stored answer. Its own conditions are then evaluated against an
                        // empty answer, which can hide the questions below it.
                        String answerChild = "";
                        if (!tabular) {
                            ConditionMap conditionMap = QuestionHelper.conditionMaps.get(childQuestion.getObjectId());
                            if (conditionMap != null && conditionMap.getShown().equalsIgnoreCase("true")) {
                                // Reuses the child's answer only when its ConditionMap says shown
                                // is "true", the child is in the visible list and the stored
                                // answer is non-empty.
                                if (questionsVisible.contains(childQuestion) && ResponseHelper.answerMap.get(childQuestion.getObjectId()) != null && !ResponseHelper.answerMap.get(childQuestion.getObjectId()).isEmpty()) {
                                    answerChild = ResponseHelper.answerMap.get(childQuestion.getObjectId());
                                }
                            }
                        } else {
                            ConditionMap conditionMap = QuestionHelper.conditionTabularMaps.get(childQuestion.getObjectId());
                            if (conditionMap != null && conditionMap.getShown().equalsIgnoreCase("true")) {
                                // Tabular variant of the same check, using
                                // TabularFrag.questionChild and the answerMinorMap entry keyed by
                                // the child's object id with value appended.
                                if (TabularFrag.questionChild.contains(childQuestion) && ResponseHelper.answerMinorMap.get(childQuestion.getObjectId() + value) != null && !ResponseHelper.answerMinorMap.get(childQuestion.getObjectId() + value).isEmpty()) {
                                    answerChild = ResponseHelper.answerMinorMap.get(childQuestion.getObjectId() + value);
                                }
                            }
                        }
                        Utils.logDebugMessage(TAG, "conditionality answer text " + answerChild);
                        // The child becomes the parent in the recursive call, so the recursion
                        // depth follows the length of the condition chain.
                        ArrayList<ConditionResult> result = getIndividualConditionResult(childId, type1, conditionChild, answerChild);
                        conditionResults.addAll(result);
                        Utils.logDebugMessage(TAG, "conditionality child result 122323 childID: " + childId + " " + result.size());
                    }
                }
            }
        }
        return conditionResults;
    }

    /**
     * Writes result into the first, second or third slot for orderId 0, 1 or 2; other order ids
     * write no slot but still trigger recombination. It then stores the overall result and the
     * shown flag and puts the map back. If the child has no map, nothing is stored and false is
     * returned.
     */
    private boolean getTotalResult(String childId, boolean result, int orderId, Question childQuestion) {
        ConditionMap conditionMap = new ConditionMap();
        if (!tabular) {
            conditionMap = QuestionHelper.conditionMaps.get(childId);
        } else {
            conditionMap = QuestionHelper.conditionTabularMaps.get(childId);
        }
        boolean totalResult = false;
        if (conditionMap != null) {
            switch (orderId) {
                case 0:
                    Utils.logDebugMessage(TAG, "conditionality result individual 0 " + childId + " " + result + " " + orderId);
                    conditionMap.setFirstResult(String.valueOf(result));
                    break;
                case 1:
                    Utils.logDebugMessage(TAG, "conditionality result individual 1 " + childId + " " + result + " " + orderId);
                    conditionMap.setSecondResult(String.valueOf(result));
                    break;
                case 2:
                    Utils.logDebugMessage(TAG, "conditionality result individual 2 " + childId + " " + result + " " + orderId);
                    conditionMap.setThirdResult(String.valueOf(result));
                    break;
                default:
                    break;
            }
            totalResult = getTotalResult(conditionMap, childQuestion);
            // The overall result and shown flag are kept as the strings "true" or "false". The
            // shown flag decides whether getIndividualConditionResult reuses this child's answer
            // when cascading.
            conditionMap.setOverallResult(String.valueOf(totalResult));
            if (totalResult)
                conditionMap.setShown("true");
            else
                conditionMap.setShown("false");
            Utils.logDebugMessage("conditionality result individual total result addds", childId + " " + totalResult + " " + orderId);
            if (!tabular) {
                QuestionHelper.conditionMaps.put(childId, conditionMap);
            } else {
                Utils.logDebugMessage("conditionality result individual total result addds tabular", childId + " " + totalResult + " " + orderId);
                QuestionHelper.conditionTabularMaps.put(childId, conditionMap);
            }
        }
        return totalResult;
    }

    /**
     * Combines slots by the number of dependencies. One uses that dependency's slot, two use the
     * first dependency's operator, three use the first and second operators, and zero or more than
     * three give false. Each dependency's order id picks its slot, so for example order ids 0 and
     * 1 with operator "&" and slots "true" and "false" give false.
     */
    private boolean getTotalResult(ConditionMap conditionMap, Question childQuestion) {
        boolean result = false;
        switch (childQuestion.getDependency().size()) {
            case 1:
                // Boolean.parseBoolean returns false for null or any text other than "true"
                // ignoring case, so a slot never written counts as false.
                result = Boolean.parseBoolean(getIndividualResult(conditionMap, childQuestion.getDependency().get(0).getOrderId()));
                Utils.logDebugMessage("conditionality result value", childQuestion.getObjectId() + " " + result);
                break;
            case 2:
                boolean result1 = Boolean.parseBoolean(getIndividualResult(conditionMap, childQuestion.getDependency().get(0).getOrderId()));
                boolean result2 = Boolean.parseBoolean(getIndividualResult(conditionMap, childQuestion.getDependency().get(1).getOrderId()));
                result = getResultFor2(childQuestion.getDependency().get(0).getOperator(), result1, result2);
                Utils.logDebugMessage("conditionality individual result case 2 get total result", result1 + " " + result2 + " " + childQuestion.getObjectId());
                Utils.logDebugMessage("conditionality result value 2", childQuestion.getObjectId() + " " + result + " " + childQuestion.getDependency().get(0).getOperator());
                break;
            case 3:
                boolean result11 = Boolean.parseBoolean(getIndividualResult(conditionMap, childQuestion.getDependency().get(0).getOrderId()));
                boolean result22 = Boolean.parseBoolean(getIndividualResult(conditionMap, childQuestion.getDependency().get(1).getOrderId()));
                boolean result3 = Boolean.parseBoolean(getIndividualResult(conditionMap, childQuestion.getDependency().get(2).getOrderId()));
                result = getValueFor3(childQuestion.getDependency().get(0).getOperator(), childQuestion.getDependency().get(1).getOperator(), result11, result22, result3);
                Utils.logDebugMessage("conditionality individual result case 3 get total result", result11 + " " + result22 + "  " + result3 + " " + childQuestion.getObjectId());
                Utils.logDebugMessage("conditionality result value 3", childQuestion.getObjectId() + " " + result + " " + childQuestion.getDependency().get(0).getOperator() + " " + childQuestion.getDependency().get(1).getOperator());
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Returns the stored slot string for order ids 0 to 2; any other order id yields "false".
     */
    private String getIndividualResult(ConditionMap conditionMap, int orderId) {
        String result = "false";
        switch (orderId) {
            case 0:
                Utils.logDebugMessage("conditionality result case 0 order id 0", conditionMap.getFirstResult());
                result = conditionMap.getFirstResult();
                break;
            case 1:
                Utils.logDebugMessage("conditionality result case 1 order id 1", conditionMap.getSecondResult());
                result = conditionMap.getSecondResult();
                break;
            case 2:
                Utils.logDebugMessage("conditionality result case 2 order id 2", conditionMap.getThirdResult());
                result = conditionMap.getThirdResult();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * "|" means OR and "&" means AND, matched ignoring case; any other operator gives false.
     */
    private boolean getResultFor2(String op, boolean result1, boolean result2) {
        boolean outcome = false;
        if (op.equalsIgnoreCase("|"))
            if (result1 || result2)
                outcome = true;
            else
                outcome = false;
        else if (op.equalsIgnoreCase("&"))
            return result1 && result2;
        return outcome;
    }

    /**
     * Java gives && higher precedence than ||, so "&" then "|" means (r1 && r2) || r3 and "|" then
     * "&" means r1 || (r2 && r3). For r1 true, r2 false and r3 false, the second gives true and
     * the first false; unrecognised pairs give false.
     */
    private boolean getValueFor3(String op, String op1, boolean result1, boolean result2, boolean result3) {
        boolean outcome = false;

        if (op.equalsIgnoreCase("|") && op1.equalsIgnoreCase("|")) {
            if (result1 || result2 || result3)
                outcome = true;
            else
                outcome = false;
        } else if (op.equalsIgnoreCase("&") && op1.equalsIgnoreCase("&")) {
            return result1 && result2 && result3;
        } else if (op.equalsIgnoreCase("&") && op1.equalsIgnoreCase("|")) {
            return result1 && result2 || result3;
        } else if (op.equalsIgnoreCase("|") && op1.equalsIgnoreCase("&")) {
            return result1 || result2 && result3;
        }

        return outcome;
    }

    /**
     * Returns the first dependency whose parent id equals qId ignoring case and whose order id
     * equals the condition's order id, or null when none matches.
     */
    private Dependency getDependency(String qId, int qOrderId, ArrayList<Dependency> dependencies) {
        Dependency result = null;
        Utils.logDebugMessage(TAG, "dependency match function");
        for (Dependency dependency : dependencies) {
            if (dependency.getParentId().equalsIgnoreCase(qId) && dependency.getOrderId() == qOrderId) {
                result = dependency;
                Utils.logDebugMessage(TAG, "dependency match function" + dependencies.size() + " " + dependency.getOrderId() + " " + dependency.getParentId());
                break;
            }
        }
        return result;
    }
}
