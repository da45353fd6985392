// Stand-in for Google Play Services' LocationServices: the location API; the settings check always answers SUCCESS.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * checkLocationSettings always reports SUCCESS, whatever the request or device, unlike Play
 * Services, which checks the real settings.
 */
public final class LocationServices {

    public static final Api<?> API = new Api<Object>("LocationServices.API");

    public static final SettingsApi SettingsApi = new SettingsApi() {
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            return new PendingResult<>(new LocationSettingsResult(new Status(LocationSettingsStatusCodes.SUCCESS),
                    new LocationSettingsStates()));
        }
    };

    private LocationServices() {
    }
}
