/*
 * Covers the login screen and the logged-in main screen: the values saved when a seed user logs
 * in, and the messages for a blank password, a wrong password and no network. It also covers the
 * show-password toggle, the sign-up link, the language spinner, and a login that survives a new
 * MainActivity until logout from the settings page. The language test changes the JVM default
 * locale, which resetLocale puts back after each test.
 */
package com.evrilix.collect.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogInActivityTest extends AppTestCase {

    /**
     * Locale.setDefault changes a JVM-wide value; the language test leaves it at Hindi, and
     * without this reset later tests would run with that locale.
     */
    @After
    public void resetLocale() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void seedUserLogsInAndSeesTheThreeTabs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the device refuses the app its phone id, as Android 10 and later do: the id comes from the device's settings
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        MainActivity main = logIn();
        // The logged-in user and organisation are stored in shared preferences under these keys.
        assertEquals("surveyor01", Utils.getSharedPreferences(app, "userId"));
        assertEquals("org-1", Utils.getSharedPreferences(app, "orgId"));
        // The id is not empty even though the phone-state permission was refused above.
        assertFalse(Utils.getSharedPreferences(app, "deviceId").isEmpty());
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // The pager holds three pages, and clicking the settings image selects index 2, the last
        // of them.
        assertEquals(3, pager.getAdapter().getCount());
        main.findViewById(R.id.image_settings).performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void emptyFieldsWrongPasswordAndNoConnectionShowTheirMessages() throws Exception {
        final LogInActivity login = launchToLogin();
        final TextView error = (TextView) login.findViewById(R.id.textView_LogIn_ErrorMessage);

        // A blank password produces only a toast with the valid_username text.
        signIn(login, USER, "");
        assertEquals(login.getString(R.string.valid_username), ShadowToast.getTextOfLatestToast());

        signIn(login, USER, "wrong");
        // The wrong-password reply comes back asynchronously, so the test waits for the error view
        // to become visible; no next activity is started.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.unable_to_login), error.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same internet_error text appears both as a toast and in the
        // error view, and the service's user stays logged out.
        shadowOf(cm).setActiveNetworkInfo(null);
        signIn(login, USER, PASSWORD);
        assertEquals(login.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        assertEquals(login.getString(R.string.internet_error), error.getText().toString());
        assertFalse(BootstrapApplication.getInstance().getKinveyService().user().isUserLoggedIn());
    }

    @Test
    public void showPasswordLanguageAndSignUpControlsWork() throws Exception {
        LogInActivity login = launchToLogin();
        EditText password = (EditText) login.findViewById(R.id.editText_LogIn_Password);
        login.findViewById(R.id.showPassword).performClick();
        // Masking with TYPE_TEXT_VARIATION_PASSWORD isolates the password bit: 0 after the first
        // click means the text is shown, and the bit is set again after the second click.
        assertEquals(0, password.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD);
        login.findViewById(R.id.showPassword).performClick();
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // The sign-up control opens an https link through an ACTION_VIEW intent.
        login.findViewById(R.id.sign_up).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getData().toString().startsWith("https://"));

        final Resources resources = login.getResources();
        ((Spinner) login.findViewById(R.id.spinner)).setSelection(2);
        // Selecting spinner item 2 switches the resources' locale and the JVM default to "hi"
        // asynchronously, hence the wait.
        waitFor(() -> "hi".equals(resources.getConfiguration().locale.getLanguage()));
        assertEquals("hi", Locale.getDefault().getLanguage());
    }

    @Test
    public void loginLastsAcrossRestartsUntilLogoutInSettings() throws Exception {
        logIn();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh MainActivity after login starts no other activity and shows the three pages, so
        // the logged-in state outlives the first instance.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(3, ((ViewPager) again.findViewById(R.id.pager)).getAdapter().getCount());

        again.findViewById(R.id.image_settings).performClick();
        again.findViewById(R.id.logout).performClick();
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the logout posted to the main looper before checking which activity it
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(follow(again) instanceof LogInActivity);
        assertTrue(again.isFinishing());
        // Logout empties the stored user id, and a new MainActivity then goes to the login screen.
        assertEquals("", Utils.getSharedPreferences(again, "userId"));

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(follow(restarted) instanceof LogInActivity);
    }
}
