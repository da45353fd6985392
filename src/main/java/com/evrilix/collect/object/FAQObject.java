/*
 * One FAQ entry parsed by Gson: a question, an answer and an image URL, each also exposed as a
 * public field. The getters return an empty string for null. The answer key is held in the field
 * answers and is reached through getAnswerText and setAnswerText.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FAQObject implements Serializable {
	
	@SerializedName("question")
	public String question;
	
	@SerializedName("answer")
	public String answers;
	
	@SerializedName("imageURL")
	public String imageURL;
	
	public String getQuestionText(){
		if(question!=null)
			return question;
		else
			return "";
	}
	
	public String getAnswerText(){
		if(answers!=null)
			return answers;
		else
			return "";
	}
	
	public String getImageURL(){
		if(imageURL!=null)
			return imageURL;
		else
			return "";
	}
	
	public void setQuestionText(String question){
		this.question = question;
	}
	
	public void setAnswerText(String answers){
		this.answers = answers;
	}
	
	public void setImageURL(String imageURL){
		this. imageURL = imageURL;
	}

}
