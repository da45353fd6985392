/*
 * Kinvey-stored record for a date setting: a format string and a flag for showing a calendar, plus
 * the _id, _acl and _kmd fields, all mapped through @Key for the google-http-client parser.
 */
package com.evrilix.collect.object;

import com.google.api.client.json.GenericJson;
import com.kinvey.java.model.KinveyMetaData;

import java.io.Serializable;

/**
 * Model definition for Date
 */
public class Date extends GenericJson implements Serializable {

	@com.google.api.client.util.Key("_id")
	private String id;

	@com.google.api.client.util.Key("format")
	private String format;

	@com.google.api.client.util.Key("showCalendar")
	private boolean showCalendar;

	@com.google.api.client.util.Key("_acl")
	private KinveyMetaData.AccessControlList acl;

	@com.google.api.client.util.Key("_kmd")
	private KinveyMetaData meta;

	/**
	 * Returns the raw _id, so the result is null when no id was set or parsed, unlike getFormat,
	 * which falls back to an empty string.
	 */
	public String getObjectId() {
		return id;
	}

	public void setObjectId(String id) {
		this.id = id;
	}

	public String getFormat() {
		return format != null ? format : "";
	}

	public void setFormat(String format) {
		this.format = format;
	}

	/**
	 * @return the showCalendar
	 */
	public boolean getShowCalendar() {
		// A missing showCalendar key reads as false.
		return showCalendar;
	}

	/**
	 * @param showCalendar
	 *            the showCalendar to set
	 */
	public void setShowCalendar(boolean showCalendar) {
		this.showCalendar = showCalendar;
	}
}
