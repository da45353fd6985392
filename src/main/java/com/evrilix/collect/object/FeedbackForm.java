/*
 * Feedback message serialised to JSON by the Google API client: each @Key maps a field to its JSON
 * name, so userId travels as "uI", and only setters are provided for filling it before sending.
 */
package com.evrilix.collect.object;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public class FeedbackForm extends GenericJson {

    @Key("_id")
    private String id;

    @Key("title")
    private String title;

    @Key("body")
    private String body;

    @Key("uI")
    private String userId;

    @Key("orgId")
    private String orgId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }
}
