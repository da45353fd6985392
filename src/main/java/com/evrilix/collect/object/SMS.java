/*
 * Text message read by Gson; both getters give an empty string instead of null when the JSON
 * lacked the field.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

public class SMS {

    @SerializedName("text")
    private String text;

    @SerializedName("receipt")
    private String receipt;

    public String getText() {
        return text != null ? text : "";
    }

    public String getReceipt() {
        return receipt != null ? receipt : "";
    }
}
