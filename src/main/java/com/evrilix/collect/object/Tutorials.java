/*
 * Holds one tutorial record for the Google HTTP client JSON parser, which fills the @Key fields:
 * id, version, title and link, plus the backend's _acl and _kmd data. String getters return an
 * empty string for null; there is no setter for id and no accessor for acl or meta.
 */
package com.evrilix.collect.object;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;
import com.kinvey.java.model.KinveyMetaData;

public class Tutorials extends GenericJson {

    @Key("_id")
    private String id;

    @Key("ver")
    private String version;

    @Key("title")
    private String title;

    @Key("link")
    private String link;

    @Key("_acl")
    private KinveyMetaData.AccessControlList acl;

    @Key("_kmd")
    private KinveyMetaData meta;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getVersion() {
        return version != null ? version : "";
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public String getLink() {
        return link != null ? link : "";
    }

    public String getId() {
        return id != null ? id : "";
    }
}
