/*
 * Serializable Gson holder for one string under "link". The field is public, so reading it
 * directly skips the getter's substitution of "" for null.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OverviewObject implements Serializable {

  @SerializedName("link")
  public String link;

  public void setLink(String link) {
    this.link = link;
  }

  public String getLink() {
    return link != null ? link : "";
  }
}
