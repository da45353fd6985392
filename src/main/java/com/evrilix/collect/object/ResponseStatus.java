/*
 * Realm model row with a String primary key, one boolean, and constants naming both fields for use
 * in queries.
 */
package com.evrilix.collect.object;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Records whether a particular response id has been stored on the server
 */
public class ResponseStatus extends RealmObject {

  /**
   * Realm keeps one row per responseId. copyToRealmOrUpdate replaces an existing row, while
   * copyToRealm with a repeated id throws.
   */
  @PrimaryKey
  private String responseId;

  private boolean status;

  public static final String RESPONSE_ID = "responseId";

  public static final String STATUS = "status";

  public String getResponseId() {
    return responseId;
  }

  public void setResponseId(String responseId) {
    this.responseId = responseId;
  }

  public boolean isStatus() {
    return status;
  }

  public void setStatus(boolean status) {
    this.status = status;
  }
}
