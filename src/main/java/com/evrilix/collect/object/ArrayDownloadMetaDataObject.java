/*
 * Wraps the list that Gson reads from the metaData key; getMetaData returns a new empty list in
 * place of null, and changes to that fallback list are not stored.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ArrayDownloadMetaDataObject implements Serializable {
	
	@SerializedName("metaData")
	ArrayList<DownloadMetaDataObject> metaData;
	
	public void setMetaData(ArrayList<DownloadMetaDataObject> metaData){
		this.metaData = metaData;
	}
	
	public ArrayList<DownloadMetaDataObject> getMetaData(){
		
		if(metaData!=null)
			return metaData;
		else
			return new ArrayList<DownloadMetaDataObject>();
	}

}
