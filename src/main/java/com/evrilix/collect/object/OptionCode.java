package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OptionCode implements Serializable {

    @SerializedName("label")
    private String label;

    @SerializedName("code")
    private String code;

    public String getLabel() {
        return label != null ? label : "";
    }

    public String getCode() {
        return code != null ? code : "";
    }
}
