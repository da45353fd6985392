/*
 * Answers connectivity questions from ConnectivityManager's active network, which is null when
 * there is no default network. Both public methods treat null, or a network that is not yet
 * connected, as offline. Utils.hasConnection makes the same check through the application
 * instance.
 */
package com.evrilix.collect.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    // type of the connected network ("WIFI", "MOBILE", ...) or "none"
    public static String getNetworkConnectedInfo(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() ? info.getTypeName() : "none";
    }
}
