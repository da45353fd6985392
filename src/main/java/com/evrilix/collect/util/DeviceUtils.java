/*
 * Builds a GenericJson describing the device for a given user id, under short keys such as "sl"
 * and "tR". getDeviceInfo calls getDeviceId, NetworkUtils, getTotalRam and MemoryUtils and reads
 * the package version. getDeviceId takes the first available of the telephony id, ANDROID_ID and
 * Build.SERIAL, prefixed by source. An exception in the outer block stops further keys, but the
 * partly filled object is still returned.
 */
package com.evrilix.collect.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.api.client.json.GenericJson;

public class DeviceUtils {

    /**
     * this function will return the data for the Users device
     *
     * @return GenericJson class with  data
     */
    public static GenericJson getDeviceInfo(Context context, String userId) {

        // The cast sits outside the try, so a non-Activity context throws to the caller.
        Activity activity = (Activity) context;

        GenericJson jsonObject = new GenericJson();

        try {

            jsonObject.put("sl", getDeviceId(context));
            jsonObject.put("uI", userId);
            // Each Build field is added only when non-null, so its key is otherwise absent.
            if (Build.PRODUCT != null)
                jsonObject.put("pD", Build.PRODUCT);
            if (String.valueOf(Build.VERSION.SDK_INT) != null)
                jsonObject.put("sV", String.valueOf(Build.VERSION.SDK_INT));
            if (Build.VERSION.RELEASE != null)
                jsonObject.put("vs", Build.VERSION.RELEASE);
            if (Build.BRAND != null)
                jsonObject.put("bd", Build.BRAND);
            if (Build.HARDWARE != null)
                jsonObject.put("hd", Build.HARDWARE);
            if (Build.MODEL != null)
                jsonObject.put("md", Build.MODEL);
            jsonObject.put("nC", NetworkUtils.getNetworkConnectedInfo(context));
            // The stored value comes from MemoryUtils.getTotalMemory() with " KB" appended, not
            // from getTotalRam's result; the fallback text is used only when getTotalRam returns
            // null.
            if (getTotalRam(context) != null)
                jsonObject.put("tR", MemoryUtils.getTotalMemory() + " KB");
            else
                jsonObject.put("tR", "Not able to sort out");
            // A failed version lookup is logged and only "aV" is omitted; the other keys stay.
            try {
                jsonObject.put("aV", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
            } catch (Exception e) {
                Utils.logErrorMessage(ProjectConstants.TAG_DEVICE_UTIL, e.getMessage());
            }

        } catch (Exception ex) {
        }

        return jsonObject;
    }


    //This function is used to get the id of the device

    public static String getDeviceId(Context ctx) {

        // Three candidate sources are read, then chosen by priority below.
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        final String androidId, serial;
        String tmDevice = null;
        try {
            tmDevice = tm.getDeviceId();
        } catch (SecurityException e) {
            // refused without the phone permission, and on Android 10 and later: the id comes from the settings
            Utils.logErrorMessage(ProjectConstants.TAG_DEVICE_UTIL, e.toString());
        }
        androidId = android.provider.Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Build.SERIAL is only read above API 8.
        if (Build.VERSION.SDK_INT > 8) {
            serial = Build.SERIAL;
        } else serial = null;
        // The prefix tells which source won: an ANDROID_ID of "abc" with no telephony id returns
        // "02SCabc"; with no source at all the result is "".
        if (tmDevice != null) {
            return "01SC" + tmDevice;
        }
        if (androidId != null) {
            return "02SC" + androidId;
        }
        if (serial != null) {
            return "03SC" + serial;
        }

        return "";
    }

    //This function will return the total number of ram in the phone
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static String getTotalRam(Context context) {

        // From API 16 the total comes from ActivityManager's totalMem in bytes; older versions
        // fall back to MemoryUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            long totalMemory = memInfo.totalMem;
            return String.valueOf(totalMemory);
        } else {
            return MemoryUtils.getTotalMemory();
        }

    }
}
