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
import android.widget.TextView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.view.activity.QuestionActivity;
import com.evrilix.collect.view.activity.QuestionListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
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

        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class, asked).setup().get();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(0);
        answerFrom(question, CameraActivity.class);
        answer(list, question);
        assertEquals("Image Saved -  Tap to change", input(list, "fa-entrance"));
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
