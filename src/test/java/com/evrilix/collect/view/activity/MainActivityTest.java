package com.evrilix.collect.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.helper.Authenticator;
import com.google.gson.JsonParser;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    @Test
    public void updateDialogShowsTheReleaseNotesOnlyWhenTheBackendVersionDiffers() throws Exception {
        logIn();

        asSeedUser("PUT", "/appdata/" + Authenticator.getEnv() + "/apkFiles/collect-apk",
                "{\"vs\":\"1.1\",\"aI\":\"com.evrilix.collect\",\"iA\":true,\"no\":{\"rN\":[\"Faster sync\",\"Offline maps\"]}}");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !updateDialogs(main).isEmpty());
        // the first start found the app's own version "1.0": only the second one shows the dialog
        assertEquals(1, updateDialogs(main).size());
        AlertDialog dialog = updateDialogs(main).get(0);
        assertEquals(main.getString(R.string.update_available) + " v1.1", shadowOf(dialog).getTitle().toString());
        assertEquals("1. Faster sync\n2. Offline maps",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().endsWith("id=com.evrilix.collect"));
    }

    private static List<AlertDialog> updateDialogs(MainActivity main) {
        List<AlertDialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getTitle())
                    .startsWith(main.getString(R.string.update_available))) {
                found.add((AlertDialog) dialog);
            }
        }
        return found;
    }

    /** Sends a request to the backend as the seed user, the way the app's Kinvey client does. */
    public static String asSeedUser(String method, String path, String body) throws IOException {
        String base = "http://127.0.0.1:" + backend.getPort();
        String login = send("POST", base + "/user/" + Authenticator.getEnv() + "/login",
                "{\"username\":\"" + USER + "\",\"password\":\"" + PASSWORD + "\"}", null);
        String token = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("_kmd").get("authtoken").getAsString();
        return send(method, base + path, body, "Kinvey " + token);
    }

    private static String send(String method, String url, String body, String authorization) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Content-Type", "application/json");
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return IOUtils.toString(connection.getInputStream(), StandardCharsets.UTF_8);
    }
}
