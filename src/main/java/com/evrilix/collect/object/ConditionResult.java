/*
 * Plain holder that pairs an id with a boolean result; result starts as false, and getId turns a
 * null id into "".
 */
package com.evrilix.collect.object;

public class ConditionResult {

    private String id;

    private boolean result;

    public String getId() {
        return id != null ? id : "";
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
