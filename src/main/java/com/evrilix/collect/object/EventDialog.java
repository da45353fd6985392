/*
 * Gson target for one event entry of a DialogInfo, mapped from "event_name" and "event_type"; null
 * values read back as "".
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

public class EventDialog {

    @SerializedName("event_name")
    private String eventName;

    @SerializedName("event_type")
    private String eventType;

    public String getEventName() {
        return eventName != null ? eventName : "";
    }

    public String getEventType() {
        return eventType != null ? eventType : "";
    }
}
