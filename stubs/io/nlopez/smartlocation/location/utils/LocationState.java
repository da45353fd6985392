// Stand-in for SmartLocation's LocationState: which location providers of android.location.LocationManager are on.
package io.nlopez.smartlocation.location.utils;

import android.content.Context;
import android.location.LocationManager;

public class LocationState {

    private final LocationManager manager;

    public LocationState(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean locationServicesEnabled() {
        // SmartLocation reads the system location mode; this stub lists the enabled providers
        // instead.
        return !manager.getProviders(true).isEmpty();
    }

    public boolean isAnyProviderAvailable() {
        return isGpsAvailable() || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public boolean isGpsAvailable() {
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
