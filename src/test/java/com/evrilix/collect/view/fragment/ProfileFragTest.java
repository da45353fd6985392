package com.evrilix.collect.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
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
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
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
        assertTrue(url, url.endsWith("/blobdata/" + user.get("ig").getAsString()));
        assertTrue(user.get("ig").getAsString().startsWith("surveyor01_"));
        assertTrue(new java.net.URL(url).openStream().read() != -1);
        // the seed picture back: the other test of the class loads it
        askBackend("PUT", "/user/" + Authenticator.getEnv() + "/surveyor01",
                "{\"iU\":\"{base}/blobdata/profile.png\",\"ig\":\"profile.png\"}");
    }
}
