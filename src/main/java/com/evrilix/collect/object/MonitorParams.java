/*
 * Plain holder for four strings, baseId, userId, flag and value, each set through its own setter.
 * Every getter returns "" in place of null, so a field that was never set reads as empty text and
 * does not fail when used.
 */
package com.evrilix.collect.object;

public class MonitorParams {

    private String baseId;

    private String userId;

    private String flag;

    private String value;

    public String getBaseId() {
        return baseId != null ? baseId : "";
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getUserId() {
        return userId != null ? userId : "";
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFlag() {
        return flag != null ? flag : "";
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getValue() {
        return value != null ? value : "";
    }

    public void setValue(String value) {
        this.value = value;
    }
}
