/*
 * Holds a snapshot of battery readings as integer codes plus a technology string, using short JSON
 * keys set through google-http-client's @Key. Devices carries it under the bI key, and
 * Devices.getBatteryInfo returns a new default-valued instance when none is stored.
 */
package com.evrilix.collect.object;

import com.google.api.client.util.Key;

public class BatteryInfo {
	/**
	 * The numeric fields are primitives, so a missing key reads as 0 and cannot be told apart from
	 * a real reading of zero.
	 */
	@Key("ht")
    private int health;

	@Key("iS")
    private int iconSmall;

	/**
	 * Level and scale are stored separately, exactly as given; this class computes no ratio or
	 * percentage from them.
	 */
	@Key("lv")
    private int level;

	@Key("pl")
    private int plugged;

	/**
	 * A missing pr key reads as false.
	 */
	@Key("pr")
    private boolean present;
	
	@Key("sc")
    private int scale;

	@Key("st")
    private int status;

	@Key("tc")
    private String technology;

	@Key("tm")
    private int temperature;

	@Key("vl")
    private int voltage;


    public void setHealth(int health) {
        this.health = health;
    }

    public int getHealth() {
        return health;
    }

    public void setIconSmall(int iconSmall) {
        this.iconSmall = iconSmall;
    }

    public int getIconSmall() {
        return iconSmall;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setPlugged(int plugged) {
        this.plugged = plugged;
    }

    public int getPlugged() {
        return plugged;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    public boolean getPresent() {
        return present;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getScale() {
        return scale;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setTechnology(String technology) {
        this.technology = technology;
    }

    /**
     * Technology is the only reference-typed field, and this getter turns null into an empty
     * string.
     */
    public String getTechnology() {
        return technology != null ? technology : "";
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public int getVoltage() {
        return voltage;
    }
}
