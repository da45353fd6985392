/*
 * Checks that a connectivity broadcast sent while the device reports no network starts no service:
 * the network is switched off, the broadcast goes to the app, and the queue of started services
 * must stay empty.
 */
package com.evrilix.collect.receiver;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evrilix.collect.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.evrilix.collect.service.SyncServiceBackgroundTest.setOnline;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class InternetBroadcastReceiverTest extends AppTestCase {

    @Test
    public void lostConnectionStartsNoSync() {
        setOnline(false);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
