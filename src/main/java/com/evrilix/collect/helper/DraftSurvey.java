/*
 * A Serializable bean holding a draft survey response: keyed maps and lists for answers, timings,
 * images, options and related drafts, plus identifier strings. Most getters never return null.
 * When a field is unset they hand back a new empty collection or an empty string, but that
 * fallback is not stored, so edits to it are lost unless passed back through the matching setter.
 * getId, getLogs, getUserId, getSurveyId and getOrgId return the raw field and can yield null.
 * Setters keep the caller's reference rather than copying it.
 */
package com.evrilix.collect.helper;

import com.evrilix.collect.object.Logs;
import com.evrilix.collect.object.MapLocation;
import com.evrilix.collect.object.TabularAnswer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Java serialization requires every value stored in these maps and lists, including Logs,
 * MapLocation and TabularAnswer entries, to be serializable too, or writing a draft throws
 * NotSerializableException.
 */
public class DraftSurvey implements Serializable {



    /**
     * Read back as is, so getId returns null when it was never set.
     */
    private String id;
    private ArrayList<String> questionIds;
    /**
     * Maps typed Object to Object accept any key and value type. Readers must cast, and a wrong
     * cast fails only at read time with ClassCastException.
     */
    private HashMap<Object, Object> minorQuestions;
    private HashMap<Object, Object> answers;
    private HashMap<Object, Object> minorAnswer;
    private HashMap<Object, Object> time;
    private HashMap<Object, Object> minorTime;
    private HashMap<Object, Object> minorAnswerSize;
    private HashMap<Object, Object> minorQuestionSize;
    /**
     * Image name and path maps are separate fields, and nothing here keeps their keys aligned;
     * callers must do that.
     */
    private HashMap<Object, Object> imageName;
    private HashMap<Object, Object> imagePath;
    private HashMap<Object, Object> imageMinorName;
    private HashMap<Object, Object> imageMinorPath;
    private HashMap<Object, Object> answerBy;
    private HashMap<Object, Object> timeMinor;
    private HashMap<Object, Object> relativeDraft;
    private HashMap<Object, Object> monitor;
    private HashMap<Object, Object> monitorValue;
    private HashMap<Object, Object> optionIds;
    private HashMap<Object, Object> optionMinorIds;
    private HashMap<Object, Object> mediaRecordingFlag;
    private ArrayList<String> relativeIds;
    private ArrayList<Logs> logs;
    private ArrayList<TabularAnswer> tabularAnswers;
    /**
     * Read and written through getAppVersion and setAppVersion, whose names differ from this
     * field's.
     */
    private ArrayList<String> appVersionArray;
    private String responseId;
    private String parentResponseId;
    private String monitorBaseId;
    private String submissionTime;
    private String surveyRevId;
    private ArrayList<String> surveyRevArrayId;
    private String responseFamilyId;
    private String state;
    private String duration;
    private String orgId;
    private String userId;
    private String surveyId;
    /**
     * The only map here with typed keys and values: String keys to MapLocation objects.
     */
    private HashMap<String,MapLocation> mapLocations;
    private HashMap<Object, Object> optionCode;
    private String primaryId;

    /**
     * Leaves every field null. The getters' fallbacks make a new draft read as empty collections
     * and strings.
     */
    public DraftSurvey() {
    }

    public String getId() {
        return this.id;
    }

    public void setId ( String id ) {
        this.id = id;
    }

    public ArrayList<String> getQuestionIds() {
        // While the field is null, each call builds a new empty list, so two calls return
        // different objects and adding to either leaves the draft unchanged. Store a list with
        // setQuestionIds first to edit it in place.
        return this.questionIds!=null?this.questionIds:new ArrayList<String>();
    }

    public void setQuestionIds ( ArrayList<String> questionIds ) {
        // Stores the caller's list itself, so later changes made through either reference are seen
        // by both.
        this.questionIds = questionIds;
    }

    public HashMap<Object, Object> getAnswers() {
        // Same fallback rule as getQuestionIds: a null map yields a new empty map that is not
        // attached to the draft.
        return this.answers!=null?this.answers:new HashMap<Object, Object>();
    }

    public void setAnswers ( HashMap<Object, Object> answers ) {
        this.answers = answers;
    }

    public HashMap<Object, Object> getTime() {
        return this.time!=null?this.time:new HashMap<Object, Object>();
    }

    public void setTime ( HashMap<Object, Object> time ) {
        this.time = time;
    }

    public HashMap<Object, Object> getMinorAnswer() {
        return this.minorAnswer!=null?this.minorAnswer:new HashMap<Object, Object>();
    }

    public void setMinorAnswer ( HashMap<Object, Object> minorAnswer ) {
        this.minorAnswer = minorAnswer;
    }

    public HashMap<Object, Object> getMinorTime() {
        return this.minorTime!=null?this.minorTime:new HashMap<Object, Object>();
    }

