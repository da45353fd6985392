/*
 * Uploads a response carrying a note on hh-village and opens it from the profile tab. The test
 * checks the row's survey name and date, and that a pull to refresh with no connection is refused
 * with a toast. In the edit only hh-village may be opened. Once the edit is sent through
 * SyncServiceBackground, the flagged list is empty.
 */
package com.evrilix.collect.view.activity;

import android.content.Intent;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.service.SyncServiceBackground;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.evrilix.collect.view.activity.DraftResponseActivityTest.openFromProfile;
import static com.evrilix.collect.view.activity.OnlineActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The flagged list shows the responses the backend flags; only the flagged answers may change in the edit.
 */
public class FlagActivityTest extends AppTestCase {

    @Test
    public void flaggedResponseMayChangeOnlyItsFlaggedAnswerAndLeavesTheListOnceSent() throws Exception {
        MainActivity main = logIn();
        // The note's msg becomes the bar text checked below, and its fQIds names hh-village as the
        // one editable question.
        uploadResponse("{\"sI\":\"sv-household\",\"response_id\":\"resp-flag-1\",\"uI\":\"surveyor01\",\"pI\":\"0\",\"iA\":true,\"tT\":60,"
                + "\"iF\":true,\"fUI\":\"supervisor01\",\"note\":{\"msg\":\"Check the village\",\"fQIds\":[{\"qId\":\"hh-village\"}]},"
                + "\"qA\":[{\"qI\":\"hh-name\",\"aT\":\"Gopal Das\"},{\"qI\":\"hh-village\",\"aT\":\"South\"}]}");

        FlagActivity flagged = openFromProfile(main, R.id.flag_response);
        assertEquals("Household Survey", rows(flagged, 1).get(0).get(0));
        assertTrue(rows(flagged, 1).get(0).stream().anyMatch(OnlineActivityTest::isDate));

        // The value returned is handed back to connection below to restore the network.
        NetworkInfo network = connection(null);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) flagged.findViewById(R.id.swipeView);
        swipe(swipe);
        // The offline refresh is refused with a toast and the spinner is turned off again.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
        connection(network);

        ListView list = (ListView) flagged.findViewById(R.id.listView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.answer_layout).performClick();
        waitFor(() -> shadowOf(flagged).peekNextStartedActivity() != null);
        QuestionListActivity edit = follow(flagged);
        waitForQuestions(edit);
        assertEquals("Note: Check the village", ((TextView) edit.findViewById(R.id.notification_bar_textView)).getText().toString());

        ListView questions = (ListView) edit.findViewById(R.id.listView);
        // Row 0 is not the flagged question, so tapping it is refused with a toast and opens
        // nothing.
        questions.getAdapter().getView(0, null, questions).findViewById(R.id.parent_layout).performClick();
        assertEquals("Only flagged questions can be edited", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).peekNextStartedActivity());
        answer(edit, "hh-village", q -> choose(q, "North"));
        submit(edit);

        // Submitting queues SyncServiceBackground; running it by hand sends the edit before the
        // list is opened again.
        Intent sync = shadowOf(edit).getNextStartedService();
        Robolectric.buildIntentService(SyncServiceBackground.class, sync).create().handleIntent();
        FlagActivity after = openFromProfile(main, R.id.flag_response);
        waitFor(() -> after.findViewById(R.id.no_answers).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, after.findViewById(R.id.listView).getVisibility());
    }

    /** Pulls the list down: SwipeRefreshLayout hands the gesture to its refresh listener. */
    static void swipe(SwipeRefreshLayout swipe) throws Exception {
        // setRefreshing does not call the listener, so the private field is read by reflection and
        // onRefresh is called as a real pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
