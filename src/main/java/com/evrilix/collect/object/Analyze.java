/*
 * Holds one answer record stored with Kinvey: a response id, the answer text and a question id,
 * plus the _id, _acl and _kmd fields that the Kinvey library fills in. Because it extends
 * GenericJson, the google-http-client JSON parser can fill each @Key field by its JSON name.
 */
package com.evrilix.collect.object;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;
import com.kinvey.java.model.KinveyMetaData;

import java.io.Serializable;

public class Analyze extends GenericJson implements Serializable{

	@Key("_acl")
	  private KinveyMetaData.AccessControlList acl;

	  @Key("_kmd")
	  private KinveyMetaData meta;

	  @Key("_id")
	  private String id;

	  @Key("responseId")
		private String responseId;
		
		@Key("answerText")
		private String answerText;
		
		@Key("qId")
		private String qid;
		
		/**
		 * Each String getter in this class returns an empty string in place of null, so callers
		 * can compare or concatenate without a null check.
		 */
		public String getId() {
			if(id!=null)
				return id;
			else
			return "";
		}
		public void setId(String id) {
			this.id = id;

		}
		public String getResponseId() {
			if(responseId!=null)
				return responseId;
			else
			return "";
		}
		public void setResponseid(String responseid) {
			this.responseId = responseid;
		}
		
		public String getAnswerText() {
			if(answerText!=null)
				return answerText;
			else
			return "";
		}
		public void setAnswerText(String answerText) {
			this.answerText = answerText;
		}
		public String getQid() {
			if(qid!=null)
				return qid;
			else
			return "";
		}
		public void setQid(String qid) {
			this.qid = qid;
		}
		
}
