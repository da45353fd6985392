// Stand-in for Kinvey Java 2.x com.kinvey.java.model.FileMetaData (metadata of a stored file).
package com.kinvey.java.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public class FileMetaData extends GenericJson {

    @Key("_id")
    private String id;

    @Key("_filename")
    private String fileName;

    @Key("size")
    private Long size;

    @Key("_public")
    private Boolean isPublic;

    @Key("_uploadURL")
    private String uploadUrl;

    @Key("_downloadURL")
    private String downloadUrl;

    public FileMetaData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getDownloadURL() {
        return downloadUrl;
    }
}
