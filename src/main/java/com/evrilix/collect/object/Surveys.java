/*
 * Holds one survey as Gson maps it from JSON with mostly abbreviated keys: id, title, metadata,
 * status flags, the question list, organisation and owner, SMS and email settings, version
 * strings, response-validation rules, flow details and a response note. Most getters for strings,
 * lists and nested objects return an empty string or a newly built object when the field is null,
 * but getMeta and getOwner return the field unchanged and can return null. Primitive fields fall
 * back to false or 0 when the JSON omits them.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Surveys {

    /**
     * Read through getObjectId and written through setId; both use the JSON key _id.
     */
    @SerializedName("_id")
    private String id;

    @SerializedName("ti")
    private String title;

    @SerializedName("_kmd")
    private MetaData meta;

    @SerializedName("iA")
    private boolean isActive;

    @SerializedName("iD")
    private boolean isDraft;

    @SerializedName("lQ")
    private ArrayList<Question> questions;

    @SerializedName("iM")
    private boolean isMinor;

    /**
     * The se key is held as a plain int, so an absent value reads as 0.
     */
    @SerializedName("se")
    private int section;

    @SerializedName("orgId")
    private String orgId;

    @SerializedName("sRId")
    private String surveyRevisedId;

    @SerializedName("owner")
    private String owner;

    @SerializedName("tp")
    private int type;

    @SerializedName("sc")
    private int sector;

    /**
     * Bound to the JSON key iL and exposed as isValue and setValue.
     */
    @SerializedName("iL")
    private boolean value;

    @SerializedName("iEM")
    private boolean isMail;

    @SerializedName("iS")
    private boolean isSMS;

    @SerializedName("sT")
    private SMS sms;

    @SerializedName("eT")
    private EMAIL email;

    /**
     * The JSON key is force_submit_disabled, so isForceSubmit returning true means that field was
     * true in the source JSON.
     */
    @SerializedName("force_submit_disabled")
    private boolean forceSubmit;

    @SerializedName("version_number")
    private String versionNumber;

    @SerializedName("app_version")
    private String appVersion;

    @SerializedName("response_validation")
    private ArrayList<ResponseValidation> responseValidations;

    @SerializedName("flow_details")
    private FlowDetails flowDetail;

    @SerializedName("response_note")
    private FlaggedNote responseNote;

    public String getObjectId() {
        return id != null ? id : "";
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public void setTitle (String title){
        this.title = title;
    }

    /**
     * Unlike most getters here, returns null when no _kmd object was present.
     */
    public MetaData getMeta() { return meta; }

    public void setMeta(MetaData meta) { this.meta = meta; }

    public boolean isActive() { return isActive; }

    public void setIsActive(boolean isActive) { this.isActive = isActive; }

    public boolean isDraft() { return isDraft;}

    public void setIsDraft(boolean isDraft) { this.isDraft = isDraft; }

    /**
     * A null list yields a new empty list on each call that is not stored, so questions added to
     * it are lost; use setQuestions to keep them.
     */
    public ArrayList<Question> getQuestions() { return questions != null ? questions : new ArrayList<Question>(); }

    public void setQuestions(ArrayList<Question> questions) { this.questions = questions; }

    public void setIsMinor(boolean isMinor){ this.isMinor = isMinor;}

    public boolean isMinor(){ return isMinor;}

    public int getSection() { return section; }

    public void setSection(int section) { this.section = section;}

    public String getOrgId() { return orgId != null ? orgId : "" ; }

    public void setOrgId(String orgId) { this.orgId = orgId;}

    public String getSurveyRevisedId() { return surveyRevisedId != null ?surveyRevisedId : ""; }

    public void setSurveyRevisedId(String surveyRevisedId){ this.surveyRevisedId = surveyRevisedId; }

    /**
     * Returns null, not an empty string, when owner was absent.
     */
    public String getOwner() { return owner; }

    public void setOwner(String owner) { this.owner = owner;}

    public void setId(String id){ this.id = id; }

    public int getType() { return type; }

    public void setType(int type){ this.type =type; }

    public int getSector(){ return sector;}

    public void setSector(int sector){ this.sector = sector; }

    public boolean isValue() { return value; }

    public void setValue(boolean value) { this.value = value; }

    public boolean isMail() { return isMail; }

    public void setIsMail(boolean isMail){ this.isMail = isMail; }

    public boolean isSMS() { return isSMS; }

    public void setIsSMS(boolean isSMS) { this.isSMS = isSMS; }

    /**
     * Each call with a null field builds a fresh SMS, so edits to the returned object are not kept
     * unless passed to setSms; getEmail, getFlowDetail and getResponseNote follow the same rule.
     */
    public SMS getSms() { return sms !=null ? sms : new SMS(); }

    public void setSms(SMS sms) { this.sms =sms; }

    public EMAIL getEmail() { return email != null ? email : new EMAIL(); }

    public void setEmail(EMAIL email) { this.email =email; }

    public boolean isForceSubmit() { return forceSubmit; }

    public void setForceSubmit(boolean forceSubmit) { this.forceSubmit = forceSubmit; }

    public String getVersionNumber() { return versionNumber != null ? versionNumber : ""; }

    public void setVersionNumber(String versionNumber) { this.versionNumber = versionNumber; }

    public String getAppVersion() { return appVersion != null ? appVersion : ""; }

    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }

    public ArrayList<ResponseValidation> getResponseValidations() { return responseValidations != null ? responseValidations : new ArrayList<ResponseValidation>();}

    public void setResponseValidations(ArrayList<ResponseValidation> responseValidations) { this.responseValidations = responseValidations; }

    public FlowDetails getFlowDetail() { return flowDetail != null ? flowDetail : new FlowDetails(); }

    public void setFlowDetail(FlowDetails flowDetail) { this.flowDetail = flowDetail; }

    public FlaggedNote getResponseNote() { return responseNote != null ? responseNote : new FlaggedNote(); }

    public void setResponseNote(FlaggedNote responseNote) { this.responseNote = responseNote; }
}
