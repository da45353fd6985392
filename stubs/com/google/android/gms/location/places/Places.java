// Stand-in for Google Play Services' Places: the places APIs. No place service is reachable, so every lookup
// succeeds with no places.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

public final class Places {

    public static final Api<?> GEO_DATA_API = new Api<Object>("Places.GEO_DATA_API");
    public static final Api<?> PLACE_DETECTION_API = new Api<Object>("Places.PLACE_DETECTION_API");

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            return new PendingResult<>(new PlaceBuffer(new Status(0), new ArrayList<Place>()));
        }
    };

    private Places() {
    }
}
