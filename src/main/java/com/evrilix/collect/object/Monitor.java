/*
 * Gson holder for one element of MonitorValueResponseData's "answers" array. It carries a
 * reference, a list of values, and a string that is read from "aId" into the field named
 * responses.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Monitor {

  /**
   * The "aId" key fills this field, which is exposed through getResponses and setResponses. A
   * missing key reads back as "".
   */
  @SerializedName("aId")
  private String responses;

  @SerializedName("ref")
  private String reference;

  @SerializedName("values")
  private ArrayList<String> values;

  public String getReference() {
    return reference != null ? reference : "";
  }

  public void setReference(String reference) {
    this.reference = reference;
  }

  public ArrayList<String> getValues() {
    return values != null ? values : new ArrayList<>();
  }

  public void setValues(ArrayList<String> values) {
    this.values = values;
  }

  public String getResponses() {
    return responses != null ? responses : "";
  }

  public void setResponses(String responses) {
    this.responses = responses;
  }
}
