/*
 * Gson target whose id comes from the "_id" key; getId returns "" when the key is absent.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

public class AnswerCallback {

    @SerializedName("_id")
    private String id;

    public String getId() {
        return id != null ? id : "";
    }
}
