/*
 * Checks the update prompt of MainActivity. After login, the backend's apk record is changed to
 * version 1.1 with two release notes. A new MainActivity must show one dialog titled
 * update_available plus " v1.1" that lists the notes as numbered lines. Its positive button must
 * start an ACTION_VIEW intent whose link ends with the app's package id.
 */
package com.evrilix.collect.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.helper.Authenticator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    @Test
    public void updateDialogShowsTheReleaseNotesOnlyWhenTheBackendVersionDiffers() throws Exception {
        logIn();

        // Replaces the stored apk record for the current environment; the strings under "no"."rN"
        // become the dialog's numbered message lines.
        askBackend("PUT", "/appdata/" + Authenticator.getEnv() + "/apkFiles/collect-apk",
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
        // Runs what the button click posted to the main looper before reading the started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().endsWith("id=com.evrilix.collect"));
    }

    /**
     * Collects every shown alert dialog whose title starts with update_available, including those
     * shown by earlier activities in the test. A dialog without a title becomes the string "null"
     * through String.valueOf and is skipped.
     */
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
}
