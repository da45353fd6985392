/*
 * Robolectric tests of the profile screen opened from MainActivity. One seeds two answers on the
 * backend and a bandwidth sample, then checks the counts, the user's name and username, the speed
 * label and that the picture loads. Another returns a camera shot and checks the backend user
 * record and the stored picture, then puts the seed picture back. The third serves a gallery pick
 * from a provider that knows no picture and expects an error toast with the uploading dialog
 * closed.
 */
package com.evrilix.collect.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.helper.Authenticator;
import com.evrilix.collect.view.activity.MainActivity;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileFragTest extends AppTestCase {

    @After
    public void forgetTheSpeed() {
        ConnectionClassManager.getInstance().reset();
    }

    @Test
    public void profileShowsTheUserTheCountsAndTheSpeed() throws Exception {
        String answers = "/appdata/" + Authenticator.getEnv() + "/allAnswersFiles/";
        // Two answers are posted for surveyor01, one with iF true, which the screen counts as 2
        // online and 1 flagged.
        askBackend("POST", answers, "{\"response_id\":\"p-1\",\"uI\":\"surveyor01\",\"sI\":\"sv-household\"}");
        askBackend("POST", answers, "{\"response_id\":\"p-2\",\"uI\":\"surveyor01\",\"sI\":\"sv-household\",\"iF\":true}");
        // a bandwidth sample as the device sampler takes it while the app downloads
        ConnectionClassManager.getInstance().addBandwidth(1000000, 1000);

        MainActivity main = logIn();
        main.findViewById(R.id.image_profile).performClick();
        final TextView online = (TextView) main.findViewById(R.id.online_count);
        final TextView flagged = (TextView) main.findViewById(R.id.flag_count);
        final ImageView picture = (ImageView) main.findViewById(R.id.imageView_profile_image);
        waitFor(() -> online.getText().toString().equals("2") && flagged.getText().toString().equals("1"));
        // Picasso hands its pictures on in batches after a delay: let the clock run
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return picture.getDrawable() instanceof BitmapDrawable;
        });
        assertEquals("Sam Field", ((TextView) main.findViewById(R.id.name)).getText().toString());
        assertEquals("surveyor", ((TextView) main.findViewById(R.id.username)).getText().toString());
        assertEquals("Quality: EXCELLENT", ((TextView) main.findViewById(R.id.speed)).getText().toString());
    }

    @Test
    public void cameraPictureIsUploadedAndBecomesTheUsersPicture() throws Exception {
        final MainActivity main = logIn();
        main.findViewById(R.id.image_profile).performClick();
        final TextView name = (TextView) main.findViewById(R.id.name);
        waitFor(() -> name.getText().length() > 0);

        main.findViewById(R.id.imageView_profile_image).performClick();
        // Item 0 of the picture dialog starts the camera, and item 1 in the gallery test picks
        // from the gallery.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The shot is written to the path the camera intent names in EXTRA_OUTPUT, creating parent
        // folders, as an 8x8 JPEG at quality 90, before RESULT_OK comes back with an empty intent.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(shot);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());

        waitFor(() -> "Profile Picture Updated".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject user = JsonParser.parseString(askBackend("GET", "/user/" + Authenticator.getEnv() + "/surveyor01", null))
                .getAsJsonObject();
        String url = user.get("iU").getAsString();
        // The user record's iU must end with /blobdata/ plus its ig name, ig must begin with
        // "surveyor01_", and the URL must serve at least one byte.
        assertTrue(url, url.endsWith("/blobdata/" + user.get("ig").getAsString()));
        assertTrue(user.get("ig").getAsString().startsWith("surveyor01_"));
        assertTrue(new java.net.URL(url).openStream().read() != -1);
        // the seed picture back: the other test of the class loads it
        askBackend("PUT", "/user/" + Authenticator.getEnv() + "/surveyor01",
                "{\"iU\":\"{base}/blobdata/profile.png\",\"ig\":\"profile.png\"}");
    }

    @Test
    public void pictureThatCannotBeFoundEndsTheUploadingDialogWithAnError() throws Exception {
        final MainActivity main = logIn();
        main.findViewById(R.id.image_profile).performClick();
        final TextView name = (TextView) main.findViewById(R.id.name);
        waitFor(() -> name.getText().length() > 0);

        // the gallery's index has no entry for the picked picture
        Robolectric.buildContentProvider(Gallery.class).create("media");
        main.findViewById(R.id.imageView_profile_image).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadowOf(Looper.getMainLooper()).idle();
        // The failed lookup must show the error toast and close the latest dialog.
        assertEquals(main.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The device's picture index, which knows no picture. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
