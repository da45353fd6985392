/*
 * Describes one flow option parsed by Gson: its type, target question, name and optional dialog
 * details. The String getters return an empty string for null.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

public class AvailableFlows {
	@SerializedName("flow_type")
	private String flowType;

	@SerializedName("target_question")
	private String targetQuestion;

	@SerializedName("name")
	private String name;

	@SerializedName("dialog_info")
	private DialogInfo dialogInfo;

	public String getFlowType() {
		return flowType != null ? flowType : "";
	}

	public void setFlowType(String flowType) {
		this.flowType = flowType;
	}

	public String getTargetQuestion() {
		return targetQuestion != null ? targetQuestion : "";
	}

	public void setTargetQuestion(String targetQuestion) {
		this.targetQuestion = targetQuestion;
	}

	public String getName() {
		return name != null ? name : "";
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Both branches return the field itself, so this returns null when no dialog_info was present,
	 * and callers must handle null.
	 */
	public DialogInfo getDialogInfo() {
		return dialogInfo != null ? dialogInfo : dialogInfo;
	}

	public void setDialogInfo(DialogInfo dialogInfo) {
		this.dialogInfo = dialogInfo;
	}

}
