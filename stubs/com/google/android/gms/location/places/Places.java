// Stand-in for Google Play Services' Places: the places APIs. No place service is reachable: the place search answers
// the places that the platform Geocoder finds for the text (the bounds and the filter are not applied), and a lookup
// answers the places that the search handed out under the ids it is given. A client that is not connected gets a
// failed status.
package com.google.android.gms.location.places;

import android.location.Address;
import android.location.Geocoder;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Places {

    public static final Api<?> GEO_DATA_API = new Api<Object>("Places.GEO_DATA_API");
    public static final Api<?> PLACE_DETECTION_API = new Api<Object>("Places.PLACE_DETECTION_API");

    private static final int API_NOT_CONNECTED = 17;
    private static final int ERROR = 13;
    private static final int MAX_RESULTS = 5;
    private static final Map<String, Found> FOUND = new ConcurrentHashMap<>();

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                LatLngBounds bounds, AutocompleteFilter filter) {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            if (client == null || !client.isConnected()) {
                return new PendingResult<>(new AutocompletePredictionBuffer(new Status(API_NOT_CONNECTED), predictions));
            }
            try {
                // The search asks the platform Geocoder for at most five matches on the calling
                // thread, so its text and ids differ from the predictions of Google's Places
                // service.
                for (Address address : new Geocoder(client.getContext()).getFromLocationName(query, MAX_RESULTS)) {
                    Found place = new Found(new LatLng(address.getLatitude(), address.getLongitude()), text(address));
                    // An id can be looked up only after a search in this process has found it,
                    // while ids from Google's Places service resolve with no prior search.
                    FOUND.put(place.placeId, place);
                    predictions.add(place);
                }
            } catch (Exception e) {
                return new PendingResult<>(new AutocompletePredictionBuffer(new Status(ERROR), predictions));
            }
            return new PendingResult<>(new AutocompletePredictionBuffer(new Status(0), predictions));
        }

        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            List<Place> places = new ArrayList<>();
            if (client == null || !client.isConnected()) {
                return new PendingResult<>(new PlaceBuffer(new Status(API_NOT_CONNECTED), places));
            }
            for (String placeId : placeIds) {
                if (FOUND.containsKey(placeId)) {
                    places.add(FOUND.get(placeId));
                }
            }
            return new PendingResult<>(new PlaceBuffer(new Status(0), places));
        }
    };

    private static String text(Address address) {
        String text = "";
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            text = text.isEmpty() ? address.getAddressLine(i) : text + ", " + address.getAddressLine(i);
        }
        return text == null || text.isEmpty() ? address.getFeatureName() : text;
    }

    /** A place the search found: its id is its position. */
    private static final class Found implements AutocompletePrediction, Place {

        private final String placeId;
        private final LatLng latLng;
        private final String text;

        Found(LatLng latLng, String text) {
            // For example, a hit at 48.85, 2.35 gets the id "48.85,2.35", so two hits at one point
            // share an id and the later one replaces the earlier in FOUND.
            this.placeId = latLng.latitude + "," + latLng.longitude;
            this.latLng = latLng;
            this.text = text;
        }

        @Override
        public String getPlaceId() {
            return placeId;
        }

        @Override
        public CharSequence getFullText(CharacterStyle matchStyle) {
            return text;
        }

        @Override
        public LatLng getLatLng() {
            return latLng;
        }

        @Override
        public CharSequence getAddress() {
            return text;
        }
    }

    private Places() {
    }
}