    public void setMinorTime ( HashMap<Object, Object> minorTime ) {
        this.minorTime = minorTime;
    }

    public HashMap<Object, Object> getImageName() {
        return this.imageName!=null?this.imageName:new HashMap<Object, Object>();
    }

    public void setImageName ( HashMap<Object, Object> imageName ) {
        this.imageName = imageName;
    }

    public HashMap<Object, Object> getImagePath() {
        return this.imagePath!=null?this.imagePath:new HashMap<Object, Object>();
    }

    public void setImagePath ( HashMap<Object, Object> imagePath ) {
        this.imagePath = imagePath;
    }

    public HashMap<Object, Object> getImageMinorName() {
        return this.imageMinorName!=null?this.imageMinorName:new HashMap<Object, Object>();
    }

    public void setImageMinorName ( HashMap<Object, Object> imageMinorName ) {
        this.imageMinorName = imageMinorName;
    }

    public HashMap<Object, Object> getImageMinorPath() {
        return this.imageMinorPath!=null?this.imageMinorPath:new HashMap<Object, Object>();
    }

    public void setImageMinorPath ( HashMap<Object, Object> imageMinorPath ) {
        this.imageMinorPath = imageMinorPath;
    }

    public HashMap<Object, Object> getMinorAnswerSize() {
        return this.minorAnswerSize!=null?this.minorAnswerSize:new HashMap<Object, Object>();
    }

    public void setMinorAnswerSize ( HashMap<Object, Object> minorAnswerSize ) {
        this.minorAnswerSize = minorAnswerSize;
    }

    public HashMap<Object, Object> getMinorQuestionSize() {
        return this.minorQuestionSize!=null?this.minorQuestionSize:new HashMap<Object, Object>();
    }

    public void setMinorQuestionSize ( HashMap<Object, Object> minorQuestionSize ) {
        this.minorQuestionSize = minorQuestionSize;
    }

    public String getDuration() {
        // Null becomes the empty string, so callers cannot tell an unset duration from one set to
        // empty.
        return this.duration!=null?this.duration:"";
    }

    public void setDuration ( String duration ) {
        this.duration = duration;
    }

    public HashMap<Object, Object> getAnswerBy() {
        return this.answerBy!=null?this.answerBy:new HashMap<Object, Object>();
    }

    public void setAnswerBy ( HashMap<Object, Object> answerBy ) {
        this.answerBy = answerBy;
    }

    public HashMap<Object, Object> getTimeMinor() {
        return this.timeMinor!=null?this.timeMinor:new HashMap<Object, Object>();
    }

    public void setTimeMinor ( HashMap<Object, Object> timeMinor ) {
        this.timeMinor = timeMinor;
    }

    public HashMap<Object, Object> getRelativeDraft() {
        // relativeDraft and relativeIds are independent fields, and setting one does not touch the
        // other.
        return this.relativeDraft!=null?this.relativeDraft:new HashMap<Object, Object>();
    }

    public void setRelativeDraft ( HashMap<Object, Object> relativeDraft ) {
        this.relativeDraft = relativeDraft;
    }

    public ArrayList<String> getRelativeIds() {
        return this.relativeIds!=null?this.relativeIds:new ArrayList<String>();
    }

    public void setRelativeIds ( ArrayList<String> relativeIds ) {
        this.relativeIds = relativeIds;
    }

    public HashMap<Object, Object> getMonitor() {
        return this.monitor!=null?this.monitor:new HashMap<Object, Object>();
    }

    public void setMonitor ( HashMap<Object, Object> monitor ) {
        this.monitor = monitor;
    }

    public HashMap<Object, Object> getMonitorValue() {
        return this.monitorValue!=null?this.monitorValue:new HashMap<Object, Object>();
    }

    public void setMonitorValue ( HashMap<Object, Object> monitorValue ) {
        this.monitorValue = monitorValue;
    }

    public String getMonitorBaseId() {
        return this.monitorBaseId!=null?this.monitorBaseId:"";
    }

    public void setMonitorBaseId ( String monitorBaseId ) {
        this.monitorBaseId = monitorBaseId;
    }

    public HashMap<Object, Object> getMinorQuestions() {
        return this.minorQuestions!=null?this.minorQuestions:new HashMap<Object, Object>();
    }

    public void setMinorQuestions ( HashMap<Object, Object> minorQuestions ) {
        this.minorQuestions = minorQuestions;
    }

    public String getResponseId() {
        return this.responseId!=null?this.responseId:"";
    }

    public void setResponseId ( String responseId ) {
        this.responseId = responseId;
    }

    public HashMap<Object, Object> getOptionIds() {
        return this.optionIds!=null?this.optionIds:new HashMap<Object, Object>();
    }

    public void setOptionIds ( HashMap<Object, Object> optionIds ) {
        this.optionIds = optionIds;
    }

