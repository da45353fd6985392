package com.evrilix.collect.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.object.Surveys;
import com.evrilix.collect.view.activity.MainActivity;
import com.evrilix.collect.view.activity.QuestionActivity;
import com.evrilix.collect.view.activity.QuestionListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraActivityTest extends AppTestCase {

    @Test
    public void locatedCameraQuestionTakesAFixThenAPicture() throws Exception {
        setFix(12.97, 77.59, 5f);
        QuestionListActivity list = openSurvey("Facility Assessment");
        row(list, "fa-entrance").findViewById(R.id.parent_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(12.97, asked.getDoubleExtra("lat", 0), 0.0001);

        CameraActivityTest.asked = asked;
        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, asked).setup().get();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(0);
        answerFrom(question, CameraActivity.class);
        answer(list, question);
        assertEquals("Image Saved -  Tap to change", input(list, "fa-entrance"));
    }

    /** Lets time pass on the main looper (frames, delayed posts) until the condition holds; replies come from other threads. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Lets a fifth of a second pass on the main looper. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Lets the device's location manager report the fix. */
    public static void setFix(double lat, double lon, float accuracy) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    /** Logs in, taps the survey on the survey tab and waits for its questions. */
    public static QuestionListActivity openSurvey(final String title) throws Exception {
        MainActivity main = logIn();
        final ListView surveys = (ListView) main.findViewById(R.id.list_view);
        try {
            until(() -> surveyItem(surveys, title) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no survey " + title + " in " + texts(surveys) + " of " + surveys.getCount());
        }
        surveyItem(surveys, title).performClick();
        final QuestionListActivity list = follow(main);
        final ListView questions = (ListView) list.findViewById(R.id.listView);
        until(() -> questions.getChildCount() > 0);
        return list;
    }

    private static View surveyItem(ListView surveys, String title) {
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

    /** The row of the question, scrolled into view. */
    public static View row(QuestionListActivity list, String id) throws Exception {
        ListView questions = (ListView) list.findViewById(R.id.listView);
        for (int attempt = 0; attempt < 2; attempt++) {
            for (int i = 0; i < questions.getChildCount(); i++) {
                View row = questions.getChildAt(i);
                if (id.equals(row.getTag(R.id.TAG_POSITION))) {
                    return row;
                }
            }
            for (int p = 0; p < questions.getCount(); p++) {
                if (questions.getAdapter().getItem(p) instanceof com.evrilix.collect.object.Question
                        && id.equals(((com.evrilix.collect.object.Question) questions.getAdapter().getItem(p)).getObjectId())) {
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

    /** Opens the question of the row: the list asks for the question screen (102), which is started with that intent. */
    public static QuestionActivity openQuestion(QuestionListActivity list, String id) throws Exception {
        row(list, id).findViewById(R.id.parent_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        asked = shadowOf(list).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(QuestionActivity.class, asked).setup().get();
    }

    public static Intent asked;

    /** Taps done on the question screen and hands its result to the list, as Android would. */
    public static void answer(QuestionListActivity list, final QuestionActivity question) throws Exception {
        question.findViewById(R.id.done).performClick();
        until(() -> question.isFinishing());
        shadowOf(list).receiveResult(asked, shadowOf(question).getResultCode(), shadowOf(question).getResultIntent());
    }

    /** A tap (down and up) at x, y of the view. */
    public static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first view under root that shows the text. */
    public static View withText(View root, String text) {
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

    public static String input(QuestionListActivity list, String id) throws Exception {
        return ((TextView) row(list, id).findViewById(R.id.textView_que_input)).getText().toString();
    }

    /** Starts the activity the question screen asked for, as Android would, and hands its result back. */
    public static Activity answerFrom(Activity caller, Class<? extends Activity> expected) {
        return answerFrom(caller, expected, started -> { });
    }

    /** The same, with what the user does on the started activity before it ends. */
    public static Activity answerFrom(Activity caller, Class<? extends Activity> expected, Consumer<Activity> user) {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull(asked);
        assertEquals(expected.getName(), asked.intent.getComponent().getClassName());
        Activity started = Robolectric.buildActivity(expected, asked.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        user.accept(started);
        assertTrue(started.isFinishing());
        shadowOf(caller).receiveResult(asked.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        return started;
    }
}
