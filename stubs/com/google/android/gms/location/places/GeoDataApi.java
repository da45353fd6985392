// Stand-in for Google Play Services' GeoDataApi: place lookups by id.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface GeoDataApi {

    PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds);
}
