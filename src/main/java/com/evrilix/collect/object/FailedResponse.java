/*
 * Gson target that holds the "response_id" value, which reads back as "" when missing.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

public class FailedResponse {

    @SerializedName("response_id")
    private String responseId;

    public String getResponseId() {
        return responseId != null ? responseId : "";
    }
}
