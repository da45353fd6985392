/*
 * Robolectric tests that open surveys from the question list and answer single questions on their
 * own screens, each through a lambda run on the question activity, then check what the list row
 * shows and what was stored. The first test answers text, date, time, rating and camera questions
 * in turn, checking each row's display format and the GPS tags written into the saved picture. The
 * second reopens a choice question and checks its option code. The third returns a recorded video,
 * submits, runs the sync service and compares the uploaded bytes with those written.
 */
package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.SeekBar;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.camera.CameraActivity;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.service.SyncServiceBackground;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionActivityTest extends AppTestCase {

    @Test
    public void eachTypeIsAnsweredAndShown() throws Exception {
        // The permission and a mocked fix (12.97, 77.59, accuracy 8) are set before the survey
        // opens, so the camera question's intent can carry the latitude checked below and the
        // picture can get GPS tags.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        setFix(12.97, 77.59, 8);
        QuestionListActivity list = openSurvey("Facility Assessment");

        // Consent is answered by the row's own yes button, with no question screen, and the wait
        // polls the stored answer rather than reading it at once.
        row(list, "fa-consent").findViewById(R.id.yes).performClick();
        waitFor(() -> "Yes".equals(ResponseHelper.getAnswer("fa-consent")));
        answer(list, "fa-email", q -> {
            // An invalid address must raise the toast and leave the screen open, so only the
            // second value typed becomes the answer.
            type(q, "matron.ward3-at-example");
            assertEquals("Enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
            assertFalse(q.isFinishing());
            type(q, "clinic@example.org");
        });
        // Digits are typed without separators and the row shows them formatted: "10012025" becomes
        // "10/01/2025" and "0930" becomes "09:30", as asserted below.
        answer(list, "fa-date", q -> type(q, "10012025"));
        answer(list, "fa-time", q -> type(q, "0930"));
        answer(list, "fa-note", q -> type(q, "Clean and tidy"));
        answer(list, "fa-rating", q -> {
            ((SeekBar) q.findViewById(R.id.seekBar_que_scale_select)).setProgress(3);
            q.findViewById(R.id.done).performClick();
        });
        answer(list, "fa-entrance", q -> {
            assertEquals(12.97, q.getIntent().getDoubleExtra("lat", 0), 0.001);
            // Item 0 of the dialog starts the camera, and the intent is run through a real
            // CameraActivity whose result code and intent are handed back to the question.
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
            ShadowActivity.IntentForResult camera = shadowOf(q).getNextStartedActivityForResult();
            CameraActivity picture = Robolectric.buildActivity(CameraActivity.class, camera.intent).setup().get();
            shadowOf(q).receiveResult(camera.intent, shadowOf(picture).getResultCode(), shadowOf(picture).getResultIntent());
            q.findViewById(R.id.done).performClick();
        });

        assertTrue(texts(row(list, "fa-email")).contains("clinic@example.org"));
        assertTrue(texts(row(list, "fa-date")).contains("10/01/2025"));
        assertTrue(texts(row(list, "fa-time")).contains("09:30"));
        assertTrue(texts(row(list, "fa-note")).contains("Clean and tidy"));
        assertTrue(texts(row(list, "fa-rating")).contains("4"));
        assertTrue(texts(row(list, "fa-entrance")).contains("Image Saved -  Tap to change"));
        // imageMap maps the question id to the saved picture's path, and the picture's EXIF
        // latitude and longitude must match the fix within 0.0001.
        ExifInterface picture = new ExifInterface(QuestionListActivity.imageMap.get("fa-entrance"));
        float[] fix = new float[2];
        assertTrue(picture.getLatLong(fix));
        assertEquals(12.97, fix[0], 0.0001);
        assertEquals(77.59, fix[1], 0.0001);
        assertEquals("gps", picture.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD));
    }

    @Test
    public void choiceOpenedAgainKeepsItsOptionCode() throws Exception {
        QuestionListActivity list = openSurvey("Household Survey");
        answer(list, "hh-village", q -> choose(q, "South"));
        // Advancing the main looper's clock by a second lets the next tap on the same row open its
        // question again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the row takes one tap a second
        answer(list, "hh-village", q -> q.findViewById(R.id.done).performClick());
        // After a reopen and Done with no new choice, the first option code kept for the question
        // must still be "S", the code of "South".
        assertEquals("S", QuestionListActivity.optionCode.get("hh-village").get(0).getCode());
    }

    @Test
    public void videoFromTheCameraAppReachesTheBackend() throws Exception {
        QuestionListActivity list = openSurvey("Facility Assessment");
        answer(list, "fa-rating", q -> {
            ((SeekBar) q.findViewById(R.id.seekBar_que_scale_select)).setProgress(2);
            q.findViewById(R.id.done).performClick();
        });
        // the camera app hands back the video it recorded
        byte[] video = {0, 0, 0, 24, 102, 116, 121, 112, 109, 112, 52, 50};
        // The temp file holds the bytes the camera app would have recorded, and its file Uri is
        // the data of the result handed back.
        File recorded = File.createTempFile("ward", ".mp4");
        Files.write(recorded.toPath(), video);
        answer(list, "fa-video", q -> {
            ShadowActivity.IntentForResult camera = shadowOf(q).getNextStartedActivityForResult();
            // The video question must start the system video capture action.
            assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
            shadowOf(q).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recorded)));
            q.findViewById(R.id.done).performClick();
        });
        assertEquals("Video Saved -  Tap to change", input(list, "fa-video"));

        submit(list);
        // Submitting starts the sync service, and the test builds and starts it by hand; the
        // user's offline folder reading "[]" marks that the queued response has been sent.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(SyncServiceBackground.class, sync).create().startCommand(0, 1);
        waitFor(() -> ResponseHelper.readResponseFromOfflineFolder("offlinesurveyor01").equals("[]"));
        JsonObject stored = responsesOnTheBackend().get(0).getAsJsonObject();
        // The backend stores the video answer as Base64 text, which must decode to exactly the
        // bytes written above.
        assertArrayEquals(video, Base64.decode(QuestionListActivityTest.answerOf(stored, "fa-video"), Base64.DEFAULT));
    }
}
