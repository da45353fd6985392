/*
 * Holds one response-validation rule read by Gson from JSON keys such as conditions,
 * force_submit_action and required_question_ids: a key, display text, a list of conditions, three
 * action strings and the ids of required questions. Each getter replaces a null field with an
 * empty string or a new empty list, so callers need no null checks, while each setter stores its
 * argument as given, null included.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseValidation {
    @SerializedName("key")
    private String key;

    @SerializedName("text")
    private String text;

    @SerializedName("conditions")
    private ArrayList<ResponseConditions> responseConditions;

    @SerializedName("force_submit_action")
    private String forceSubmitAction;

    @SerializedName("failure_action")
    private String failureAction;

    @SerializedName("success_action")
    private String successAction;

    @SerializedName("required_question_ids")
    private ArrayList<String> requiredQuestionIds;


    public String getKey() {
        return this.key != null ? this.key : "";
    }

    public void setKey(String key) {
        this.key = key;
    }


    public String getText() {
        return this.text != null ? this.text : "";
    }

    public void setText(String text) {
        this.text = text;
    }


    /**
     * Returns the stored list itself when present, so changes to it affect this object; when the
     * field is null a new list is built on every call, and anything added to that list is not
     * kept.
     */
    public ArrayList<ResponseConditions> getResponseConditions() {
        return this.responseConditions != null ? this.responseConditions : new ArrayList<ResponseConditions>();
    }

    public void setResponseConditions(ArrayList<ResponseConditions> responseConditions) {
        this.responseConditions = responseConditions;
    }


    public String getForceSubmitAction() {
        return this.forceSubmitAction != null ? this.forceSubmitAction : "";
    }

    public void setForceSubmitAction(String forceSubmitAction) {
        this.forceSubmitAction = forceSubmitAction;
    }


    public String getFailureAction() {
        return this.failureAction != null ? this.failureAction : "";
    }

    public void setFailureAction(String failureAction) {
        this.failureAction = failureAction;
    }


    public String getSuccessAction() {
        return this.successAction != null ? this.successAction : "";
    }

    public void setSuccessAction(String successAction) {
        this.successAction = successAction;
    }


    /**
     * Same rule as getResponseConditions: a null field yields a fresh empty list that is not
     * stored.
     */
    public ArrayList<String> getRequiredQuestionIds() {
        return this.requiredQuestionIds != null ? this.requiredQuestionIds : new ArrayList<String>();
    }

    public void setRequiredQuestionIds(ArrayList<String> requiredQuestionIds) {
        this.requiredQuestionIds = requiredQuestionIds;
    }



}
