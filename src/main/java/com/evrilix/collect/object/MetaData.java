package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

/**
 * All entities have meta data related to last modified time and the time when it was created over the server
 */
public class MetaData {

  /**
   * Contains last modified time of the entity
   */
  @SerializedName("lmt")
  private String lastModifiedTime;

  /**
   * Contains the entity creation time over server
   */
  @SerializedName("ect")
  private String entityCreationTime;

  /**
   * Times are kept as the raw strings the server sends, with no parsing. Absent values read as "",
   * so code comparing times must treat "" as unknown.
   */
  public String getLastModifiedTime() {
    return lastModifiedTime != null ? lastModifiedTime : "";
  }

  public void setLastModifiedTime(String lastModifiedTime) {
    this.lastModifiedTime = lastModifiedTime;
  }

  public String getEntityCreationTime() {
    return entityCreationTime != null ? entityCreationTime : "";
  }

  public void setEntityCreationTime(String entityCreationTime) {
    this.entityCreationTime = entityCreationTime;
  }
}
