/*
 * Holds the extra settings attached to a question, which Gson reads from short JSON keys: display
 * flags, limits, formats, option lists and coded options. Most getters turn null into an empty
 * string, an empty list or a new Limit so that callers can skip null checks; getHeader is the
 * exception and returns the raw field. The ops options map is kept as a Gson JsonObject, and
 * getOptionsCode and setOptionsCode convert it to and from org.json's JSONObject so that code
 * using either library can work with it.
 */
package com.evrilix.collect.object;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.evrilix.collect.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Appendix {

	@SerializedName("pU")
	private String picUrl;

	@SerializedName("iAr")
	private boolean isAutoRemember;

	@SerializedName("lm")
	private String limit;

	/**
	 * The gr key maps to isValue and the co key maps to isGrid; the Java names do not follow the
	 * keys, so go by the key when changing the JSON.
	 */
	@SerializedName("gr")
	private boolean isValue;

	@SerializedName("iMC")
	private boolean isMinorChild;

	@SerializedName("mCIds")
	private ArrayList<String> minorChildIds;

	/**
	 * Unlike the other is-prefixed members, this one is a String, and isGrid() returns it with an
	 * empty-string fallback rather than a boolean.
	 */
	@SerializedName("co")
	private String isGrid;

	@SerializedName("iAs")
	private boolean isAutoSuggest;

	@SerializedName("iAg")
	private boolean isAge;

	@SerializedName("op")
	private String options;

	@SerializedName("bSId")
	private String baseId;

	/**
	 * Kept as a Gson JsonObject so that Gson can deserialize it directly; callers see it only as
	 * an org.json JSONObject through the accessors below.
	 */
	@SerializedName("ops")
	private JsonObject optionsCode;

	@SerializedName("hd")
	private String header;

	@SerializedName("iMI")
	private boolean isMonitor;

	@SerializedName("option_code")
	private ArrayList<OptionCode> optionCode;

	@SerializedName("soft_limits")
	private Limit softLimit;

	@SerializedName("format")
	private String format;

	@SerializedName("time_format")
	private String timeFormat;

	@SerializedName("decimal_not_allowed")
	private boolean decimalNotAllowed;

	@SerializedName("calender_not_allowed")
	private boolean calenderNotAllowed;

	@SerializedName("choice_type")
	private String choiceType;

	@SerializedName("accuracy")
	private String accuracy;

	@SerializedName("special_question")
	private ArrayList<String> specialQuestion;

	/**
	 * Primitive boolean flags like this one read false when their key is missing from the JSON.
	 */
	public boolean isCalenderNotAllowed() {
		return calenderNotAllowed;
	}

	public void setCalenderNotAllowed(boolean calenderNotAllowed) {
		this.calenderNotAllowed = calenderNotAllowed;
	}

	public String getOption() {
		if (options != null)
			return options;
		else
			return "";
	}

	public String getLimit() {
		if (limit != null)
			return limit;
		else
			return "";
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getPicUrl() {
		if (picUrl != null)
			return picUrl;
		else
			return "";
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public boolean isAutoSuggest() {
		return isAutoSuggest;
	}

	public boolean isAutoRemember() {
		return isAutoRemember;
	}

	public boolean isAge() {
		return isAge;
	}

	public boolean isMinorChild() {
		return isMinorChild;

	}

	/**
	 * This is the setter for the iMC flag read by isMinorChild.
	 */
	public void setMinorSurvey(boolean isMinorChild) {
		this.isMinorChild = isMinorChild;
	}

	public ArrayList<String> getMinorChildIds() {
		if (minorChildIds != null)
			return minorChildIds;
		else
			return new ArrayList<>();
	}

	public void setMinorChildIds(ArrayList<String> minorChildIds) {
		this.minorChildIds = minorChildIds;
	}

	public String isGrid() {
		if (isGrid != null)
			return isGrid;
		else
			return "";
	}

	public void setGrid(String isGrid) {
		this.isGrid = isGrid;
	}

	/**
	 * Returns the field unchanged, so the result is null when the hd key was absent, unlike the
	 * other String getters here.
	 */
	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getBaseId() {
		if (baseId != null)
			return baseId;
		else
			return "";
	}

	public void setBaseId(String baseId) {
		this.baseId = baseId;
	}

	public boolean isValue() {
		return isValue;
	}

	public void setValue(boolean isValue) {
		this.isValue = isValue;
	}

	public void setIsAutoSuggest(boolean isAutoSuggest) {
		this.isAutoSuggest = isAutoSuggest;
	}

	public void setIsAutoRemember(boolean isAutoRemember) {
		this.isAutoRemember = isAutoRemember;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public void setIsAge(boolean isAge) {
		this.isAge = isAge;
	}

	public boolean isMonitor() {
		return isMonitor;
	}

	public void setIsMonitor(boolean isMonitor) {
		this.isMonitor = isMonitor;
	}

	/**
	 * Builds an org.json JSONObject by writing the stored JsonObject out as a string and parsing
	 * that string again. Each call returns a new copy, so changes to the result are not saved
	 * unless they are passed to setOptionsCode. A null field gives an empty JSONObject.
	 */
	public JSONObject getOptionsCode() {
		Utils.logDebugMessage("options getter: ", String.valueOf(optionsCode));
		try {
			return optionsCode != null ? new JSONObject(optionsCode.toString()) : new JSONObject();
		} catch (JSONException e) {
			Utils.logErrorMessage("options getter: ", e.toString());
			return new JSONObject();
		}
	}

	/**
	 * Converts the other way with a string round trip through JsonParser; a null argument sets the
	 * field to null, which getOptionsCode then reports as an empty object.
	 */
	public void setOptionsCode(JSONObject optionsCode) {
		this.optionsCode = optionsCode != null ? JsonParser.parseString(optionsCode.toString()).getAsJsonObject() : null;
	}

	public ArrayList<OptionCode> getOptionCode() {
		return optionCode != null ? optionCode : new ArrayList<>();
	}

	public void setOptionCode(ArrayList<OptionCode> optionCode) {
		this.optionCode = optionCode;
	}

	/**
	 * When unset, a new Limit is created on each call, so a limit must be stored through
	 * setSoftLimit to be kept.
	 */
	public Limit getSoftLimit() {
		return softLimit != null ? softLimit : new Limit();
	}

	public void setSoftLimit(Limit softLimit) {
		this.softLimit = softLimit;
	}

	public String getFormat() {
		return format != null ? format : "";
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getTimeFormat() {
		return timeFormat != null ? timeFormat : "";
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	public boolean isDecimalNotAllowed() {
		return decimalNotAllowed;
	}

	public void setDecimalNotAllowed(boolean isDecimalNotAllowed) {
		this.decimalNotAllowed = isDecimalNotAllowed;
	}

	public String getChoiceType() {
		return choiceType != null ? choiceType : "";
	}

	public void setChoiceType(String choiceType) {
		this.choiceType = choiceType;
	}

	public String getAccuracy() {
		return accuracy != null ? accuracy : "";
	}

	public void setAccuracy(String accuracy) {
		this.accuracy = accuracy;
	}

	public ArrayList<String> getSpecialQuestion() {
		return specialQuestion != null ? specialQuestion : new ArrayList<>();
	}

	public void setSpecialQuestion(ArrayList<String> specialQuestion) {
		this.specialQuestion = specialQuestion;
	}
}
