/*
 * Gson holder for a pair of string bounds under "high" and "low". Both getters return "" instead
 * of null, so code that parses them must handle an empty value.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

public class Limit {

  @SerializedName("high")
  private String high;

  @SerializedName("low")
  private String low;

  public String getHigh() {
    return high != null ? high : "";
  }

  public void setHigh(String high) {
    this.high = high;
  }

  public String getLow() {
    return low != null ? low : "";
  }

  public void setLow(String low) {
    this.low = low;
  }
}
