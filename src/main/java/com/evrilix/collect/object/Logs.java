/*
 * Serializable, write-only Gson entry with a status string and a timeStamp under the same key
 * names; an unset timeStamp is sent as 0.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Logs implements Serializable {

    @SerializedName("status")
    private String status;

    @SerializedName("timeStamp")
    private long timeStamp;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
