/*
 * Records one user's device details in Kinvey: app and SDK versions, model, hardware, brand,
 * serial, network state, total RAM and a nested BatteryInfo, plus Kinvey's _id, _acl and _kmd. The
 * google-http-client parser fills the fields through @Key. Many fields have only setters, so they
 * are written for upload and are not read back through this class.
 */
package com.evrilix.collect.object;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;
import com.kinvey.java.model.KinveyMetaData;

public class Devices extends GenericJson {

    @Key("_acl")
    private KinveyMetaData.AccessControlList acl;

    @Key("_kmd")
    private KinveyMetaData meta;

    @Key("_id")
    private String id;

    @Key("uI")
    private String userId;

    @Key("aV")
    private String appVersion;

    @Key("sV")
    private String sdkVersion;

    @Key("vs")
    private String version;

    @Key("md")
    private String model;

    @Key("hd")
    private String hardware;

    @Key("pD")
    private String product;

    @Key("bI")
    private BatteryInfo batteryInfo;

    @Key("bd")
    private String brand;

    @Key("sl")
    private String serial;

    @Key("nC")
    private String networkConnected;

    @Key("tR")
    private String totalRam;

    /**
     * Reads the _id field that setId writes; a null id comes back as an empty string.
     */
    public String getObjectId() {
        return id != null ? id : "";
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * The acl and meta fields are returned as stored and may be null; acl has no setter here.
     */
    public KinveyMetaData.AccessControlList getAcl() {
        return acl;
    }

    public KinveyMetaData getMeta() {
        return meta;
    }

    public void setMeta(KinveyMetaData meta) {
        this.meta = meta;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * A missing battery record yields a new BatteryInfo whose numbers are all 0, and changes to it
     * are lost unless they are passed to setBatteryInfo.
     */
    public BatteryInfo getBatteryInfo() {
        return batteryInfo != null ? batteryInfo : new BatteryInfo();
    }

    public void setBatteryInfo(BatteryInfo batteryInfo) {
        this.batteryInfo = batteryInfo;
    }

    /**
     * Unlike the other String getters, this one falls back to the text none rather than an empty
     * string.
     */
    public String getNetworkConnected() {
        return networkConnected != null ? networkConnected : "none";
    }

    public void setNetworkConnected(String networkConnected) {
        this.networkConnected = networkConnected;
    }

    public String getTotalRam() {
        return totalRam != null ? totalRam : "";
    }

    public void setTotalRam(String totalRam) {
        this.totalRam = totalRam;
    }
}
