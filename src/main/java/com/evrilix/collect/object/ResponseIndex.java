/*
 * Serializable summary of one survey response: ids, survey title, state, time taken, time stamp, a
 * list of unique data strings and an answer size, all kept as strings. Getters return "" or a new
 * empty list for unset fields. responseId and answerSize have setters only.
 */
package com.evrilix.collect.object;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseIndex implements Serializable {

    private String id;

    private String surveyTitle;

    private String state;

    private String timeTaken;

    private String timeStamp;

    private ArrayList<String> uniqueData;

    private String responseId;

    private String answerSize;

    public String getId() {
        return id != null ? id : "";
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSurveyTitle() {
        return surveyTitle != null ? surveyTitle : "";
    }

    public void setSurveyTitle(String surveyTitle) {
        this.surveyTitle = surveyTitle;
    }

    public String getState() {
        return state != null ? state : "";
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTimeTaken() {
        return timeTaken != null ? timeTaken : "";
    }

    public void setTimeTaken(String timeTaken) {
        this.timeTaken = timeTaken;
    }

    public String getTimeStamp() {
        return timeStamp != null ? timeStamp : "";
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public ArrayList<String> getUniqueData() {
        // When the list is unset, each call returns a new empty list, so adding to the returned
        // list stores nothing; setUniqueData is what keeps a list.
        return uniqueData != null ? uniqueData : new ArrayList<>();
    }

    public void setUniqueData(ArrayList<String> uniqueData) {
        this.uniqueData = uniqueData;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public void setAnswerSize(String answerSize) {
        this.answerSize = answerSize;
    }
}
