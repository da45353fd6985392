/*
 * Gson target that maps "qId" to questionId and "hd" to context; both getters give "" when the key
 * was absent.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

public class FlaggedQuestion {

    @SerializedName("qId")
    private String questionId;

    @SerializedName("hd")
    private String context;

    public String getQuestionId() {
        return questionId != null ? questionId : "";
    }

    public String getContext() {
        return context != null ? context : "";
    }
}
