/*
 * A plain holder, with no JSON annotations, for one condition result: a shown value, an id, three
 * result strings and an overall result. Each getter returns an empty string when its field is
 * null, so callers see an unset result and an empty one as the same. All values are strings, and
 * the class does no evaluation of its own.
 */
package com.evrilix.collect.object;

public class ConditionMap {
	private String shown;
	
	private String id;
	
	private String firstResult;

	private String secondResult;
	
	private String thirdResult;

	private String overallResult;
	
	


	public String getOverallResult() {
		return overallResult != null ? overallResult : "";
	}

	public void setOverallResult(String overallResult) {
		this.overallResult = overallResult;
	}

	public String getThirdResult() {
		return thirdResult != null ? thirdResult : "";
	}

	public void setThirdResult(String thirdResult) {
		this.thirdResult = thirdResult;
	}

	public String getSecondResult() {
		return secondResult != null ? secondResult : "";
	}

	public void setSecondResult(String secondResult) {
		this.secondResult = secondResult;
	}

	public String getFirstResult() {
		return  firstResult != null ? firstResult : "";
	}

	public void setFirstResult(String firstResult) {
		this. firstResult = firstResult;
	}

	public String getId() {
		return id != null ? id : "";
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShown() {
		return  shown != null ? shown : "";
	}

	public void setShown(String shown) {
		this. shown = shown;
	}
}
