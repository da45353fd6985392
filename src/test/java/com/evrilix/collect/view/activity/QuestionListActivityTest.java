/*
 * Robolectric tests of the question list: logging in, listing and searching surveys, answering
 * questions, the unanswered-questions screen that Done opens, skip logic that adds and removes a
 * dependent question, and uploading through the sync service to the backend. answerOf reads one
 * answer out of a stored response and is shared with QuestionActivityTest. Tests wait on the UI or
 * on stored state with waitFor, because the work they trigger finishes later.
 */
package com.evrilix.collect.view.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.widget.ListView;
import android.widget.TextView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.helper.Authenticator;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.service.SyncServiceBackground;
import com.evrilix.collect.util.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionListActivityTest extends AppTestCase {

    @Test
    public void surveyIsListedAnsweredAndUploaded() throws Exception {
        // The sticky broadcast sets battery level 80 of scale 100 for any code that reads the
        // battery state during the run.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        setFix(12.97, 77.59, 8);
        MainActivity main = logIn();
        final ListView surveys = (ListView) main.findViewById(R.id.list_view);
        // The adapter is set later than the view, so the wait checks it is not null before
        // counting the three surveys.
        waitFor(() -> surveys.getAdapter() != null && surveys.getAdapter().getCount() == 3);
        // newest first, each with the time it was updated
        assertEquals(Arrays.asList("Facility Assessment", "11 questions", "Mar 1, 2024"),
                texts(surveys.getAdapter().getView(0, null, surveys)));
        assertEquals("Household Follow-up", texts(surveys.getAdapter().getView(1, null, surveys)).get(0));
        assertEquals("Household Survey", texts(surveys.getAdapter().getView(2, null, surveys)).get(0));
        // The search runs only after the "registered" preference reads "true".
        waitFor(() -> "true".equals(Utils.getSharedPreferences(main, "registered")));
        ((TextView) main.findViewById(R.id.search)).setText("house");
        waitFor(() -> surveys.getAdapter().getCount() == 2);
        QuestionListActivity list = openSurvey(main, "Household Survey");

        answer(list, "hh-name", q -> type(q, "Asha Devi"));
        assertTrue(texts(row(list, "hh-name")).contains("Asha Devi"));
        // Done with only the name answered must open a fragment listing the unanswered village
        // question but not the answered one, and must not start any service, so nothing is
        // submitted yet.
        list.findViewById(R.id.question_done).performClick();
        waitFor(() -> list.getSupportFragmentManager().findFragmentById(R.id.frame_layout) != null);
        assertTrue(texts(list.findViewById(R.id.frame_layout)).contains("Village"));
        assertFalse(texts(list.findViewById(R.id.frame_layout)).contains("Name of the head of household"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        // Tapping the first item of that fragment's grid leads on to answering the village
        // question.
        shadowOf((ListView) list.findViewById(R.id.gridView)).performItemClick(0);
        answer(list, "hh-village", q -> choose(q, "South"));
        assertTrue(texts(row(list, "hh-village")).contains("South"));
        submit(list);
        // The test checks that the started service is SyncServiceBackground, then builds and runs
        // that service itself.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SyncServiceBackground.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildService(SyncServiceBackground.class, sync).create().startCommand(0, 1);
        waitFor(() -> ResponseHelper.readResponseFromOfflineFolder("offlinesurveyor01").equals("[]"));
        JsonObject stored = responsesOnTheBackend().get(0).getAsJsonObject();
        assertEquals("sv-household", stored.get("sI").getAsString());
        assertEquals("Asha Devi", answerOf(stored, "hh-name"));
        assertEquals("South", answerOf(stored, "hh-village"));
        // The location is stored as [longitude, latitude], so the fix (12.97, 77.59) reads
        // "[77.59,12.97]".
        assertEquals("[77.59,12.97]", stored.get("_geoloc").toString());
    }

    @Test
    public void skipLogicShowsAndHidesTheDependentQuestion() throws Exception {
        QuestionListActivity list = openSurvey("Household Survey");
        row(list, "hh-has-phone").findViewById(R.id.parent_layout).performClick();
        // Tapping the row starts QuestionActivity for a result; the test builds that activity from
        // the same intent, answers it, waits for it to finish and hands its result back by hand.
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, asked.intent).setup().get();
        choose(question, "Yes");
        waitFor(question::isFinishing);
        // The pool's completed count is read before the result is delivered, and the loop below
        // sleeps until at least one more task has finished.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = tasks.getCompletedTaskCount();
        shadowOf(list).receiveResult(asked.intent, shadowOf(question).getResultCode(), shadowOf(question).getResultIntent());
        while (tasks.getCompletedTaskCount() == done) {
            Thread.sleep(10);
        }
        // while the answer's skip logic is worked out, the list holds the rows that its view shows
        ListView rows = (ListView) list.findViewById(R.id.listView);
        // The ListView's count, taken at its last data-change notice, must equal the adapter's own
        // count.
        assertEquals(rows.getCount(), rows.getAdapter().getCount());
        waitFor(() -> QuestionListActivity.questions.contains(QuestionHelper.getQuestionById("hh-phone")));
        // Answering "Yes" puts hh-phone into the shared question list at index 3.
        assertEquals(3, QuestionHelper.getPositionById(QuestionListActivity.questions, "hh-phone"));
        answer(list, "hh-phone", q -> {
            // "12" is refused with the phone toast and the screen stays open, so the ten-digit
            // number is the answer kept.
            type(q, "12");
            assertEquals(q.getString(R.string.phone), ShadowToast.getTextOfLatestToast());
            assertFalse(q.isFinishing());
            type(q, "9876543210");
        });
        assertTrue(texts(row(list, "hh-phone")).contains("9876543210"));

        // Answering "No" takes hh-phone out of the list and clears its stored answer to "".
        answer(list, "hh-has-phone", q -> choose(q, "No"));
        waitFor(() -> !QuestionListActivity.questions.contains(QuestionHelper.getQuestionById("hh-phone")));
        assertEquals("", ResponseHelper.getAnswer("hh-phone"));
        assertEquals("No", ResponseHelper.getAnswer("hh-has-phone"));
    }

    @Test
    public void submitWithTheOverrideRuleUnmetListsTheUnansweredQuestion() throws Exception {
        // the organisation's admin adds a survey whose override rule holds when the reason is "Closed"
        askBackend("POST", "/appdata/" + Authenticator.getEnv() + "/survey", "{\"_id\":\"sv-visit\",\"ti\":\"Clinic Visit\",\"orgId\":\"org-1\",\"iA\":true,\"iD\":false,\"iM\":false,"
                + "\"se\":0,\"tp\":0,\"sc\":0,\"owner\":\"admin\",\"sRId\":\"sv-visit-r1\",\"version_number\":\"1\",\"app_version\":\"1.0\",\"force_submit_disabled\":false,"
                + "\"flow_details\":{\"available_flows_types\":[\"override_validation_submit\"]},\"response_validation\":[{\"conditions\":[{\"operand\":\"cv-visited\","
                + "\"operator\":\"match\",\"value\":\"Closed\"}],\"success_action\":\"override_validation_section\",\"required_question_ids\":[\"cv-reason\"]}],\"lQ\":["
                + "{\"_id\":\"cv-visited\",\"sI\":\"sv-visit\",\"tp\":\"tx\",\"ti\":\"Clinic visited\",\"al\":\"visited\",\"iA\":true,\"iM\":true,\"hl\":\"\",\"ap\":{},\"cd\":[],\"dp\":[]},"
                + "{\"_id\":\"cv-reason\",\"sI\":\"sv-visit\",\"tp\":\"tx\",\"ti\":\"Reason of no visit\",\"al\":\"reason\",\"iA\":true,\"iM\":true,\"hl\":\"\",\"ap\":{},\"cd\":[],\"dp\":[]}]}");
        QuestionListActivity list = openSurvey("Clinic Visit");
        answer(list, "cv-visited", q -> type(q, "Clinic 4"));
        list.findViewById(R.id.question_done).performClick();
        waitFor(() -> list.getSupportFragmentManager().findFragmentById(R.id.frame_layout) != null);
        assertTrue(texts(list.findViewById(R.id.frame_layout)).contains("Reason of no visit"));
    }

    /**
     * Scans the response's qA array for the entry whose qI equals the id and returns that entry's
     * aT as a string, or null when no entry matches.
     */
    public static String answerOf(JsonObject response, String questionId) {
        for (JsonElement a : response.getAsJsonArray("qA")) {
            if (a.getAsJsonObject().get("qI").getAsString().equals(questionId)) {
                return a.getAsJsonObject().get("aT").getAsString();
            }
        }
        return null;
    }
}
