/*
 * Drives the "fa-boundary" question of the "Facility Assessment" survey through the polygon
 * screen. Three taps on its pad view and a click on the view labelled "Done" should leave a
 * three-point entry in ResponseHelper.mapLocations. Once the result is handed back, the list
 * should show the saved text as that question's input.
 */
package com.evrilix.collect.view.activity;

import android.content.Intent;
import android.view.View;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.helper.ResponseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class GeoPolygonActivityTest extends AppTestCase {

    @Test
    public void boundaryIsMarkedOnTheMapAndShownAsAnswer() throws Exception {
        QuestionListActivity list = openSurvey("Facility Assessment");
        QuestionActivity question = openQuestion(list, "fa-boundary");
        final GeoPolygonActivity[] polygon = new GeoPolygonActivity[1];
        answerFrom(question, GeoPolygonActivity.class, started -> {
            View map = started.findViewById(R.id.pad);
            tap(map, 100, 100);
            tap(map, 200, 100);
            tap(map, 150, 200);
            withText(started.getWindow().getDecorView(), "Done").performClick();
            polygon[0] = (GeoPolygonActivity) started;
        });
        // The points are read from the shared helper before the list receives the result, so the
        // count reflects what the polygon screen stored itself.
        assertEquals(3, ResponseHelper.mapLocations.get("fa-boundary").getLatLngs().size());
        answer(list, question);
        assertEquals("Image Saved -  Tap to change", input(list, "fa-boundary"));
    }
}
