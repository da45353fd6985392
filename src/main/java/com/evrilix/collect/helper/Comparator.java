/*
 * Orders responses by the last-modified time in their metadata, oldest first, parsing the stored
 * text with SimpleDateFormat.
 */
package com.evrilix.collect.helper;

import com.evrilix.collect.object.Response;
import com.evrilix.collect.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Comparator implements java.util.Comparator<Response>
{
    @Override
    public int compare(Response e1, Response e2) //results in ascending order
    {
        int flag = 0;
        // If either response has no metadata, the pair compares as equal.
        if(e1.getMeta()!=null && e2.getMeta()!=null) {

            Date one = convertStringtoDate(e1);
            Date two = convertStringtoDate(e2);
            flag = one.compareTo(two);
        }
        return flag;
    }

    public Date convertStringtoDate(Response temp)
    {
        // Kept when the time is null or unparsable, so such a response sorts as the moment of the
        // call.
        Date temps = new Date();
        String formattedTime = temp.getMeta().getLastModifiedTime();
        if(formattedTime!=null) {
            // The pattern letter Z reads offsets such as +0000, not a literal Z suffix, so the UTC
            // marker is rewritten before parsing.
            formattedTime = formattedTime.replace("Z", "+0000");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            try {
                temps = df.parse(formattedTime);
            } catch (ParseException e) {
                Utils.logErrorMessage("answer grid view parse comparator", e.toString());
            }
            catch (Exception e) {
                Utils.logErrorMessage("answer grid view exception comparator", e.toString());
            }
        }
        return temps;

    }



}
