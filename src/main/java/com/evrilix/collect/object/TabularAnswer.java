/*
 * Holds one answer in tabular form as Gson maps it: question id, answer text, timestamp, header, a
 * dB string and the chosen option ids and option codes. Every getter returns an empty string or a
 * new empty list when its field is null; setters store values unchanged.
 */
package com.evrilix.collect.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TabularAnswer {
    @SerializedName("dB")
    private String dB;

    @SerializedName("qI")
    private String qId;

    @SerializedName("aT")
    private String answerText;

    @SerializedName("tS")
    private String timeStamp;

    @SerializedName("hd")
    private String header;

    @SerializedName("option_ids")
    private ArrayList<String> optionIds;

    @SerializedName("option_code")
    private ArrayList<OptionCode> optionCodes;

    public String getqId(){ return this.qId != null ? this.qId : ""; }
    public void setqId(String qId){ this.qId = qId; }

    public String getAnswerText(){ return this.answerText != null ? this.answerText : "";  }
    public void setAnswerText(String answerText){ this.answerText = answerText; }

    /**
     * These accessors are named for the time answered but read and write the timeStamp field,
     * serialised under the key tS.
     */
    public String getTimeAnswered(){ return this.timeStamp != null ? this.timeStamp : ""; }
    public void setTimeAnswered(String timeAnswered){ this.timeStamp = timeAnswered; }

    public String getHeader() { return header !=null ? header : "";}
    public void setHeader(String header){ this.header = header; }

    public String getdB(){ return this.dB !=null ? this.dB : ""; }
    public void setdB(String dB){ this.dB = dB; }

    /**
     * A null list gives a new empty list on each call that is not stored; use the setter to keep
     * changes. getOptionCodes follows the same rule.
     */
    public ArrayList<String> getOptionIds() { return optionIds != null? optionIds : new ArrayList<String>(); }
    public  void setOptionIds(ArrayList<String> optionIds){ this.optionIds = optionIds; }

    public ArrayList<OptionCode> getOptionCodes() { return optionCodes != null? optionCodes : new ArrayList<OptionCode>(); }
    public void setOptionCodes(ArrayList<OptionCode> optionCodes){ this.optionCodes = optionCodes; }
}
