/*
 * Holds one condition rule parsed by Gson: an order number, a child id, a query type and, under
 * aT, the answer to compare against. The String getters return an empty string for null, and
 * orderId reads 0 when the oI key is missing.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

public class Condition {
	@SerializedName("oI")
	private int orderId;
	
	@SerializedName("cI")
	private String childId;
	
	@SerializedName("qT")
	private String queryType;
	
	@SerializedName("aT")
	private String queryAnswer;

	
	public String getQueryType() {
		return queryType != null ? queryType : "";
	}

	public String getQueryAnswer() {
		return queryAnswer != null ? queryAnswer : "";
	}

	public String getChildId() {
		return childId != null ? childId : "";
	}

	public int getOrderId() {
		return orderId;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public void setQueryAnswer(String queryAnswer) {
		this.queryAnswer = queryAnswer;
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
}
