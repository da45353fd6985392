/*
 * Describes one app package release stored with Kinvey: version, download link, package id and a
 * ReleaseNote under the no key, plus Kinvey's _id, _acl and _kmd fields.
 */
package com.evrilix.collect.object;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;
import com.kinvey.java.model.KinveyMetaData;

public class ApkFiles extends GenericJson {
    @Key("_id")
    private String id;

    @Key("_acl")
    private KinveyMetaData.AccessControlList acl;

    @Key("vs")
    private String version;

    @Key("lk")
    private String link;

    @Key("aI")
    private String apkId;

    @Key("no")
    private ReleaseNote features;

    @Key("_kmd")
    private KinveyMetaData meta;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setApkId(String apkId) {
        this.apkId = apkId;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setFeatures(ReleaseNote features) {
        this.features = features;
    }

    /**
     * When no note was set, each call builds a new ReleaseNote, so edits to that object are lost
     * unless they are passed to setFeatures.
     */
    public ReleaseNote getFeatures() {
        return features != null ? features : new ReleaseNote();
    }

    public String getVersion() {
        return version != null ? version : "";
    }

    public String getApkId() {
        return apkId != null ? apkId : "";
    }

    public String getLink() {
        return link != null ? link : "";
    }

}
