/*
 * Takes a response stored with no connection through to the backend: a survey is answered and
 * submitted offline, which leaves one entry in the user's offline index, and then the connection
 * is switched back on. In one test the connectivity broadcast starts SyncServiceBackground, which
 * must upload that response and empty the index. In the other the answers URL points to a closed
 * port, so the entry must stay. The static helpers are shared by the other service tests, which
 * start from the same offline submission.
 */
package com.evrilix.collect.service;

import android.app.ProgressDialog;
import android.app.Application;
import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.SeekBar;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.view.activity.MainActivity;
import com.evrilix.collect.view.activity.QuestionActivity;
import com.evrilix.collect.view.activity.QuestionListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SyncServiceBackgroundTest extends AppTestCase {

    @Test
    public void responseSubmittedOfflineIsUploadedWhenTheConnectionReturns() throws Exception {
        final String responseId = submitOffline();
        assertEquals(0, responsesOnTheBackend().size());

        setOnline(true);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncServiceBackground.class.getName(), started.getComponent().getClassName());
        // The broadcast only queues the service intent and Robolectric does not run it, so the
        // test builds the service from that intent and starts it itself.
        Robolectric.buildService(SyncServiceBackground.class, started).create().startCommand(0, 1);

        until(() -> responsesOnTheBackend().size() == 1);
        assertEquals(responseId, responsesOnTheBackend().get(0).getAsJsonObject().get("response_id").getAsString());
        // The index reads exactly "[]" once the uploaded entry has been taken out of it.
        until(() -> "[]".equals(offlineIndex()));
    }

    @Test
    public void failedUploadKeepsTheOfflineResponse() throws Exception {
        submitOffline();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        setOnline(true);
        // Nothing normally listens on port 1 of the loopback address, so the upload fails with a
        // ConnectException, which the wait below looks for in the service's log.
        System.setProperty("collect.answers.url", "http://127.0.0.1:1");
        try {
            Robolectric.buildService(SyncServiceBackground.class,
                    new Intent(RuntimeEnvironment.getApplication(), SyncServiceBackground.class)).create().startCommand(0, 1);
            waitFor(() -> ShadowLog.getLogsForTag("SyncServiceBackground").toString().contains("ConnectException"));
        } finally {
            System.setProperty("collect.answers.url", "http://127.0.0.1:" + backend.getPort());
        }
        assertTrue(offlineIndex().contains("surveyor01"));
        assertEquals(0, responsesOnTheBackend().size());
    }

    /** Answers the mandatory rating of "Facility Assessment" and submits it with no connection; returns the response id. */
    public static String submitOffline() throws Exception {
        QuestionListActivity list = openSurvey("Facility Assessment");
        QuestionActivity rating = openQuestion(list, "fa-rating");
        ((SeekBar) rating.findViewById(R.id.seekBar_que_scale_select)).setProgress(3);
        answer(list, rating);
        // The connection is cut only after answering, just before Done is tapped, so the
        // submission takes the offline path.
        setOnline(false);
        list.findViewById(R.id.question_done).performClick();
        // Waits for the confirm dialog and skips a ProgressDialog, which is also an AlertDialog
        // and may be the latest one shown while the app works.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> list.isFinishing());
        // The offline index is a JSON array with one object per pending response; its answerId is
        // the id later compared with the backend's response_id.
        JsonArray pending = JsonParser.parseString(offlineIndex()).getAsJsonArray();
        assertEquals(1, pending.size());
        return pending.get(0).getAsJsonObject().get("answerId").getAsString();
    }

    /** Opens the app again with the user logged in, as after a restart, and runs the service of the class that its start asked for. */
    public static void runServiceStartedByTheApp(Class<? extends IntentService> service) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started;
        // Each getNextStartedService call removes the intent it returns, so the loop walks the
        // queue once and skips services of other classes without running them.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(service.getName())) {
                Robolectric.buildIntentService(service, started).create().handleIntent();
                return;
            }
        }
        throw new AssertionError(service.getSimpleName() + " not started");
    }

    public static String offlineIndex() {
        return BootstrapApplication.getInstance().readFileSubDirectory("offline" + "surveyor01", "Offline");
    }

    public static void setOnline(boolean online) {
        // Online reports a connected Wi-Fi network; offline passes null, meaning no active
        // network.
        connection(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
