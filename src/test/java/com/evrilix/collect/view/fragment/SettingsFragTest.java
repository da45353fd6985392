/*
 * Tests MainActivity's settings screen against the backend. The FAQ tests steer the backend with
 * askBackend PUTs: a tutorials record (tut-faq, tut-meta) names a file and a version. A fresh
 * MainActivity start is expected to fetch that file only when its version is new or an earlier
 * fetch did not complete. Results are read from SettingsFrag's static lists or from the stored faq
 * file. The last test follows the settings buttons for release notes, analytics, orientation and
 * language.
 */
package com.evrilix.collect.view.fragment;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.helper.Authenticator;
import com.evrilix.collect.view.activity.AnalyzeActivity;
import com.evrilix.collect.view.activity.LogInActivity;
import com.evrilix.collect.view.activity.MainActivity;
import com.evrilix.collect.view.activity.NavigationDrawerFAQ;
import com.evrilix.collect.view.activity.ReleaseNotesActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsFragTest extends AppTestCase {

    private static final String FIRST = "How do I send my responses?";
    private static final String SECOND = "Can I change a response I sent?";

    /**
     * Runs after each test: the language test switches the app to "hi", and resetting the default
     * locale to US keeps the next test from starting in another language.
     */
    @After
    public void resetLocale() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void faqFilesAreDownloadedOncePerVersionAndEachQuestionListedOnce() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.image_settings).performClick();
        // Both the picture overview.png in the app's faq folder and two parsed questions must be
        // present; faqQuestionText is static, so it is read straight from SettingsFrag.
        waitFor(() -> BootstrapApplication.getInstance().getFile("overview.png", "faq") != null
                && SettingsFrag.faqQuestionText.size() == 2);
        // A second, late fetch would append to the list, so after a pause it must still hold
        // exactly the two questions, once each.
        idle(1000);
        assertEquals(Arrays.asList(FIRST, SECOND), SettingsFrag.faqQuestionText);
        main.findViewById(R.id.faq).performClick();
        NavigationDrawerFAQ faq = follow(main);
        ListView drawer = (ListView) faq.findViewById(R.id.drawer_list);
        assertEquals(2, drawer.getAdapter().getCount());
        assertEquals(FIRST, drawer.getAdapter().getItem(0));

        // the backend's faq file changes, its version does not: the app keeps the file it has
        String faqFile = "{\"AnswerArray\": [{\"question\": \"Where is the map?\", \"answer\": \"In the survey.\", "
                + "\"imageURL\": \"\"}], \"Overview\": []}";
        // Changing only the blob leaves tut-faq at its old version, so the next start must not
        // fetch again; the pause gives any request time to land before the list is checked.
        askBackend("PUT", "/blobdata/faq.txt", faqFile);
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(1500);
        assertEquals(Arrays.asList(FIRST, SECOND), SettingsFrag.faqQuestionText);

        // a new version is downloaded
        askBackend("PUT", "/appdata/" + Authenticator.getEnv() + "/tutorials/tut-faq",
                "{\"title\":\"faq.txt\",\"ver\":\"2\",\"link\":\"{base}/blobdata/faq.txt\"}");
        // The new ver makes this start fetch faq.txt again, which now holds one question, and the
        // list must be replaced rather than extended.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> SettingsFrag.faqQuestionText.equals(Arrays.asList("Where is the map?")));

        // a new version of the picture list that lists none
        askBackend("PUT", "/blobdata/MetaData-none.txt", "{\"metaData\": []}");
        askBackend("PUT", "/appdata/" + Authenticator.getEnv() + "/tutorials/tut-meta",
                "{\"title\":\"MetaData.txt\",\"ver\":\"2\",\"link\":\"{base}/blobdata/MetaData-none.txt\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        // With no pictures listed, the start must empty SettingsFrag.fileName rather than keep the
        // old names.
        waitFor(() -> SettingsFrag.fileName.isEmpty());
        // Puts tut-meta back to version 1 and MetaData.txt before the test ends.
        askBackend("PUT", "/appdata/" + Authenticator.getEnv() + "/tutorials/tut-meta",
                "{\"title\":\"MetaData.txt\",\"ver\":\"1\",\"link\":\"{base}/blobdata/MetaData.txt\"}");
    }

    @Test
    public void faqFilesMissedOfflineOrByAFailedDownloadComeOnALaterStart() throws Exception {
        // the first start is offline
        final LogInActivity login = launchToLogin();
        signIn(login, USER, PASSWORD);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The network returned here is passed back later to go online again.
        NetworkInfo network = connection(null);
        follow(login);
        idle(1500);
        // The offline first start stores no FAQ file, and reading it gives an empty string.
        assertEquals("", faqFile());
        connection(network);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Back online, a plain restart must fetch what the offline start missed.
        waitFor(() -> !faqFile().isEmpty());

        // a new version comes while offline
        askBackend("PUT", "/blobdata/faq-3.txt", "{\"AnswerArray\": [{\"question\": \"Is the map offline?\"}], \"Overview\": []}");
        // Version 3 is published while the next start is offline; that start must not count it as
        // fetched, or the online start after it would skip it.
        faqVersion("3", "faq-3.txt");
        connection(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(1500);
        connection(network);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> faqFile().contains("Is the map offline?"));

        // the download of a new version fails, its file comes later
        faqVersion("4", "faq-4.txt");
        // Version 4 links faq-4.txt before that blob is uploaded, so this start's download fails;
        // the version must stay unfetched so that the start after the upload retries it.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(1500);
        askBackend("PUT", "/blobdata/faq-4.txt", "{\"AnswerArray\": [{\"question\": \"Where do drafts go?\"}], \"Overview\": []}");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> faqFile().contains("Where do drafts go?"));
        // Returns tut-faq to version 1 and faq.txt.
        faqVersion("1", "faq.txt");
    }

    /**
     * Reads the FAQ text as the app stored it: file.txt in its faq subfolder.
     */
    private static String faqFile() {
        return BootstrapApplication.getInstance().readFileSubDirectory("file.txt", "faq");
    }

    /**
     * Rewrites the tut-faq record; Backend.withBase turns {base} in the link into the backend's
     * own address when it serves the record.
     */
    private static void faqVersion(String version, String file) throws Exception {
        askBackend("PUT", "/appdata/" + Authenticator.getEnv() + "/tutorials/tut-faq",
                "{\"title\":\"faq.txt\",\"ver\":\"" + version + "\",\"link\":\"{base}/blobdata/" + file + "\"}");
    }

    @Test
    public void settingsOpenReleaseNotesAnalyticsAndChangeOrientationAndLanguage() throws Exception {
        MainActivity main = logIn();
        main.findViewById(R.id.image_settings).performClick();

        main.findViewById(R.id.release).performClick();
        ReleaseNotesActivity notes = follow(main);
        assertEquals("v1.0", ((TextView) notes.findViewById(R.id.text_version)).getText().toString());
        main.findViewById(R.id.analyze).performClick();
        // The analytics activity is not opened; the test only checks the class of the activity
        // that was started.
        assertEquals(AnalyzeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.orientation).performClick();
        // Item 1 of the orientation dialog must finish this MainActivity and start a new one that
        // requests SENSOR_LANDSCAPE.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        MainActivity landscape = follow(main);
        assertTrue(main.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, landscape.getRequestedOrientation());

        landscape.findViewById(R.id.image_settings).performClick();
        final Resources resources = landscape.getResources();
        landscape.findViewById(R.id.language).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> "hi".equals(resources.getConfiguration().locale.getLanguage()));
    }

    /** Runs the main looper for the given time: replies that should change nothing have come by then. */
    private static void idle(final long millis) throws Exception {
        // Busy-waits by handing waitFor a condition that turns true only after millis of
        // wall-clock time; idle(1500) returns after about 1.5 s.
        final long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
