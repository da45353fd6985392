/*
 * Wraps two lists that Gson reads from the AnswerArray and Overview keys, one of FAQ entries and
 * one of overview entries.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AnswerArrayFAQObject implements Serializable {
	
	

	@SerializedName("AnswerArray")
	private ArrayList<FAQObject> answerArray;
	
	/**
	 * The setter for this field is setOverview, while the getter is getOverviewArray.
	 */
	@SerializedName("Overview")
	private ArrayList<OverviewObject> overviewArray;
	
	/**
	 * @param answerArray
	 *            the answerArray to set
	 */
	public void setAnswerArray(ArrayList<FAQObject> answerArray) {
		this.answerArray = answerArray;
	}
	
	public void setOverview(ArrayList<OverviewObject> overviewArray){
		this.overviewArray = overviewArray;
	}
	
	/**
	 * Returns a new empty list when the field is unset, so changes to that list are not kept in
	 * this object.
	 */
	public ArrayList<OverviewObject> getOverviewArray(){
		
		if(overviewArray!=null)
			return overviewArray;
		else
			return new ArrayList<OverviewObject>();
	}

	/**
	 * @return the answerArray
	 */
	public ArrayList<FAQObject> getAnswerArray() {
		if (answerArray != null)
			return answerArray;
		else
			return new ArrayList<FAQObject>();

	}

	


}
