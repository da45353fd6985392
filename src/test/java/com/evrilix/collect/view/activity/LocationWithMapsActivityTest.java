/*
 * Tests the map location question against a Geocoder whose lookups Robolectric routes to the
 * Geocoding shadow, which answers from a static list of places that each test fills. One test taps
 * the map before any location fix and expects the nearest place's line together with the tapped
 * point's coordinates. The other takes the screen through a stop and restart, searches by text and
 * picks the suggestion. Both pass the result back to QuestionListActivity and read the "Latitude:
 * … Longitude: …" text of the question row.
 */
package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.helper.Authenticator;
import com.evrilix.collect.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs the Geocoding shadow for every test in this class, so Geocoder calls made by the screen
 * reach the static PLACES list.
 */
@Config(shadows = LocationWithMapsActivityTest.Geocoding.class)
public class LocationWithMapsActivityTest extends AppTestCase {

    /** The device's geocoder: knows the places a test names, and answers the nearest one for a point. */
    @Implements(Geocoder.class)
    public static class Geocoding {

        /**
         * Static, so it is shared by every test in the class; each test clears it before adding
         * its own places, otherwise places from an earlier test would still be matched.
         */
        static final List<Address> PLACES = new ArrayList<>();

        /**
         * Returns at most one place, the one with the smallest planar distance to the point, and
         * never consults maxResults. With no places the list is empty, and on a tie the earlier
         * place stays because the comparison is strict.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address nearest = null;
            for (Address place : PLACES) {
                if (nearest == null || distance(place, latitude, longitude) < distance(nearest, latitude, longitude)) {
                    nearest = place;
                }
            }
            List<Address> found = new ArrayList<>();
            if (nearest != null) {
                found.add(nearest);
            }
            return found;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> found = new ArrayList<>();
            for (Address place : PLACES) {
                if (place.getAddressLine(0).toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US)) && found.size() < maxResults) {
                    found.add(place);
                }
            }
            return found;
        }

        /**
         * Straight-line distance in degrees, not a great-circle distance: for a place at (20, 30)
         * and the point (10, 20) it is hypot(10, 10) ≈ 14.14.
         */
        private static double distance(Address place, double latitude, double longitude) {
            return Math.hypot(place.getLatitude() - latitude, place.getLongitude() - longitude);
        }

