/*
 * Links a question to a parent through Gson-mapped keys: a parent id, an order number and an
 * operator string read from the co key. The String getters return an empty string for null, and
 * the order reads 0 when oI is absent.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

public class Dependency {
	@SerializedName("pI")
	private String parentId;
	
	@SerializedName("oI")
	private int orderId;
	
	@SerializedName("co")
	private String operator;

	public String getParentId() {
		return parentId != null ? parentId : "";
	}

	public int getOrderId() {
		return orderId;
	}

	public String getOperator() {
		return operator != null ? operator : "";
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}
}
