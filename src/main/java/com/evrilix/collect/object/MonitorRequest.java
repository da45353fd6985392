/*
 * Gson request body with one survey id under "sId". The field starts as "", so a request that is
 * never set still sends the key with an empty value.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

public class MonitorRequest {

  @SerializedName("sId")
  private String surveyId = "";

  public String getSurveyId() {
    return surveyId != null ? surveyId : "";
  }

  public void setSurveyId(String surveyId) {
    this.surveyId = surveyId;
  }
}
