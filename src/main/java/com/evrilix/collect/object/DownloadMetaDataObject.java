/*
 * Serializable Gson target for a download's name, url and status; each getter returns "" when the
 * key was missing, so callers need no null checks.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DownloadMetaDataObject implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    @SerializedName("status")
    private String status;

    public String getName() {
        return name != null ? name : "";
    }

    public String getUrl() {
        return url != null ? url : "";
    }

    public String getStatus() {
        return status != null ? status : "";
    }
}
