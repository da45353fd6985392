/*
 * Orders surveys by their meta last-modified time. Surveys lacking meta sort before those with it,
 * and two without meta compare as equal. Times that are null or cannot be parsed count as the
 * current time.
 */
package com.evrilix.collect.helper;

import com.evrilix.collect.object.Surveys;
import com.evrilix.collect.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class SurveyComparator implements Comparator<Surveys> {
    @Override
    public int compare(Surveys lhs, Surveys rhs) {
        return (lhs.getMeta() != null && rhs.getMeta() != null)
                ? convertStringtoDate(lhs).compareTo(convertStringtoDate(rhs))
                : Boolean.compare(lhs.getMeta() != null, rhs.getMeta() != null);
    }


    /**
     * Always returns false, so no two comparator instances are ever equal.
     */
    @Override
    public boolean equals(Object object) {
        return false;
    }

    public Date convertStringtoDate(Surveys item) {
        Date temp = new Date() ;
        String formattedTime = item.getMeta().getLastModifiedTime();

        // "Z" is rewritten as "+0000" so the Z pattern letter can parse UTC offsets; on failure
        // the current time is kept.
        if(formattedTime != null){
            formattedTime = formattedTime.replace("Z",
                    "+0000");
            try {
                temp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(formattedTime);
            }catch (ParseException e){
                Utils.logErrorMessage("answer grid view parse comparator",e.toString());
            }catch (Exception e){
                Utils.logErrorMessage("answer grid view exception comparator",e.toString());
            }
        }

        return temp;
    }

}
