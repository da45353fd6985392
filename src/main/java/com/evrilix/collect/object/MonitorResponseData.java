/*
 * Gson holder for two counts kept as strings, read from "all" and "this". The getters return ""
 * when a key is absent, so check for an empty string before converting to a number.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

public class MonitorResponseData {

  @SerializedName("all")
  private String allCount;

  @SerializedName("this")
  private String userCount;

  public String getAllCount() {
    return allCount != null ? allCount : "";
  }

  public void setAllCount(String allCount) {
    this.allCount = allCount;
  }

  public String getUserCount() {
    return userCount != null ? userCount : "";
  }

  public void setUserCount(String userCount) {
    this.userCount = userCount;
  }
}
