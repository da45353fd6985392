/*
 * Gson data holder for a message and two lists of FlaggedQuestion entries, read from the keys
 * "fQIds", "msg" and "uQIds". Each getter replaces a null field with "" or a new empty list. That
 * list is not stored, so items added to it are kept only after the matching setter has installed a
 * real list.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FlaggedNote {

  @SerializedName("fQIds")
  private ArrayList<FlaggedQuestion> flaggedQuestions;

  @SerializedName("msg")
  private String message;

  @SerializedName("uQIds")
  private ArrayList<FlaggedQuestion> uniqueQuestions;

  public ArrayList<FlaggedQuestion> getFlaggedQuestions() {
    return flaggedQuestions != null ? flaggedQuestions : new ArrayList<>();
  }

  public void setFlaggedQuestions(ArrayList<FlaggedQuestion> flaggedQuestions) {
    this.flaggedQuestions = flaggedQuestions;
  }

  public String getMessage() {
    return message != null ? message : "";
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public ArrayList<FlaggedQuestion> getUniqueQuestions() {
    return uniqueQuestions != null ? uniqueQuestions : new ArrayList<>();
  }

  public void setUniqueQuestions(ArrayList<FlaggedQuestion> uniqueQuestions) {
    this.uniqueQuestions = uniqueQuestions;
  }
}
