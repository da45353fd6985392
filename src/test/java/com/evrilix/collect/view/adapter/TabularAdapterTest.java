/*
 * Robolectric tests of questions inside a table question, using surveys posted to the backend. A
 * table row opens a fragment whose list draws one row per child question, found by childRow
 * through each row's position tag. Tapping a camera child without a location type starts its
 * question at once. Tapping one with a location type starts it with the fix's latitude, even when
 * a later child's row was drawn after it. The started-activity queue is drained before each tap,
 * so only the intent that tap starts is checked.
 */
package com.evrilix.collect.view.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.helper.Authenticator;
import com.evrilix.collect.view.activity.QuestionActivity;
import com.evrilix.collect.view.activity.QuestionListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabularAdapterTest extends AppTestCase {

    @Test
    public void cameraQuestionOfATableWithoutLocationOpensItsQuestion() throws Exception {
        // In this survey, rp-rooms is a table with headers "Room 1" and "Room 2" and one child,
        // rp-photo, a camera question with no location choice type.
        askBackend("POST", "/appdata/" + Authenticator.getEnv() + "/survey", "{\"_id\":\"sv-rooms\",\"ti\":\"Room Photos\",\"orgId\":\"org-1\",\"iA\":true,\"iD\":false,\"iM\":false,"
                + "\"se\":0,\"tp\":0,\"sc\":0,\"owner\":\"admin\",\"sRId\":\"sv-rooms-r1\",\"version_number\":\"1\","
                + "\"app_version\":\"1.0\",\"force_submit_disabled\":false,\"lQ\":["
                + "{\"_id\":\"rp-rooms\",\"sI\":\"sv-rooms\",\"tp\":\"mg\",\"ti\":\"Rooms\",\"al\":\"rooms\",\"iA\":true,\"iM\":false,"
                + "\"hl\":\"\",\"ap\":{\"co\":\"0\",\"hd\":\"Room 1|Room 2\",\"mCIds\":[\"rp-photo\"]},\"cd\":[],\"dp\":[]},"
                + "{\"_id\":\"rp-photo\",\"sI\":\"sv-rooms\",\"tp\":\"cm\",\"ti\":\"Photo of the room\",\"al\":\"photo\",\"iA\":true,"
                + "\"iM\":false,\"hl\":\"\",\"ap\":{\"iMC\":true},\"cd\":[],\"dp\":[]}]}");
        final QuestionListActivity list = openSurvey("Room Photos");
        row(list, "rp-rooms").findViewById(R.id.relativeLayout1).performClick();
        until(() -> childRow(list, "rp-photo") != null);
        // Each call removes one started intent, and the loop ends when the queue is empty.
        while (shadowOf(list).getNextStartedActivityForResult() != null) {
            // only what the table row starts counts
        }
        childRow(list, "rp-photo").findViewById(R.id.parent_layout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertNotNull("the row started nothing", started);
        Intent asked = started.intent;
        assertEquals(QuestionActivity.class.getName(), asked.getComponent().getClassName());
        // The "minor" extra must be true for a question opened from a table row.
        assertTrue(asked.getBooleanExtra("minor", false));
    }

    @Test
    public void cameraQuestionOfATableWithLocationTakesAFixWhicheverRowWasDrawnLast() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        setFix(12.97, 77.59, 8);
        // Here the camera child has choice_type "location" with accuracy "500", and a text child,
        // dp-note, follows it in the table.
        askBackend("POST", "/appdata/" + Authenticator.getEnv() + "/survey", "{\"_id\":\"sv-doors\",\"ti\":\"Door Photos\",\"orgId\":\"org-1\",\"iA\":true,\"iD\":false,\"iM\":false,"
                + "\"se\":0,\"tp\":0,\"sc\":0,\"owner\":\"admin\",\"sRId\":\"sv-doors-r1\",\"version_number\":\"1\","
                + "\"app_version\":\"1.0\",\"force_submit_disabled\":false,\"lQ\":["
                + "{\"_id\":\"dp-doors\",\"sI\":\"sv-doors\",\"tp\":\"mg\",\"ti\":\"Doors\",\"al\":\"doors\",\"iA\":true,\"iM\":false,"
                + "\"hl\":\"\",\"ap\":{\"co\":\"0\",\"hd\":\"Door 1|Door 2\",\"mCIds\":[\"dp-photo\",\"dp-note\"]},\"cd\":[],\"dp\":[]},"
                + "{\"_id\":\"dp-photo\",\"sI\":\"sv-doors\",\"tp\":\"cm\",\"ti\":\"Photo of the door\",\"al\":\"photo\",\"iA\":true,"
                + "\"iM\":false,\"hl\":\"\",\"ap\":{\"iMC\":true,\"choice_type\":\"location\",\"accuracy\":\"500\"},\"cd\":[],\"dp\":[]},"
                + "{\"_id\":\"dp-note\",\"sI\":\"sv-doors\",\"tp\":\"tx\",\"ti\":\"Note on the door\",\"al\":\"note\",\"iA\":true,"
                + "\"iM\":false,\"hl\":\"\",\"ap\":{\"iMC\":true},\"cd\":[],\"dp\":[]}]}");
        final QuestionListActivity list = openSurvey("Door Photos");
        row(list, "dp-doors").findViewById(R.id.relativeLayout1).performClick();
        // the text question's row is drawn after the camera question's
        until(() -> childRow(list, "dp-note") != null);
        while (shadowOf(list).getNextStartedActivityForResult() != null) {
            // only what the table row starts counts
        }
        childRow(list, "dp-photo").findViewById(R.id.parent_layout).performClick();
        // The start can come after the click, so the test polls with peek before taking the
        // intent.
        until(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(QuestionActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(12.97, asked.getDoubleExtra("lat", 0), 0.001);
    }

    /** The row of the table's question in the table screen. */
    private static View childRow(QuestionListActivity list, String id) {
        android.support.v4.app.Fragment fragment = list.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        View table = fragment == null ? null : fragment.getView();
        if (table == null) {
            return null;
        }
        ListView rows = (ListView) table.findViewById(R.id.listView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (id.equals(rows.getChildAt(i).getTag(R.id.TAG_POSITION))) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}
