// Stand-in for Google Play Services' GooglePlayServicesUtil: the stand-in services are always present.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here; Play Services checks the device.
        return ConnectionResult.SUCCESS;
    }
}
