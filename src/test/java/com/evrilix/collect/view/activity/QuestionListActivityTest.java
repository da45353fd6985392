package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.helper.Authenticator;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.object.Surveys;
import com.evrilix.collect.service.SyncServiceBackground;
import com.evrilix.collect.util.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionListActivityTest extends AppTestCase {

    @Test
    public void surveyIsListedAnsweredAndUploaded() throws Exception {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        MainActivity main = logIn();
        final ListView surveys = (ListView) main.findViewById(R.id.list_view);
        waitFor(() -> surveys.getAdapter() != null && surveys.getAdapter().getCount() == 3);
        waitFor(() -> "true".equals(Utils.getSharedPreferences(main, "registered")));
        ((TextView) main.findViewById(R.id.search)).setText("house");
        waitFor(() -> surveys.getAdapter().getCount() == 2);
        QuestionListActivity list = open(main, "Household Survey");

        answer(list, "hh-name", q -> type(q, "Asha Devi"));
        assertTrue(texts(row(list, "hh-name")).contains("Asha Devi"));
        list.findViewById(R.id.question_done).performClick();
        waitFor(() -> list.getSupportFragmentManager().findFragmentById(R.id.frame_layout) != null);
        assertTrue(texts(list.findViewById(R.id.frame_layout)).contains("Village"));
        assertFalse(texts(list.findViewById(R.id.frame_layout)).contains("Name of the head of household"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        shadowOf((ListView) list.findViewById(R.id.gridView)).performItemClick(0);
        answer(list, "hh-village", q -> choose(q, "South"));
        assertTrue(texts(row(list, "hh-village")).contains("South"));
        submit(list);
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SyncServiceBackground.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildService(SyncServiceBackground.class, sync).create().startCommand(0, 1);
        waitFor(() -> ResponseHelper.readResponseFromOfflineFolder("offlinesurveyor01").equals("[]"));
        JsonObject stored = fetchAnswers().get(0).getAsJsonObject();
        assertEquals("sv-household", stored.get("sI").getAsString());
        assertEquals("Asha Devi", answerOf(stored, "hh-name"));
        assertEquals("South", answerOf(stored, "hh-village"));
    }

    @Test
    public void skipLogicShowsAndHidesTheDependentQuestion() throws Exception {
        QuestionListActivity list = openSurvey("Household Survey");
        answer(list, "hh-has-phone", q -> choose(q, "Yes"));
        waitFor(() -> QuestionListActivity.questions.contains(QuestionHelper.getQuestionById("hh-phone")));
        assertEquals(3, QuestionHelper.getPositionById(QuestionListActivity.questions, "hh-phone"));
        answer(list, "hh-phone", q -> type(q, "9876543210"));
        assertTrue(texts(row(list, "hh-phone")).contains("9876543210"));

        answer(list, "hh-has-phone", q -> choose(q, "No"));
        waitFor(() -> !QuestionListActivity.questions.contains(QuestionHelper.getQuestionById("hh-phone")));
        assertEquals("", ResponseHelper.getAnswer("hh-phone"));
        assertEquals("No", ResponseHelper.getAnswer("hh-has-phone"));
    }

    /** Logs the seed user in and opens the survey from the survey tab. */
    public static QuestionListActivity openSurvey(String title) throws Exception {
        MainActivity main = logIn();
        final ListView surveys = (ListView) main.findViewById(R.id.list_view);
        waitFor(() -> surveys.getAdapter() != null && surveys.getAdapter().getCount() == 3);
        return open(main, title);
    }

    private static QuestionListActivity open(MainActivity main, String title) throws Exception {
        ListView surveys = (ListView) main.findViewById(R.id.list_view);
        int i = 0;
        while (!((Surveys) surveys.getAdapter().getItem(i)).getTitle().equals(title)) {
            i++;
        }
        surveys.getAdapter().getView(i, null, surveys).findViewById(R.id.layout_survey_item).performClick();
        final QuestionListActivity list = follow(main);
        waitFor(() -> ((ListView) list.findViewById(R.id.listView)).getAdapter() != null);
        return list;
    }

    /** Taps done on the question list and confirms the submission. */
    public static void submit(QuestionListActivity list) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.findViewById(R.id.question_done).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(list::isFinishing);
    }

    /** The responses of the user that the backend holds, asked for as the app does. */
    public static JsonArray fetchAnswers() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.getPort() + "/rpc/"
                + Authenticator.getEnv() + "/custom/fetchAnswers").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", Authenticator.getAuthToken());
        c.getOutputStream().write("{}".getBytes("UTF-8"));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonArray();
    }

    public static String answerOf(JsonObject response, String questionId) {
        for (JsonElement a : response.getAsJsonArray("qA")) {
            if (a.getAsJsonObject().get("qI").getAsString().equals(questionId)) {
                return a.getAsJsonObject().get("aT").getAsString();
            }
        }
        return null;
    }

    /** The row of the question as the list shows it now. */
    public static View row(QuestionListActivity list, String id) {
        ListView questions = (ListView) list.findViewById(R.id.listView);
        return questions.getAdapter().getView(QuestionHelper.getPositionById(QuestionListActivity.questions, id), null, questions);
    }

    /** Taps the question's row, answers its screen with fill and hands the result back. */
    public static void answer(QuestionListActivity list, String id, Consumer<QuestionActivity> fill) throws Exception {
        while (shadowOf(list).getNextStartedActivityForResult() != null) {
            // earlier starts of the app, not this question's
        }
        row(list, id).findViewById(R.id.parent_layout).performClick();
        answerStarted(list, fill);
    }

    /** Answers the question screen that host started (after up to a minute) with fill and hands its result back. */
    public static void answerStarted(Activity host, Consumer<QuestionActivity> fill) throws Exception {
        for (int i = 0; i < 60 && shadowOf(host).peekNextStartedActivityForResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        final QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, started.intent).setup().get();
        fill.accept(question);
        waitFor(question::isFinishing);
        shadowOf(host).receiveResult(started.intent, shadowOf(question).getResultCode(), shadowOf(question).getResultIntent());
        waitFor(() -> true);
    }

    public static void type(QuestionActivity question, String text) {
        ((EditText) question.findViewById(R.id.editText_que_input)).setText(text);
        question.findViewById(R.id.done).performClick();
    }

    public static void choose(QuestionActivity question, String option) {
        ListView options = (ListView) question.findViewById(R.id.listView_que_mcq_optionList);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            click(options.getAdapter().getView(i, null, options), option);
        }
        question.findViewById(R.id.done).performClick();
    }

    public static void click(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
