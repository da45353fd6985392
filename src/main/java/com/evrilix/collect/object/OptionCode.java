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

    /**
     * Null becomes "", so equals and hashCode never see null.
     */
    public String getCode() {
        return code != null ? code : "";
    }

    /** The same option when label and code match: a stored answer's codes are removed by a new selection. */
    @Override
    public boolean equals(Object other) {
        return other instanceof OptionCode && getLabel().equals(((OptionCode) other).getLabel())
                && getCode().equals(((OptionCode) other).getCode());
    }

    @Override
    public int hashCode() {
        // Hashing the code alone agrees with equals, which requires equal codes. Options that
        // share a code collide but stay unequal.
        return getCode().hashCode();
    }
}
