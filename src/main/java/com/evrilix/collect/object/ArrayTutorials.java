/*
 * Wraps the tutorial list that Gson reads from the tutorialData key; the field is public, and
 * getTutorialData returns a new empty list when it is null.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ArrayTutorials implements Serializable{
	
	@SerializedName("tutorialData")
	public ArrayList<Tutorials> tutorialData;
	
	public void setTutorialData(ArrayList<Tutorials> tutorialData){
		this.tutorialData = tutorialData;
	}
	
	public ArrayList<Tutorials> getTutorialData(){
		if(tutorialData!=null)
			return tutorialData;
		else
			return new ArrayList<>();
	}

}
