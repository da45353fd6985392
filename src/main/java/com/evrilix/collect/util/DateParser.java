/*
 * Converts between Date and UTC text in the pattern "yyyy-MM-dd HH:mm:ss.SSSZ", returning null
 * instead of throwing. Each call builds its own SimpleDateFormat, so no formatter state is shared
 * between callers.
 */
package com.evrilix.collect.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateParser {

    public final static String dateFormat = "yyyy-MM-dd HH:mm:ss.SSSZ";

    public final static TimeZone utc = TimeZone.getTimeZone("UTC");

    /**
     * A null date gives null; the epoch formats as "1970-01-01 00:00:00.000+0000".
     */
    public static String dateToString(final Date date) {
        String result = null;

        if (date == null) {
        } else {
            final DateFormat df = new SimpleDateFormat(dateFormat);
            df.setTimeZone(utc);
            result = df.format(date);
        }

        return result;
    }

    /**
     * Null or unparseable text gives null; the Z offset in the text decides the instant.
     */
    public static Date stringToDate(final String dateAsString) {
        Date result = null;
        try {
            final DateFormat df = new SimpleDateFormat(dateFormat);
            df.setTimeZone(utc);
            result = df.parse(dateAsString);
        } catch (final ParseException | NullPointerException e) {
        }

        return result;
    }
}
