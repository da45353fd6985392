/*
 * Carries one answer to a question, mapped by Gson to short JSON keys through @SerializedName. No
 * getter here returns null: strings fall back to an empty string and lists to a new empty list.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Answer implements Serializable {

	@SerializedName("qI")
	private String qId;

	@SerializedName("aT")
	private String answerText;

	/**
	 * The tS key is read and written through getTimeAnswered and setTimeAnswered, so the accessor
	 * names differ from the field name.
	 */
	@SerializedName("tS")
	private String timeStamp;

	@SerializedName("dB")
	private String dB;

	@SerializedName("option_ids")
	private ArrayList<String> optionIds;

	@SerializedName("hd")
	private String header;

	@SerializedName("option_code")
	private ArrayList<OptionCode> optionCodes;

	public String getqId() {
		if (qId != null)
			return qId;
		else
			return "";
	}

	public void setqId(String qId) {
		this.qId = qId;
	}

	public String getAnswerText() {
		if (answerText != null)
			return answerText;
		else
			return "";
	}

	public void setAnswerText(String answerText) {
		this.answerText = answerText;
	}

	public String getTimeAnswered() {
		if (timeStamp != null)
			return timeStamp;
		else
			return "";
	}

	public void setTimeAnswered(String timeAnswered) {
		this.timeStamp = timeAnswered;
	}

	public String getdB() {
		if (dB != null)
			return dB;
		else
			return "";
	}

	public void setdB(String dB) {
		this.dB = dB;
	}

	/**
	 * When the list is unset, each call returns a new list, so anything added to it is not stored;
	 * pass the list to setOptionIds to keep values.
	 */
	public ArrayList<String> getOptionIds() {
		if (optionIds != null)
			return optionIds;
		else
			return new ArrayList<>();
	}

	public void setOptionIds(ArrayList<String> optionIds) {
		this.optionIds = optionIds;
	}

	public String getHeader() {
		if (header != null)
			return header;
		else
			return "";
	}

	public void setHeader(String header) {
		this.header = header;
	}

	/**
	 * The fallback works as in getOptionIds: items added to the empty fallback are lost unless
	 * passed back through setOptionCodes.
	 */
	public ArrayList<OptionCode> getOptionCodes() {
		if (optionCodes != null)
			return optionCodes;
		else
			return new ArrayList<>();
	}

	public void setOptionCodes(ArrayList<OptionCode> optionCodes) {
		this.optionCodes = optionCodes;
	}
}
