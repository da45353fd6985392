/*
 * Date and time helpers built on SimpleDateFormat and DateUtils. ISO strings, DateTime objects and
 * the "yyyy-MM-dd HH:mm:ss" form are formatted in UTC, and convertStringtoDate parses that form
 * back in UTC. The millisecond formatters use the device's default time zone. Each call makes a
 * new SimpleDateFormat, because one instance is not safe to share across threads.
 */
package com.evrilix.collect.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;

import com.evrilix.collect.object.DateTime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {

    private static final String TAG = TimeUtils.class.getSimpleName();

    private static final TimeZone utc = TimeZone.getTimeZone("UTC");

    private static String formatUTC(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(utc);
        return format.format(date);
    }

    public static String getISODate() {
        return formatUTC("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", new Date());
    }

    public static DateTime getDateTimeUTC() {
        // One Date feeds both fields, so the date and the time always describe the same instant,
        // even across midnight.
        Date now = new Date();
        DateTime dateTime = new DateTime();
        dateTime.setDate(formatUTC("yyyy-MM-dd", now));
        dateTime.setTime(formatUTC("HH:mm:ss", now));
        return dateTime;
    }

    public static String currentDateString() {
        return formatUTC("yyyy-MM-dd HH:mm:ss", new Date());
    }

    public static Date convertStringtoDate(String dateTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(utc);
            return format.parse(dateTime);
        } catch (Exception e) {
            Utils.logErrorMessage(TAG, "convertStringtoDate " + dateTime + ": " + e.toString());
            // Input that cannot be parsed is logged and replaced by the current time, not null.
            return new Date();
        }
    }

    public static String getTimeAgo(Date date, Context context) {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static String convertMiliSecondtoDateString(String millis) {
        // Long.parseLong throws NumberFormatException here for text that is not a number; the
        // relative text has minute resolution, e.g. "5 minutes ago".
        return DateUtils.getRelativeTimeSpanString(Long.parseLong(millis), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static String convertMiliSecondtoDateTime(String millis) {
        return formatMillis("dd MMM yyyy, hh:mm a", millis);
    }

    public static String convertMiliSecondtoTime(String millis) {
        return formatMillis("hh:mm a", millis);
    }

    private static String formatMillis(String pattern, String millis) {
        try {
            return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            Utils.logErrorMessage(TAG, "not a time in milliseconds: " + millis);
            // Input that is not a number comes back unchanged.
            return millis;
        }
    }
}
