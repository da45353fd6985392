// Stand-in for SmartLocation's Play Services provider with fallback: here fixes always come from
// android.location.LocationManager (see SmartLocation.LocationControl).
package io.nlopez.smartlocation.location.providers;

import android.content.Context;

import io.nlopez.smartlocation.location.LocationProvider;

public class LocationGooglePlayServicesWithFallbackProvider implements LocationProvider {

    public LocationGooglePlayServicesWithFallbackProvider(Context context) {
    }
}