        static void add(String line, double latitude, double longitude) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, line);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            PLACES.add(address);
        }
    }

    @Test
    public void placeTappedOnTheMapBeforeAnyFixIsTheAnswer() throws Exception {
        // With a single place listed, any point resolves to it: the tap below lands near (10, 20),
        // about 14.14 away, yet the address still comes back as this line while the coordinates
        // stay the tapped ones.
        Geocoding.PLACES.clear();
        Geocoding.add("Harbour Road 1, Port Town", 20.0, 30.0);
        addSurveyWithMapLocation();
        QuestionListActivity list = openSurvey("Site Visit");
        row(list, "sv-site-place").findViewById(R.id.parent_layout).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        // The row starts the map screen for a result with request code 115, and the same intent is
        // used later to deliver the result back.
        assertEquals(115, asked.requestCode);
        LocationWithMapsActivity map = Robolectric.buildActivity(LocationWithMapsActivity.class, asked.intent).setup().get();
        // Taps need real pixel sizes, so the test waits until the map view has been laid out with
        // a non-zero width.
        until(() -> map.findViewById(R.id.map).getWidth() > 0);

        View view = map.findViewById(R.id.map);
        // The tap is placed relative to the map's centre; the assertions below accept coordinates
        // within 0.1 of latitude 10 and longitude 20.
        tap(view, view.getWidth() / 2f + 56.9f, view.getHeight() / 2f - 28.4f);
        // The reverse lookup finishes asynchronously, so the test polls until the location view
        // shows the place's line before pressing done.
        until(() -> "Harbour Road 1, Port Town".contentEquals(((TextView) map.findViewById(R.id.location)).getText()));
        map.findViewById(R.id.done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals("Harbour Road 1, Port Town", result.getStringExtra("address"));
        assertEquals(10.0, result.getDoubleExtra("latitude", 0), 0.1);
        assertEquals(20.0, result.getDoubleExtra("longitude", 0), 0.1);
        // Delivers the map screen's result to the list as Android would, so the question row can
        // render the chosen coordinates.
        shadowOf(list).receiveResult(asked.intent, Activity.RESULT_OK, result);
        String answer = String.join(" ", texts(row(list, "sv-site-place")));
        assertTrue(answer, answer.contains("Latitude: " + result.getDoubleExtra("latitude", 0)
                + " Longitude: " + result.getDoubleExtra("longitude", 0)));
    }

    @Test
    public void searchedPlaceIsTheAnswerAfterTheScreenCameBack() throws Exception {
        Geocoding.PLACES.clear();
        Geocoding.add("Market Square 5, Hill City", 12.5, 45.25);
        addSurveyWithMapLocation();
        QuestionListActivity list = openSurvey("Site Visit");
        row(list, "sv-site-place").findViewById(R.id.parent_layout).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        ActivityController<LocationWithMapsActivity> controller =
                Robolectric.buildActivity(LocationWithMapsActivity.class, asked.intent).setup();
        // Runs the screen through pause, stop, restart, start and resume before searching, so
        // search and result handling are checked after the screen came back.
        controller.pause().stop().restart().start().resume();
        LocationWithMapsActivity map = controller.get();
        final AutoCompleteTextView search = (AutoCompleteTextView) map.findViewById(R.id.search);
        settle();
        search.requestFocus();
        search.setText("market");
        // Suggestions fill asynchronously from getFromLocationName; the first one must be the only
        // listed place.
        until(() -> search.getAdapter().getCount() > 0);
        assertEquals("Market Square 5, Hill City", search.getAdapter().getItem(0).toString());
        // the user taps the first suggestion (the drop-down itself needs a focused window, which the host has not)
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        until(() -> "Market Square 5, Hill City".contentEquals(((TextView) map.findViewById(R.id.location)).getText()));
        map.findViewById(R.id.done).performClick();
        // Passes on whatever code and intent the screen set, so the row only shows the coordinates
        // if done produced a result.
        shadowOf(list).receiveResult(asked.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        String answer = String.join(" ", texts(row(list, "sv-site-place")));
        // The place's own coordinates, 12.5 and 45.25, appear in the answer, so a picked
        // suggestion carries the geocoded point.
        assertTrue(answer, answer.contains("Latitude: 12.5 Longitude: 45.25"));
    }

    /** The organisation's admin adds a survey whose one question is a location picked on the map. */
    private static void addSurveyWithMapLocation() throws Exception {
        // Posts the survey document to the backend's survey collection for the current
        // environment; its one question "sv-site-place" has type "ge" and "map" as its choice
        // type.
        askBackend("POST", "/appdata/" + Authenticator.getEnv() + "/survey", "{\"_id\":\"sv-site\",\"ti\":\"Site Visit\",\"orgId\":\"org-1\",\"iA\":true,\"iD\":false,\"iM\":false,"
                + "\"se\":0,\"tp\":0,\"sc\":0,\"owner\":\"admin\",\"sRId\":\"sv-site-r1\",\"version_number\":\"1\","
                + "\"app_version\":\"1.0\",\"force_submit_disabled\":false,\"lQ\":[{\"_id\":\"sv-site-place\",\"sI\":\"sv-site\","
                + "\"tp\":\"ge\",\"ti\":\"Place of the site\",\"al\":\"place\",\"iA\":true,\"iM\":false,\"hl\":\"\","
                + "\"ap\":{\"choice_type\":\"map\",\"accuracy\":\"100\"},\"cd\":[],\"dp\":[]}]}");
    }
}
