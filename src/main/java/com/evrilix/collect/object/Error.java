/*
 * Error value made of a code and a description that Gson can read; its getters turn null into "".
 * In this package and wherever it is imported, the name Error means this class and not
 * java.lang.Error.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

/*
Error handed to Callback.onFailure; same keys as a Kinvey error body.
 */
public class Error {

    @SerializedName("error")
    private String error;

    @SerializedName("description")
    private String description;

    public Error(String error, String description) {
        this.error = error;
        this.description = description;
    }

    public String getError() {
        return error != null ? error : "";
    }

    public String getDescription() {
        return description != null ? description : "";
    }

    @Override
    public String toString() {
        return getError() + ": " + getDescription();
    }
}
