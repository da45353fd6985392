package com.evrilix.collect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrilix.collect.helper.Authenticator;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.object.Surveys;
import com.evrilix.collect.view.activity.LogInActivity;
import com.evrilix.collect.view.activity.MainActivity;
import com.evrilix.collect.view.activity.QuestionActivity;
import com.evrilix.collect.view.activity.QuestionListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in backend (stubs/backend), started in this JVM
 * on a free port; the settings point the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    public static final String USER = "surveyor";
    public static final String PASSWORD = "collect123";

    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 lets the backend choose a free port, and the URLs below are built from the port
        // it actually got.
        backend = Backend.start(0);
        String url = "http://127.0.0.1:" + backend.getPort();
        // Set in @BeforeClass, so before any test of the class builds an activity.
        System.setProperty("collect.kinvey.url", url);
        System.setProperty("collect.answers.url", url);
        System.setProperty("collect.monitor.url", url);
        // The speed URL points at a file on the same backend.
        System.setProperty("collect.speed.url", url + "/blobdata/profile.png");
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
    }

    /** Runs the main looper until the condition holds: replies arrive from other threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A wall-clock limit of 20 seconds. Each round runs what is due on the main looper, then
        // sleeps 10 ms so other threads can post.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle() runs only what is due now and never moves the looper clock, so delayed posts
            // wait; until() is for those.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more run, so anything that meeting the condition posted also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one asked for, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started by " + from);
        }
        // Only explicit intents work here: getComponent() of an implicit one is null.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the launcher; not logged in, it hands on to the login screen. */
    public static LogInActivity launchToLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return follow(main);
    }

    /** Types the name and password into the login screen and taps sign in. */
    public static void signIn(LogInActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.editText_LogIn_Username)).setText(user);
        ((EditText) login.findViewById(R.id.editText_LogIn_Password)).setText(password);
        login.findViewById(R.id.btn_LogIn_SignIn).performClick();
    }

    /** Logs the seed user in through the login screen and returns the main screen it opens. */
    public static MainActivity logIn() throws Exception {
        final LogInActivity login = launchToLogin();
        signIn(login, USER, PASSWORD);
        // The login reply comes on another thread. peek leaves the start in place for follow to
        // take.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = follow(login);
        // the resync services that the start asks for: their own tests run them
        shadowOf(main).clearStartedServices();
        return main;
    }

    /** The texts that the views under root show. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Subtrees that are not VISIBLE are skipped, and TextViews with empty text add nothing.
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** Runs the main looper until the condition holds, letting its clock run (delayed posts, frames), which waitFor does not. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round moves the looper clock on by 50 ms, so delayed posts and frames come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Lets a fifth of a second pass on the main looper. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Waits until the app's background tasks (such as a draft's auto save) are done and their results handed on. */
    public static void waitForTasks() throws Exception {
        // AsyncTask's default executor is a ThreadPoolExecutor. The main looper must be idle too,
        // because a finished task hands its result on there.
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Sets the device's network (null: no connection) and returns the one it had. */
    public static NetworkInfo connection(NetworkInfo network) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = manager.getActiveNetworkInfo();
        // The previous network is returned so a test can put it back.
        shadowOf(manager).setActiveNetworkInfo(network);
        return before;
    }

    // ---- the backend, asked over HTTP as the app asks it ----

    /** Sends a request to the backend as the seed user (Authorization: Kinvey and the token of a login); the reply is left unread. */
    public static HttpURLConnection backendRequest(String method, String path, String type, String body) throws IOException {
        // Every call logs in again and uses a fresh token.
        String login = reply(request("POST", "/user/" + Authenticator.getEnv() + "/login", "application/json",
                "{\"username\":\"" + USER + "\",\"password\":\"" + PASSWORD + "\"}", null));
        // The token sits at _kmd.authtoken in the login reply.
        String token = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("_kmd").get("authtoken").getAsString();
        return request(method, path, type, body, "Kinvey " + token);
    }

    /** Sends a JSON request (body may be null) to the backend as the seed user and returns the reply, which must be a success. */
    public static String askBackend(String method, String path, String body) throws IOException {
        return reply(backendRequest(method, path, "application/json", body));
    }

    /** The responses of the seed user that the backend holds, asked for as the app's answers list does. */
    public static JsonArray responsesOnTheBackend() throws IOException {
        return JsonParser.parseString(askBackend("POST", "/rpc/" + Authenticator.getEnv() + "/custom/fetchAnswers",
                "{\"uI\":\"surveyor01\"}")).getAsJsonArray();
    }

    /** Uploads a response to the answers service as the seed user, as the app's sync does (multipart, part "file"); returns the reply. */
    public static String uploadResponse(String response) throws IOException {
        // The boundary "b" marks the part with --b and the end with --b--, with CRLF line ends as
        // multipart requires.
        HttpURLConnection connection = backendRequest("POST", "/services/v1/responses", "multipart/form-data; boundary=b",
                "--b\r\nContent-Disposition: form-data; name=\"file\"\r\n\r\n" + response + "\r\n--b--\r\n");
        // Checked before reply, which on its own accepts any code below 300.
        assertEquals(201, connection.getResponseCode());
        return reply(connection);
    }

    private static HttpURLConnection request(String method, String path, String type, String body, String authorization)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.getPort() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", type);
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        if (body != null) {
            // Output is enabled only when there is a body; without one, the request sends none.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    private static String reply(HttpURLConnection connection) throws IOException {
        // Any code of 300 or above fails the test, with the path and code in the message.
        assertTrue(connection.getURL().getPath() + " " + connection.getResponseCode(), connection.getResponseCode() < 300);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---- steps a surveyor takes ----

    /** Logs the seed user in, taps the survey on the survey tab and waits for its questions. */
    public static QuestionListActivity openSurvey(String title) throws Exception {
        return openSurvey(logIn(), title);
    }

    /** Taps the survey on the survey tab of main and waits for its questions. */
    public static QuestionListActivity openSurvey(MainActivity main, final String title) throws Exception {
        final ListView surveys = (ListView) main.findViewById(R.id.list_view);
        try {
            // Each round may scroll toward the survey through surveyItem's setSelection, and until
            // lets the frame run so the row gets laid out.
            until(() -> surveyItem(surveys, title) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no survey " + title + " in " + texts(surveys) + " of " + surveys.getCount());
        }
        // the item takes one tap a second: a survey opened again from the same screen comes a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        surveyItem(surveys, title).performClick();
        QuestionListActivity list = follow(main);
        waitForQuestions(list);
        return list;
    }

    private static View surveyItem(ListView surveys, String title) {
        // Only laid-out rows are searched. Otherwise the list is scrolled to the matching item and
        // null is returned, so the next round can find the row.
        for (int i = 0; i < surveys.getChildCount(); i++) {
            if (texts(surveys.getChildAt(i)).contains(title)) {
                return surveys.getChildAt(i).findViewById(R.id.layout_survey_item);
            }
        }
        for (int p = 0; p < surveys.getCount(); p++) {
            if (surveys.getItemAtPosition(p) instanceof Surveys && title.equals(((Surveys) surveys.getItemAtPosition(p)).getTitle())) {
                surveys.setSelection(p);
            }
        }
        return null;
    }

    /** Waits until the question list has loaded its survey and shows its rows. */
    public static void waitForQuestions(final QuestionListActivity list) throws Exception {
        final ListView questions = (ListView) list.findViewById(R.id.listView);
        // The adapter must be set and the progress bar gone. The rows then still need a layout
        // pass, which until lets happen.
        waitFor(() -> questions.getAdapter() != null && list.findViewById(R.id.progressBar3).getVisibility() == View.GONE);
        until(() -> questions.getChildCount() > 0);
    }

    /** The row of the question, scrolled into view. */
    public static View row(QuestionListActivity list, String id) throws Exception {
        ListView questions = (ListView) list.findViewById(R.id.listView);
        // Two attempts: the second comes after setSelection and a forced measure and layout.
        for (int attempt = 0; attempt < 2; attempt++) {
            for (int i = 0; i < questions.getChildCount(); i++) {
                View row = questions.getChildAt(i);
                // Rows are tagged with the question's object id under TAG_POSITION.
                if (id.equals(row.getTag(R.id.TAG_POSITION))) {
                    return row;
                }
            }
            for (int p = 0; p < questions.getCount(); p++) {
                if (questions.getAdapter().getItem(p) instanceof Question
                        && id.equals(((Question) questions.getAdapter().getItem(p)).getObjectId())) {
                    questions.setSelection(p);
                }
            }
            questions.measure(View.MeasureSpec.makeMeasureSpec(questions.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(questions.getHeight(), View.MeasureSpec.EXACTLY));
            questions.layout(questions.getLeft(), questions.getTop(), questions.getRight(), questions.getBottom());
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no row " + id);
    }

    /** The answer that the question's row shows. */
    public static String input(QuestionListActivity list, String id) throws Exception {
        return ((TextView) row(list, id).findViewById(R.id.textView_que_input)).getText().toString();
    }

    /** Opens the question of the row: the list asks for the question screen, which is started with that intent. */
    public static QuestionActivity openQuestion(QuestionListActivity list, String id) throws Exception {
        row(list, id).findViewById(R.id.parent_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(QuestionActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Taps done on the opened question screen and hands its result to the list, as Android would. */
    public static void answer(QuestionListActivity list, final QuestionActivity question) throws Exception {
        question.findViewById(R.id.done).performClick();
        until(question::isFinishing);
        shadowOf(list).receiveResult(question.getIntent(), shadowOf(question).getResultCode(), shadowOf(question).getResultIntent());
    }

    /** Taps done on the question list and confirms the submission. */
    public static void submit(QuestionListActivity list) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.findViewById(R.id.question_done).performClick();
        // the confirmation, not the progress dialog that the check of the answers shows before it
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The positive button confirms the submission.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(list::isFinishing);
    }

    /** Taps the question's row, answers its screen with fill and hands the result back. */
    public static void answer(QuestionListActivity list, String id, Consumer<QuestionActivity> fill) throws Exception {
        // Empties the record of earlier starts, one per call, so answerStarted takes the start
        // this tap makes.
        while (shadowOf(list).getNextStartedActivityForResult() != null) {
            // earlier starts of the app, not this question's
        }
        row(list, id).findViewById(R.id.parent_layout).performClick();
        answerStarted(list, fill);
    }

    /** Answers the question screen that host started (after up to a minute) with fill and hands its result back. */
    public static void answerStarted(Activity host, Consumer<QuestionActivity> fill) throws Exception {
        // At most 60 rounds of one looper second each, stopping as soon as a start is recorded.
        for (int i = 0; i < 60 && shadowOf(host).peekNextStartedActivityForResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).getNextStartedActivity(); // the same start, also logged as a plain one: later follow() calls must not see it
        final QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, started.intent).setup().get();
        fill.accept(question);
        waitFor(question::isFinishing);
        shadowOf(host).receiveResult(started.intent, shadowOf(question).getResultCode(), shadowOf(question).getResultIntent());
        // Waits for background work that the result sets off, such as the draft's auto save.
        waitForTasks();
    }

    /** Types the text into a text question and taps done. */
    public static void type(QuestionActivity question, String text) {
        ((EditText) question.findViewById(R.id.editText_que_input)).setText(text);
        question.findViewById(R.id.done).performClick();
    }

    /** Chooses the option of a multiple choice question and taps done. */
    public static void choose(QuestionActivity question, String option) {
        ListView options = (ListView) question.findViewById(R.id.listView_que_mcq_optionList);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Each option's view is built fresh from the adapter, so options the list has not laid
            // out are reached too.
            click(options.getAdapter().getView(i, null, options), option);
        }
        question.findViewById(R.id.done).performClick();
    }

    /** Clicks every view under root that shows the text. */
    public static void click(View root, String text) {
        // Every match is clicked, not only the first.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Lets the device's location manager report the fix. */
    public static void setFix(double lat, double lon, float accuracy) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the fix is simulated.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    /** A tap (down and up) at x, y of the view. */
    public static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 20 ms after the down, well short of a long press, so this counts as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first view under root that shows the text. */
    public static View withText(View root, String text) {
        // contentEquals compares with the shown CharSequence directly, without calling toString
        // first.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the activity the question screen asked for, as Android would, and hands its result back. */
    public static Activity answerFrom(Activity caller, Class<? extends Activity> expected) {
        return answerFrom(caller, expected, started -> { });
    }

    /** The same, with what the user does on the started activity before it ends. */
    public static Activity answerFrom(Activity caller, Class<? extends Activity> expected, Consumer<Activity> user) {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        // Fails if the caller asked for no activity for result.
        assertNotNull(asked);
        assertEquals(expected.getName(), asked.intent.getComponent().getClassName());
        Activity started = Robolectric.buildActivity(expected, asked.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        user.accept(started);
        // user must end the started activity; otherwise the test fails before any result is handed
        // back.
        assertTrue(started.isFinishing());
        shadowOf(caller).receiveResult(asked.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        return started;
    }
}
