/*
 * Gson target for one condition made of an operand, an operator and a value, all strings; missing
 * keys read back as "".
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

public class ResponseConditions {

    @SerializedName("operand")
    private String operand;

    @SerializedName("operator")
    private String operator;

    @SerializedName("value")
    private String value;

    public String getOperand() {
        return operand != null ? operand : "";
    }

    public String getOperator() {
        return operator != null ? operator : "";
    }

    public String getValue() {
        return value != null ? value : "";
    }
}
