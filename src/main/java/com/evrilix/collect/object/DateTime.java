/*
 * Serializable date and time pair that Gson maps to the keys "date" and "time";
 * TimeUtils.getDateTimeUTC fills both from one instant, and the getters return "" for unset
 * values.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DateTime implements Serializable {

    @SerializedName("date")
    private String date;

    @SerializedName("time")
    private String time;

    public String getDate() {
        return date != null ? date : "";
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time != null ? time : "";
    }

    public void setTime(String time) {
        this.time = time;
    }
}
