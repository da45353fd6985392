/*
 * Gson and Serializable model of one response: ids for survey, revision, user, device,
 * organisation and related records, the answer list and TabularAnswer pairs, flag and monitor
 * data, counts kept as strings, location data and logs. Most getters replace null with "" or a
 * fresh empty collection or object that is not stored back, so changes must go through the
 * setters. getMeta, getTimeTaken, getResponseFlagged and getLocationArray return their fields
 * unchanged and can return null. The boolean fields are primitives, so an absent key deserializes
 * as false.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Response implements Serializable {

  /**
   * Primitive booleans such as this one cannot be null. Under Gson's default settings they are
   * always written, as true or false, even if never set.
   */
  @SerializedName("iD")
  private boolean isDelete;

  @SerializedName("fS")
  private boolean isForceSave;

  @SerializedName("iME")
  private boolean isMediaEnabled;

  /**
   * As with the other String fields, Gson leaves a null value out of its output by default, while
   * the getter still reports "".
   */
  @SerializedName("aV")
  private String appVersion;

  /**
   * The "_id" value, accessed through getObjectId and setObjectId. A response whose id was never
   * set reads back "" here.
   */
  @SerializedName("_id")
  private String id;

  /**
   * The getter returns null here when the key is missing, unlike getDateCreated and
   * getFlaggedNote, which substitute new objects.
   */
  @SerializedName("_kmd")
  private MetaData meta;

  /**
   * When "qA" is absent, getQA returns a new empty list. Adding answers to that list changes
   * nothing, so build a list and pass it to setQa.
   */
  @SerializedName("qA")
  private ArrayList<Answer> qa;

  @SerializedName("pI")
  private String primaryId;

  /**
   * TabularAnswer list under "mA", read with getmAPair. An absent key gives an empty list that is
   * not stored.
   */
  @SerializedName("mA")
  private ArrayList<TabularAnswer> mAPair;

  @SerializedName("iF")
  private boolean isFlag;

  @SerializedName("iA")
  private boolean isActive;

  @SerializedName("rPI")
  private String relativeParentId;

  @SerializedName("po")
  private String position;

  @SerializedName("mU")
  private boolean mediaUpdated;

  @SerializedName("orgId")
  private String orgId;

  @SerializedName("sRId")
  private String surveyRevId;

  @SerializedName("mV")
  private String monitorValue;

  /**
   * This is a boxed Double, so null means no time was recorded, and getTimeTaken returns that null
   * unchanged. Unboxing the result into a double throws NullPointerException.
   */
  @SerializedName("tT")
  private Double timeTaken;

  @SerializedName("dI")
  private String deviceId;

  /**
   * isActive, isFlag and the other booleans work the same way: getOfflineResponse reports false
   * both when "oR" was sent as false and when the key was absent.
   */
  @SerializedName("oR")
  private boolean offlineResponse;

  /**
   * Gson builds one MapLocation per element of the "mL" array. Each element applies its own
   * defaults of "" and an empty list.
   */
  @SerializedName("mL")
  private ArrayList<MapLocation> mapLocation;

  @SerializedName("mBId")
  private String monitorBaseId;

  @SerializedName("uI")
  private String userId;

  /**
   * Creation time as a string under "date_created", kept separate from the DateTime under "dC".
   * Each is stored and read on its own, and neither getter derives one from the other.
   */
  @SerializedName("date_created")
  private String dateCreatedISO;

  /**
   * getDateCreated builds a new DateTime when this field is null. Each call on an unset response
   * therefore returns a different instance, and none is kept.
   */
  @SerializedName("dC")
  private DateTime dateCreated;

  @SerializedName("fUI")
  private String flagUserId;

  @SerializedName("sI")
  private String surveyId;

  @SerializedName("response_id")
  private String responseId;

  /**
   * This count, draft_count and flag_response_count are sent as strings. Parse them with a guard:
   * an absent key reads back as "", and Integer.parseInt("") throws NumberFormatException.
   */
  @SerializedName("offline_count")
  private String offlineCount;

  @SerializedName("option_ids")
  private ArrayList<String> optionIds;

  @SerializedName("fT")
  private String flagType;

  /**
   * Unlike flagType and flagUserId, getResponseFlagged returns this field unchanged, so it can be
   * null.
   */
  @SerializedName("flagged")
  private String responseFlagged;

  /**
   * setGeoCoord stores the caller's list reference, not a copy, so later changes the caller makes
   * to that list show up when Gson writes it.
   */
  @SerializedName("_geoloc")
  private List<Double> geocoord;

  /**
   * getLocationArray returns this field unchanged and may return null, so check it before
   * iterating.
   */
  @SerializedName("location_array")
  private ArrayList<Location> locationArray;

  @SerializedName("draft_count")
  private String draftCount;

  @SerializedName("flag_response_count")
  private String flagResponseCount;

  /**
   * A missing note yields a new FlaggedNote whose own getters return "" and empty lists. Chained
   * reads such as getFlaggedNote().getMessage() therefore never hit null.
   */
  @SerializedName("note")
  private FlaggedNote flaggedNote;

  @SerializedName("logs")
  private ArrayList<Logs> logs;

  @SerializedName("response_parent_id")
  private String responseParentId;

  @SerializedName("app_array")
  private ArrayList<String> appArray;

  @SerializedName("survey_rev_array")
  private ArrayList<String> surveyRevArray;

  /**
   * Untyped map under "monitor". With Gson's default settings, values arrive as strings, doubles,
   * nested maps or lists, so a JSON 5 is read as 5.0.
   */
  @SerializedName("monitor")
  private HashMap<Object, Object> monitorHashMap;

  @SerializedName("response_family_id")
  private String responseFamilyId;

  /**
   * Stored under the "unique_data" key and accessed only through getResponseNote and
   * setResponseNote.
   */
  @SerializedName("unique_data")
  private ArrayList<String> responseNote;

  public ArrayList<String> getResponseNote() {
    return responseNote != null ? responseNote : new ArrayList<>();
  }

  public void setResponseNote(ArrayList<String> responseNote) {
    this.responseNote = responseNote;
  }

  public String getObjectId() {
    return id != null ? id : "";
  }

  public void setObjectId(String id) {
    this.id = id;
  }

  public ArrayList<Answer> getQA() {
    return qa != null ? qa : new ArrayList<>();
  }

  public void setQa(ArrayList<Answer> qa) {
    this.qa = qa;
  }

  public void setGeoCoord(List<Double> geoCoord) {
    geocoord = geoCoord;
  }

  public String getSurveyId() {
    return surveyId != null ? surveyId : "";
  }

  public void setSurveyId(String surveyId) {
    this.surveyId = surveyId;
  }

  public MetaData getMeta() {
    return meta;
  }

  public void setMeta(MetaData meta) {
    this.meta = meta;
  }

  public Double getTimeTaken() {
    return timeTaken;
  }

  public void setTimeTaken(Double time) {
    timeTaken = time;
  }

  public String getDeviceId() {
    return deviceId != null ? deviceId : "";
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getPrimaryId() {
    return primaryId != null ? primaryId : "";
  }

  public void setPrimaryId(String primaryId) {
    this.primaryId = primaryId;
  }

  public ArrayList<TabularAnswer> getmAPair() {
    return mAPair != null ? mAPair : new ArrayList<>();
  }

  public void setmAPair(ArrayList<TabularAnswer> mAPair) {
    this.mAPair = mAPair;
  }

  public boolean isFlag() {
    return isFlag;
  }

  public void setFlag(boolean flag) {
    isFlag = flag;
  }

  public boolean isActive() {
    return isActive;
  }

  public void setActive(boolean active) {
    isActive = active;
  }

  public String getRelativeParentId() {
    return relativeParentId != null ? relativeParentId : "";
  }

  public void setRelativeParentId(String relativeParentId) {
    this.relativeParentId = relativeParentId;
  }

  public String getPosition() {
    return position != null ? position : "";
  }

  public void setPosition(String position) {
    this.position = position;
  }

  public String getOrgId() {
    return orgId != null ? orgId : "";
  }

  public void setOrgId(String orgId) {
    this.orgId = orgId;
  }

  public String getSurveyRevId() {
    return surveyRevId != null ? surveyRevId : "";
  }

  public void setSurveyRevId(String surveyRevId) {
    this.surveyRevId = surveyRevId;
  }

  public String getMonitorValue() {
    return monitorValue != null ? monitorValue : "";
  }

  public void setMonitorValue(String monitorValue) {
    this.monitorValue = monitorValue;
  }

  public boolean getOfflineResponse() {
    return offlineResponse;
  }

  public void setOfflineResponse(boolean offlineResponse) {
    this.offlineResponse = offlineResponse;
  }

  public String getMonitorBaseId() {
    return monitorBaseId != null ? monitorBaseId : "";
  }

  public void setMonitorBaseId(String monitorBaseId) {
    this.monitorBaseId = monitorBaseId;
  }

  public String getUserId() {
    return userId != null ? userId : "";
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public ArrayList<MapLocation> getMapLocation() {
    return mapLocation != null ? mapLocation : new ArrayList<>();
  }

  public void setMapLocation(ArrayList<MapLocation> mapLocation) {
    this.mapLocation = mapLocation;
  }

  public boolean isDelete() {
    return isDelete;
  }

  public void setIsDelete(boolean delete) {
    isDelete = delete;
  }

  public boolean isForceSave() {
    return isForceSave;
  }

  public void setIsForceSave(boolean forceSave) {
    isForceSave = forceSave;
  }

  public boolean isMediaEnabled() {
    return isMediaEnabled;
  }

  public void setIsMediaEnabled(boolean mediaEnabled) {
    isMediaEnabled = mediaEnabled;
  }

  public String getAppVersion() {
    return appVersion != null ? appVersion : "";
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public boolean isMediaUpdated() {
    return mediaUpdated;
  }

  public void setMediaUpdated(boolean mediaUpdated) {
    this.mediaUpdated = mediaUpdated;
  }

  public DateTime getDateCreated() {
    return dateCreated != null ? dateCreated : new DateTime();
  }

  public void setDateCreated(DateTime dateCreated) {
    this.dateCreated = dateCreated;
  }

  public String getFlagUserId() {
    return flagUserId != null ? flagUserId : "";
  }

  public void setFlagUserId(String flagUserId) {
    this.flagUserId = flagUserId;
  }

  public String getResponseId() {
    return responseId != null ? responseId : "";
  }

  public void setResponseId(String responseId) {
    this.responseId = responseId;
  }

  public String getOfflineCount() {
    return offlineCount != null ? offlineCount : "";
  }

  public void setOfflineCount(String offlineCount) {
    this.offlineCount = offlineCount;
  }

  public ArrayList<String> getOptionIds() {
    return optionIds != null ? optionIds : new ArrayList<>();
  }

  public void setOptionIds(ArrayList<String> optionIds) {
    this.optionIds = optionIds;
  }

  public String getFlagType() {
    return flagType != null ? flagType : "";
  }

  public void setFlagType(String flagType) {
    this.flagType = flagType;
  }

  public String getResponseFlagged() {
    return responseFlagged;
  }

  public void setResponseFlagged(String flagged) {
    this.responseFlagged = flagged;
  }

  public ArrayList<Location> getLocationArray() {
    return locationArray;
  }

  public void setLocationArray(ArrayList<Location> locationArray) {
    this.locationArray = locationArray;
  }

  public String getDraftCount() {
    return draftCount != null ? draftCount : "";
  }

  public void setDraftCount(String draftCount) {
    this.draftCount = draftCount;
  }

  public String getFlagResponseCount() {
    return flagResponseCount != null ? flagResponseCount : "";
  }

  public void setFlagResponseCount(String flagResponseCount) {
    this.flagResponseCount = flagResponseCount;
  }

  public FlaggedNote getFlaggedNote() {
    return flaggedNote != null ? flaggedNote : new FlaggedNote();
  }

  public void setFlaggedNote(FlaggedNote flaggedNote) {
    this.flaggedNote = flaggedNote;
  }

  public ArrayList<Logs> getLogs() {
    return logs != null ? logs : new ArrayList<>();
  }

  public void setLogs(ArrayList<Logs> logs) {
    this.logs = logs;
  }

  public String getResponseParentId() {
    return responseParentId != null ? responseParentId : "";
  }

  public void setResponseParentId(String responseParentId) {
    this.responseParentId = responseParentId;
  }

  public String getDateCreatedISO() {
    return dateCreatedISO != null ? dateCreatedISO : "";
  }

  public void setDateCreatedISO(String dateCreatedISO) {
    this.dateCreatedISO = dateCreatedISO;
  }

  public ArrayList<String> getAppArray() {
    return appArray != null ? appArray : new ArrayList<>();
  }

  public void setAppArray(ArrayList<String> appArray) {
    this.appArray = appArray;
  }

  public ArrayList<String> getSurveyRevArray() {
    return surveyRevArray != null ? surveyRevArray : new ArrayList<>();
  }

  public void setSurveyRevArray(ArrayList<String> surveyRevArray) {
    this.surveyRevArray = surveyRevArray;
  }

  /**
   * For a missing "monitor" key, a new empty map is returned on each call. Put entries into a map
   * and pass it to setMonitorHashMap instead.
   */
  public HashMap<Object, Object> getMonitorHashMap() {
    return monitorHashMap != null ? monitorHashMap : new HashMap<>();
  }

  public void setMonitorHashMap(HashMap<Object, Object> monitorHashMap) {
    this.monitorHashMap = monitorHashMap;
  }

  public String getResponseFamilyId() {
    return responseFamilyId != null ? responseFamilyId : "";
  }

  public void setResponseFamilyId(String responseFamilyId) {
    this.responseFamilyId = responseFamilyId;
  }
}
