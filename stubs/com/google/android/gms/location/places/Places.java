// Stand-in for Google Play Services' Places: the places APIs. No place service is reachable: a place id is
// "latitude,longitude" (the ids the app's place search hands out), and a lookup answers the place at that point with
// the address the platform Geocoder gives for it. A client that is not connected gets a failed status.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Places {

    public static final Api<?> GEO_DATA_API = new Api<Object>("Places.GEO_DATA_API");
    public static final Api<?> PLACE_DETECTION_API = new Api<Object>("Places.PLACE_DETECTION_API");

    private static final int API_NOT_CONNECTED = 17;
    private static final int ERROR = 13;

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            List<Place> places = new ArrayList<>();
            if (client == null || !client.isConnected()) {
                return new PendingResult<>(new PlaceBuffer(new Status(API_NOT_CONNECTED), places));
            }
            try {
                for (String placeId : placeIds) {
                    String[] parts = placeId.split(",");
                    final LatLng latLng = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
                    List<Address> addresses = new Geocoder(client.getContext()).getFromLocation(latLng.latitude, latLng.longitude, 1);
                    if (addresses == null || addresses.isEmpty()) {
                        continue;
                    }
                    final String address = addresses.get(0).getAddressLine(0);
                    places.add(new Place() {
                        @Override
                        public LatLng getLatLng() {
                            return latLng;
                        }

                        @Override
                        public CharSequence getAddress() {
                            return address;
                        }
                    });
                }
            } catch (Exception e) {
                return new PendingResult<>(new PlaceBuffer(new Status(ERROR), places));
            }
            return new PendingResult<>(new PlaceBuffer(new Status(0), places));
        }
    };

    private Places() {
    }
}
