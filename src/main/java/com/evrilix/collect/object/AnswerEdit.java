/*
 * Holds the Gson-mapped fields used to edit an answer: the record _id, its response id, the
 * response family id and an active flag under iA.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

public class AnswerEdit {
	@SerializedName("_id")
    private String objectId;
    @SerializedName("response_id")
    private String responseId;
    @SerializedName("response_family_id")
    private String responseFamilyId;
    /**
     * A missing iA key leaves this false, the Java default, so an absent flag and an inactive one
     * read the same.
     */
    @SerializedName("iA")
    private boolean isActive;


	public String getResponseId() {
		return responseId != null ? responseId : "";
	}

	public void setResponseId(String id) {
		this.responseId = id;
	}

	public String getObjectId() {
		return objectId != null ? objectId : "";
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean active) {
		isActive = active;
	}

	public String getResponseFamilyId() {
		return responseFamilyId != null ? responseFamilyId : "";
	}

	public void setResponseFamilyId(String responseFamilyId) {
		this.responseFamilyId = responseFamilyId;
	}

}