    public HashMap<Object, Object> getOptionMinorIds() {
        return this.optionMinorIds!=null?this.optionMinorIds:new HashMap<Object, Object>();
    }

    public void setOptionMinorIds ( HashMap<Object, Object> optionMinorIds ) {
        this.optionMinorIds = optionMinorIds;
    }

    public ArrayList<Logs> getLogs() {
        // Returns the field directly, with no empty fallback. It is null on a new draft, so
        // callers must check before iterating or adding.
        return this.logs;
    }

    public void setLogs ( ArrayList<Logs> logs ) {
        this.logs = logs;
    }

    public String getParentResponseId() {
        // Gives the empty string when unset, the same rule as every String getter here except id,
        // userId, surveyId and orgId.
        return this.parentResponseId!=null?this.parentResponseId:"";
    }

    public void setParentResponseId ( String parentResponseId ) {
        this.parentResponseId = parentResponseId;
    }

    public ArrayList<TabularAnswer> getTabularAnswers() {
        return this.tabularAnswers!=null?this.tabularAnswers:new ArrayList<TabularAnswer>();
    }

    public void setTabularAnswers ( ArrayList<TabularAnswer> tabularAnswers ) {
        this.tabularAnswers = tabularAnswers;
    }

    public String getUserId() {
        // No fallback: this stays null until setUserId is called.
        return this.userId;
    }

    public void setUserId ( String userId ) {
        this.userId = userId;
    }

    public String getSurveyId() {
        return this.surveyId;
    }

    public void setSurveyId ( String surveyId ) {
        this.surveyId = surveyId;
    }

    public String getOrgId() {
        // Also returned raw, so a null organisation id passes straight to the caller.
        return this.orgId;
    }

    public void setOrgId ( String orgId ) {
        this.orgId = orgId;
    }

    public ArrayList<String> getAppVersion() {
        // Backed by appVersionArray, and the empty-list fallback is new on each call.
        return this.appVersionArray!=null?this.appVersionArray:new ArrayList<String>();
    }

    public void setAppVersion ( ArrayList<String> appVersion ) {
        // Stores into appVersionArray, the field getAppVersion reads.
        this.appVersionArray = appVersion;
    }

    public HashMap<Object, Object> getMediaRecordingFlag() {
        return this.mediaRecordingFlag!=null?this.mediaRecordingFlag:new HashMap<Object, Object>();
    }

    public void setMediaRecordingFlag ( HashMap<Object, Object> mediaRecordingFlag ) {
        this.mediaRecordingFlag = mediaRecordingFlag;
    }

    public HashMap<String,MapLocation> getMapLocations() {
        // The fallback map is new on each call, so put calls on it are lost. Build a map and pass
        // it to setMapLocations instead.
        return this.mapLocations!=null?this.mapLocations:new HashMap<String,MapLocation>();
    }

    public void setMapLocations ( HashMap<String,MapLocation> mapLocations ) {
        this.mapLocations = mapLocations;
    }

    public String getSubmissionTime() {
        return this.submissionTime!=null?this.submissionTime:"";
    }

    public void setSubmissionTime ( String submissionTime ) {
        this.submissionTime = submissionTime;
    }

    public String getState() {
        return this.state!=null?this.state:"";
    }

    public void setState ( String state ) {
        this.state = state;
    }

    public String getSurveyRevId() {
        return this.surveyRevId!=null?this.surveyRevId:"";
    }

    public void setSurveyRevId ( String surveyRevId ) {
        this.surveyRevId = surveyRevId;
    }

    public ArrayList<String> getSurveyRevArrayId() {
        // Separate from surveyRevId: setting the single revision id does not add it to this list,
        // nor the reverse.
        return this.surveyRevArrayId!=null?this.surveyRevArrayId:new ArrayList<String>();
    }

    public void setSurveyRevArrayId ( ArrayList<String> surveyRevArrayId ) {
        this.surveyRevArrayId = surveyRevArrayId;
    }

    public String getResponseFamilyId() {
        return this.responseFamilyId!=null?this.responseFamilyId:"";
    }

    public void setResponseFamilyId ( String responseFamilyId ) {
        this.responseFamilyId = responseFamilyId;
    }

    public HashMap<Object, Object> getOptionCode() {
        // As with the other Object-keyed maps, values are untyped and readers must cast them.
        return this.optionCode!=null?this.optionCode:new HashMap<Object, Object>();
    }

    public void setOptionCode ( HashMap<Object, Object> optionCode ) {
        this.optionCode = optionCode;
    }

    public String getPrimaryId() {
        // Returns the empty string while unset, like the other id getters that have a fallback.
        return this.primaryId!=null?this.primaryId:"";
    }

    public void setPrimaryId ( String primaryId ) {
        this.primaryId = primaryId;
    }
}
