/*
 * Gson target for a dialog's title, description, event type and list of EventDialog entries; its
 * getters replace missing values with "".
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DialogInfo {

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("event_type")
    private String eventType;

    @SerializedName("event_dialog")
    private ArrayList<EventDialog> eventDialog;

    public String getTitle() {
        return title != null ? title : "";
    }

    public String getDescription() {
        return description != null ? description : "";
    }

    public String getEventType() {
        return eventType != null ? eventType : "";
    }

    public ArrayList<EventDialog> getEventDialog() {
        // When the list is absent, each call returns a new empty list, so items added to it are
        // not kept.
        return eventDialog != null ? eventDialog : new ArrayList<>();
    }
}
