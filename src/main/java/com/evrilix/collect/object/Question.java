/*
 * Gson model of a question record: id, alias, type, title, help text, two flags, an Appendix,
 * Dependency and Condition lists, and MetaData under "_kmd". Getters turn missing strings into ""
 * and missing lists or a missing Appendix into new empty instances, so display code needs no null
 * checks. These defaults are never written back into the fields.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Question {

  @SerializedName("_id")
  private String id;

  @SerializedName("al")
  private String alias;

  @SerializedName("dp")
  private ArrayList<Dependency> dependency;

  @SerializedName("ap")
  private Appendix appendix;

  @SerializedName("cd")
  private ArrayList<Condition> condition;

  @SerializedName("tp")
  private String type;

  @SerializedName("sI")
  private String surveyId;

  /**
   * This is a primitive flag, so Gson leaves it false when the key is absent. A missing value and
   * an explicit false therefore look the same.
   */
  @SerializedName("iM")
  private boolean isMandatory;

  @SerializedName("ti")
  private String title;

  @SerializedName("iA")
  private boolean isActive;

  @SerializedName("hl")
  private String helpText;

  @SerializedName("_kmd")
  private MetaData meta;

  /**
   * Reads the "_id" value. The matching setter is setId, not setObjectId.
   */
  public String getObjectId() {
    return id != null ? id : "";
  }

  /**
   * When no Appendix was parsed, a new one is built on each call. Changes to it are lost unless it
   * is passed to setAppendix.
   */
  public Appendix getAppendix() {
    return appendix != null ? appendix : new Appendix();
  }

  public String getType() {
    return type != null ? type : "";
  }

  public String getHelpText() {
    return helpText != null ? helpText : "";
  }

  public String getTitle() {
    return title != null ? title : "";
  }

  public boolean isMandatory() {
    return isMandatory;
  }

  public boolean isActive() {
    return isActive;
  }

  public ArrayList<Dependency> getDependency() {
    return dependency != null ? dependency : new ArrayList<>();
  }

  public String getAlias() {
    return alias != null ? alias : "";
  }

  public String getSurveyId() {
    return surveyId != null ? surveyId : "";
  }

  public ArrayList<Condition> getCondition() {
    return condition != null ? condition : new ArrayList<>();
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * Unlike the other getters, this returns the field unchanged, so it is null when "_kmd" was
   * missing.
   */
  public MetaData getMeta() {
    return meta;
  }

  public void setMeta(MetaData meta) {
    this.meta = meta;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setHelpText(String helpText) {
    this.helpText = helpText;
  }

  public void setIsActive(boolean active) {
    isActive = active;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public void setAppendix(Appendix appendix) {
    this.appendix = appendix;
  }

  public void setCondition(ArrayList<Condition> condition) {
    this.condition = condition;
  }

  public void setDependency(ArrayList<Dependency> dependency) {
    this.dependency = dependency;
  }

  public void setSurveyId(String surveyId) {
    this.surveyId = surveyId;
  }

  public void setIsMandatory(boolean mandatory) {
    isMandatory = mandatory;
  }
}
