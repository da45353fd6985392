package com.evrilix.collect.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AbsSpinner;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.helper.Authenticator;
import com.evrilix.collect.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Registers DeviceSpinner for every test in this class, so each spinner selection has to be
 * settled before the form reads it.
 */
@Config(shadows = FeedBackActivityTest.DeviceSpinner.class)
public class FeedBackActivityTest extends AppTestCase {

    /** A spinner as on a device: choosing an item is reported after the next layout, not from inside setSelection. */
    @Implements(AbsSpinner.class)
    public static class DeviceSpinner {
    }

    @Test
    public void feedbackFormIsSentToTheBackend() throws Exception {
        final FeedBackActivity feedback = openFromSettings();
        ((Spinner) feedback.findViewById(R.id.SpinnerFeedbackType)).setSelection(2);
        // Lets the pending selection reach the activity before the text is typed and done is
        // tapped.
        settle();
        ((TextView) feedback.findViewById(R.id.EditTextFeedbackBody)).setText("The map screen needs a bigger done button");
        feedback.findViewById(R.id.iv_question_done).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sending does not finish inside the click, so the test waits for the activity to finish
        // before it checks the toast and the stored record.
        until(() -> feedback.isFinishing());
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());

        // The stored record must hold the typed text, the type chosen at spinner item 2 ("Feature
        // request"), the user id and the organisation id.
        String stored = askBackend("GET", "/appdata/" + Authenticator.getEnv() + "/feedback", null);
        assertTrue(stored, stored.contains("The map screen needs a bigger done button") && stored.contains("Feature request")
                && stored.contains("surveyor01") && stored.contains("org-1"));
    }

    @Test
    public void formWithoutTextIsRefused() throws Exception {
        FeedBackActivity feedback = openFromSettings();
        ((Spinner) feedback.findViewById(R.id.SpinnerFeedbackType)).setSelection(1);
        settle();
        // Kept so the test can show that a refused form opens no confirmation: the latest dialog
        // must still be the same object afterwards.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        feedback.findViewById(R.id.iv_question_done).performClick();
        assertEquals("Select a feedback type and write your feedback", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(feedback.isFinishing());
    }

    /** Logs in and taps the contact row of the settings tab. */
    private static FeedBackActivity openFromSettings() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.image_settings).performClick();
        main.findViewById(R.id.relative_layout_contact).performClick();
        return follow(main);
    }
}
