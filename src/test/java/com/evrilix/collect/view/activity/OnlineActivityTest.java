/*
 * Uploads one response for surveyor01 and checks its row in the online list, then the same row
 * shown with a no-connection toast while offline. It then edits the response through
 * QuestionListActivity in update mode. Finally it checks that the sync service leaves a single
 * edited row and an empty offline list. The rows and isDate helpers read the list through its
 * adapter.
 */
package com.evrilix.collect.view.activity;

import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.service.SyncServiceBackground;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.evrilix.collect.view.activity.DraftResponseActivityTest.openFromProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online list shows the user's responses that the backend holds; one opens in edit mode and is sent again.
 */
public class OnlineActivityTest extends AppTestCase {

    @Test
    public void heldResponseIsListedKeptOpenedForEditAndSentAgain() throws Exception {
        MainActivity main = logIn();
        // tT is 95 seconds, which the row shows as "Time taken: 01m 35s".
        uploadResponse("{\"sI\":\"sv-household\",\"response_id\":\"resp-online-1\",\"uI\":\"surveyor01\",\"pI\":\"0\",\"iA\":true,"
                + "\"flagged\":\"false\",\"tT\":95,\"qA\":[{\"qI\":\"hh-name\",\"aT\":\"Meera Nair\"},{\"qI\":\"hh-village\",\"aT\":\"South\"}]}");

        OnlineActivity online = openFromProfile(main, R.id.online_response);
        List<String> row = rows(online, 1).get(0);
        assertEquals("Household Survey", row.get(0));
        assertTrue(row.toString(), row.contains("Time taken: 01m 35s"));
        assertTrue(row.toString(), row.stream().anyMatch(OnlineActivityTest::isDate));
        online.finish();

        // Offline, the reopened list shows a toast and the same row as before, so the rows come
        // from what the earlier visit kept.
        NetworkInfo network = connection(null);
        OnlineActivity kept = openFromProfile(main, R.id.online_response);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(row, rows(kept, 1).get(0));
        connection(network);

        ListView list = (ListView) kept.findViewById(R.id.listView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.answer_layout).performClick();
        // The click starts the edit screen asynchronously, so the test waits until a started
        // activity is queued before following it.
        waitFor(() -> shadowOf(kept).peekNextStartedActivity() != null);
        QuestionListActivity edit = follow(kept);
        waitForQuestions(edit);
        assertEquals("Update", ((TextView) edit.findViewById(R.id.question_done)).getText().toString());
        assertEquals("Meera Nair", input(edit, "hh-name"));
        answer(edit, "hh-name", q -> type(q, "Meera K. Nair"));
        submit(edit);

        Intent sync = shadowOf(edit).getNextStartedService();
        assertEquals(SyncServiceBackground.class.getName(), sync.getComponent().getClassName());
        // Submitting the edit started the sync service, which is run here synchronously;
        // afterwards the online list has one row marked "Edited" and the offline list is empty.
        Robolectric.buildIntentService(SyncServiceBackground.class, sync).create().handleIntent();
        OnlineActivity after = openFromProfile(main, R.id.online_response);
        // rows(after, -1) accepts any count, so the poll itself checks for exactly one row
        // containing "Edited".
        waitFor(() -> rows(after, -1).size() == 1 && rows(after, 1).get(0).contains("Edited"));
        OfflineActivity offline = openFromProfile(main, R.id.offline_response);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.no_answers).getVisibility());
    }

    /** Whether the text is a date as the response rows show it. */
    static boolean isDate(String text) {
        // Matches two digits, a dash, three word characters, a dash, four digits, a space and
        // hours:minutes; String.matches requires the whole string to match.
        return text.matches("\\d{2}-\\w{3}-\\d{4} \\d{2}:\\d{2}");
    }

    /** Texts of the list's rows, once it shows count rows (any number for -1). */
    static java.util.ArrayList<List<String>> rows(final android.app.Activity screen, final int count) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.listView);
        // Polls until the adapter exists and, for a non-negative count, holds exactly that many
        // rows; each row is then built afresh with a null convertView.
        waitFor(() -> list.getAdapter() != null && (count < 0 || list.getAdapter().getCount() == count));
        java.util.ArrayList<List<String>> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }
}
