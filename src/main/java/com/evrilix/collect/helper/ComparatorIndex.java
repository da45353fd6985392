/*
 * Orders response index entries newest first by timestamp. Entries without a timestamp are placed
 * after every entry that has one.
 */
package com.evrilix.collect.helper;

import com.evrilix.collect.object.ResponseIndex;
import com.evrilix.collect.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ComparatorIndex implements java.util.Comparator<ResponseIndex>
{
    @Override
    public int compare(ResponseIndex e1, ResponseIndex e2) //results in descending order
    {
        int flag = 0;
        if(e1.getTimeStamp()!=null && e2.getTimeStamp()!=null) {

            // The arguments are swapped, e2 before e1, so later times sort first and the order is
            // descending.
            Date one = convertStringtoDate(e2);
            Date two = convertStringtoDate(e1);
            flag = one.compareTo(two);
        } else {
            // false sorts before true. A timed e1 against an untimed e2 gives -1, putting the
            // timed entry first; two untimed entries give 0.
            flag = Boolean.compare(e1.getTimeStamp() == null, e2.getTimeStamp() == null);   //responses without a time go last
        }
        return flag;

    }

    public Date convertStringtoDate(ResponseIndex temp)
    {
        // Kept when parsing fails, so such an entry sorts as the current moment. compare only
        // calls this method when both timestamps are non-null.
        Date temps = new Date();
        String formattedTime = temp.getTimeStamp();
        if(formattedTime!=null) {
            // Turns a trailing Z into +0000 so the zone letter in the pattern can parse it.
            formattedTime = formattedTime.replace("Z", "+0000");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

            try {
                temps = df.parse(formattedTime);

            } catch (ParseException e) {
                Utils.logErrorMessage("answer grid view parse comparator", e.toString());
            } catch (Exception e) {
                Utils.logErrorMessage("answer grid view exception comparator", e.toString());
            }
        }
        return temps;

    }



}
