/*
 * Gson holder linking the id stored under "qId" to a list of strings under "lA". The getters
 * return "" or a new, unattached empty list when a value is missing.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MapLocation {
  @SerializedName("qId")
  private String id;

  @SerializedName("lA")
  private ArrayList<String> latLngs;

  public ArrayList<String> getLatLngs() {
    return latLngs != null ? latLngs : new ArrayList<>();
  }

  public void setLatLngs(ArrayList<String> latLngs) {
    this.latLngs = latLngs;
  }

  public String getId() {
    return id != null ? id : "";
  }

  public void setId(String id) {
    this.id = id;
  }
}
