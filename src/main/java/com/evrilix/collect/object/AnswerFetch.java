/*
 * Write-only Gson body carrying a user id and a device id under the keys "uI" and "dI"; by default
 * Gson leaves unset fields out.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

public class AnswerFetch {

    @SerializedName("uI")
    private String userId;

    @SerializedName("dI")
    private String deviceId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
