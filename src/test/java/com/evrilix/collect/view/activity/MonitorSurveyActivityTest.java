/*
 * Tests the monitor question, whose answer is a response of the household survey. Responses are
 * posted to the backend first. MonitorSurveyActivity then opens MonitorFilterActivity, which shows
 * mine and all counts in a spinner and fetches the matching responses as rows of lines. The chosen
 * row goes back as the question's answer. Other tests check typed filter text surviving view
 * reuse, cached counts while offline, and an unchanged count cache when the backend is stopped.
 * The helpers hand results between activities and read rows through the adapter.
 */
package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.helper.SurveyHelper;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MonitorSurveyActivityTest extends AppTestCase {

    /**
     * Each expected row is the texts of one values row, one "question: answer" line per answered
     * question; Bilal's response has no children answer, so his row has two lines.
     */
    private static final List<String> ASHA = Arrays.asList("Name of the head of household: Asha", "Village: North", "Number of children: 2");
    private static final List<String> BILAL = Arrays.asList("Name of the head of household: Bilal", "Village: South");

    @Test
    public void aHouseholdChosenFromMyValuesBecomesTheAnswerOfTheMonitorQuestion() throws Exception {
        // Mine counts 1 because, of the three posted responses, only Asha's is the user's and
        // belongs to sv-household; Bilal's has another user and the third is of sv-facility, so
        // all counts 2.
        String ashaId = postResponses();
        MainActivity main = logIn();
        waitFor(() -> SurveyHelper.getSurveys().size() == 3);
        ListView surveys = (ListView) main.findViewById(R.id.list_view);
        for (int i = 0; i < surveys.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each row afresh, so rows off screen are
            // checked too; every row whose texts include the title is clicked.
            View row = surveys.getAdapter().getView(i, null, surveys);
            if (texts(row).contains("Household Follow-up")) {
                row.findViewById(R.id.layout_survey_item).performClick();
            }
        }
        QuestionListActivity questions = follow(main);
        ListView rows = (ListView) questions.findViewById(R.id.listView);
        assertTrue(texts(rows.getChildAt(0)).contains("Select the household"));
        rows.getChildAt(0).findViewById(R.id.parent_layout).performClick();
        MonitorSurveyActivity survey = follow(questions);
        MonitorFilterActivity filter = follow(survey);
        assertEquals(Arrays.asList("Mine - 1", "All - 2"), counts(filter));

        fetch(filter, 1);
        // Picking mine (1) returns only the user's response, Asha's.
        List<List<String>> values = values(answer(filter, survey));
        assertEquals(Arrays.asList(ASHA), values);

        ((ListView) survey.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.monitor_item_layout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirm button the survey screen finishes with the chosen response; handing
        // that to the list stores Asha's backend id as the answer, and the row shows her values
        // joined by "|".
        answer(survey, questions);
        assertEquals(ashaId, ResponseHelper.getAnswer("fu-household"));
        assertTrue(texts(rows.getChildAt(0)).contains("Asha|North|2"));
    }

    @Test
    public void allValuesAreFilteredByTheTextTypedForAQuestion() throws Exception {
        postResponses();
        MonitorSurveyActivity survey = openMonitorQuestion();
        MonitorFilterActivity filter = follow(survey);
        counts(filter);
        ListView questions = (ListView) filter.findViewById(R.id.monitor);
        EditText name = (EditText) questions.getChildAt(0).findViewById(R.id.monitor_filter_input);
        name.setText("bilal");
        // IME_ACTION_DONE commits the typed text for the name question's row.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // a scroll hands the name's row to the number of children, and then back
        int textKeyboard = name.getInputType();
        // Binding the name's row view to position 2 must clear the text and switch to a decimal
        // number keyboard, and binding it back to position 0 must restore "bilal" and the text
        // input type, so the value is kept per question, not per view.
        questions.getAdapter().getView(2, questions.getChildAt(0), questions);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", name.getText().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, name.getInputType());
        questions.getAdapter().getView(0, questions.getChildAt(0), questions);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bilal", name.getText().toString());
        assertEquals(textKeyboard, name.getInputType());

        // Fetching all values with the name filter leaves only Bilal's response, although its
        // stored name is "Bilal".
        fetch(filter, 2);
        assertEquals(Arrays.asList(BILAL), values(answer(filter, survey)));
    }

    @Test
    public void withoutAConnectionTheFilterShowsTheCachedCountsAndFetchesNothing() throws Exception {
        postResponses();
        MonitorSurveyActivity online = openMonitorQuestion();
        counts(follow(online));

        // The connection is dropped only after the first filter screen has fetched and cached the
        // counts.
        connection(null);
        MonitorSurveyActivity survey = Robolectric.buildActivity(MonitorSurveyActivity.class, online.getIntent()).setup().get();
        MonitorFilterActivity filter = follow(survey);
        // Offline, the counts shown are the cached ones from the online visit.
        assertEquals(Arrays.asList("Mine - 1", "All - 2"), counts(filter));
        fetch(filter, 2);
        assertEquals(filter.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());

        // Finishing the filter without choosing a row makes the survey screen finish with no
        // result intent.
        filter.finish();
        answer(filter, survey);
        assertTrue(survey.isFinishing());
        assertNull(shadowOf(survey).getResultIntent());
    }

    @Test
    public void whenTheMonitorServiceFailsAnErrorShowsAndTheCachedCountsStay() throws Exception {
        postResponses();
        MonitorSurveyActivity online = openMonitorQuestion();
        counts(follow(online));
        // The counts are cached in the file "countsv-household" of the "Monitor" subdirectory,
        // with "this" at "1", matching the mine count.
        String cached = BootstrapApplication.getInstance().readFileSubDirectory("countsv-household", "Monitor");
        assertTrue(cached, cached.contains("\"this\":\"1\""));

        int port = backend.getPort();
        // With the backend stopped the counts request fails, which must show the error toast and
        // leave the cache file as it was.
        backend.stop();
        try {
            MonitorSurveyActivity survey = Robolectric.buildActivity(MonitorSurveyActivity.class, online.getIntent()).setup().get();
            final MonitorFilterActivity filter = follow(survey);
            waitFor(() -> filter.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(cached, BootstrapApplication.getInstance().readFileSubDirectory("countsv-household", "Monitor"));
        } finally {
            // Restarts the backend on the port it had, inside finally, so later tests find a
            // running backend even if an assertion above fails.
            backend = Backend.start(port);
        }
    }

    /** Logs in and opens the monitor question of the follow-up survey as its row does. */
    private static MonitorSurveyActivity openMonitorQuestion() throws Exception {
        logIn();
        // Waits for the three surveys to load before building the intent; note that position is
        // passed as the string "0".
        waitFor(() -> SurveyHelper.getSurveys().size() == 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorSurveyActivity.class)
                .putExtra("id", "sv-household").putExtra("qId", "fu-household").putExtra("position", "0").putExtra("type", "mo");
        return Robolectric.buildActivity(MonitorSurveyActivity.class, intent).setup().get();
    }

    /** The items of the mine / all values spinner, once the counts are in. */
    private static List<String> counts(MonitorFilterActivity filter) throws Exception {
        final Spinner spinner = (Spinner) filter.findViewById(R.id.mine_all);
        waitFor(() -> spinner.getAdapter() != null);
        // Idles the main looper 100 ms more so posts made after the adapter is set have run; items
        // 1 and 2 are returned, item 0 is not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return Arrays.asList((String) spinner.getAdapter().getItem(1), (String) spinner.getAdapter().getItem(2));
    }

    /** Picks mine (1) or all values (2) and taps fetch. */
    private static void fetch(MonitorFilterActivity filter, int which) {
        ((Spinner) filter.findViewById(R.id.mine_all)).setSelection(which, false);
        // Passing false sets the selection without animation; idling lets the selection listener
        // run before fetch is clicked, and again afterwards for what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        filter.findViewById(R.id.fetch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result of the finished activity to the one that started it, as Android would. */
    private static Activity answer(Activity from, Activity to) throws Exception {
        waitFor(from::isFinishing);
        // Consumes the next for-result intent recorded on the receiving activity, so each call
        // pairs with one earlier start; the code and intent come from the finished activity.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadowOf(from).getResultCode(),
                shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return to;
    }

    /** The lines of each row of the values list. */
    private static List<List<String>> values(Activity survey) {
        ListView list = (ListView) survey.findViewById(R.id.listView);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /**
     * Puts three household responses into the backend through the answers service: Asha's and an empty one
     * of another survey by the user, Bilal's by someone else. Returns the backend's id of Asha's response.
     */
    private static String postResponses() throws Exception {
        String asha = null;
        for (String response : new String[]{
                "{\"response_id\":\"mo-1\",\"sI\":\"sv-household\",\"qA\":[{\"qI\":\"hh-name\",\"aT\":\"Asha\"},{\"qI\":\"hh-village\",\"aT\":\"North\"},{\"qI\":\"hh-children\",\"aT\":\"2\"}]}",
                "{\"response_id\":\"mo-2\",\"sI\":\"sv-household\",\"uI\":\"someone-else\",\"qA\":[{\"qI\":\"hh-name\",\"aT\":\"Bilal\"},{\"qI\":\"hh-village\",\"aT\":\"South\"}]}",
                "{\"response_id\":\"mo-3\",\"sI\":\"sv-facility\",\"qA\":[]}"}) {
            String reply = uploadResponse(response);
            // Only the first reply's _id is kept: once asha is set the ternary leaves it, so later
            // replies are uploaded but not parsed.
            asha = asha != null ? asha : JsonParser.parseString(reply).getAsJsonObject().get("_id").getAsString();
        }
        return asha;
    }
}
