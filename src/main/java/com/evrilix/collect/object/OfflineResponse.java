/*
 * Serializable value object holding answer, device and user ids, a response type and a list of
 * strings. It has no Gson annotations. Each getter replaces null with "" or a new empty list, so
 * callers never see null, but items added to that empty list are not kept unless setUniqueData
 * stored a real list first.
 */
package com.evrilix.collect.object;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

public class OfflineResponse implements Serializable {

  private String answerId;

  private String deviceId;

  private Context context;

  private String userId;

  private String responseType;

  private ArrayList<String> uniqueData;

  public String getAnswerId() {
    return answerId != null ? answerId : "";
  }

  public void setAnswerId(String answerId) {
    this.answerId = answerId;
  }

  public String getUserId() {
    return userId != null ? userId : "";
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getDeviceId() {
    return deviceId != null ? deviceId : "";
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getResponseType() {
    return responseType != null ? responseType : "";
  }

  public void setResponseType(String responseType) {
    this.responseType = responseType;
  }

  public ArrayList<String> getUniqueData() {
    return uniqueData != null ? uniqueData : new ArrayList<>();
  }

  public void setUniqueData(ArrayList<String> uniqueData) {
    this.uniqueData = uniqueData;
  }
}
