/*
 * Describes a stored file attached to an answer: the owning user id, a link, a file id and two
 * flags, filled through @Key by the google-http-client JSON parser. Each String getter returns an
 * empty string when its value is null.
 */
package com.evrilix.collect.object;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public class AnswerFile extends GenericJson {
    @Key("_id")
    private String id;

    @Key("uI")
    private String userId;

    @Key("fL")
    private String fileLink;

    /**
     * The sF and uF flags are primitives, so a record without them reads as false, and
     * getSingleFile or getUploadedFile cannot tell an absent flag from a false one.
     */
    @Key("sF")
    private boolean singleFile;

    @Key("fI")
    private String fileId;

    @Key("uF")
    private boolean uploadedFile;

    public String getId() {
        return id != null ? id : "";
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId != null ? userId : "";
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFileLink() {
        return fileLink != null ? fileLink : "";
    }

    public void setFileLink(String fileLink) {
        this.fileLink = fileLink;
    }

    public boolean getSingleFile() {
        return singleFile;
    }

    public void setSingleFile(boolean singleFile) {
        this.singleFile = singleFile;
    }

    public String getFileId() {
        return fileId != null ? fileId : "";
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public boolean getUploadedFile() {
        return uploadedFile;
    }

    public void setUploadedFile(boolean uploadedFile) {
        this.uploadedFile = uploadedFile;
    }
}
