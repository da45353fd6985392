/*
 * Gson wrapper for the "answers" array, deserialized into Monitor objects. A missing array reads
 * back as a new empty list that is not stored.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MonitorValueResponseData {

  @SerializedName("answers")
  private ArrayList<Monitor> responses;

  public ArrayList<Monitor> getResponses() {
    return responses != null ? responses : new ArrayList<>();
  }

  public void setResponses(ArrayList<Monitor> responses) {
    this.responses = responses;
  }
}
