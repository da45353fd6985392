/*
 * Orders responses by creation date and time, oldest first. It joins the separate date and time
 * strings and leaves the parsing to TimeUtils.
 */
package com.evrilix.collect.helper;

import com.evrilix.collect.object.Response;
import com.evrilix.collect.util.TimeUtils;
import com.evrilix.collect.util.Utils;

import java.util.Date;

public class ComparatorDateTime implements java.util.Comparator<Response>
{
    @Override
    public int compare(Response e1, Response e2) //results in ascending order
    {
        int flag = 0;
        // If either response lacks a creation record, the pair compares as equal.
        if(e1.getDateCreated()!=null && e2.getDateCreated()!=null) {

            Date one = convertStringtoDate(e1);
            Date two = convertStringtoDate(e2);
            flag = one.compareTo(two);
        }
        return flag;
    }

    public Date convertStringtoDate(Response temp)
    {
        String date = temp.getDateCreated().getDate();
        String time = temp.getDateCreated().getTime();
        // Date and time are joined with one space, and that combined text is what TimeUtils
        // parses.
        String formattedTime = date+" "+time;
        Utils.logDebugMessage("temp value",formattedTime+" ");
        Date temps = TimeUtils.convertStringtoDate(formattedTime);
        Utils.logDebugMessage("temp value",temps+" ");

        return temps;

    }



}
