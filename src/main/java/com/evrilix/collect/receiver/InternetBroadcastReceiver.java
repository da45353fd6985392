/*
 * Starts SyncServiceBackground whenever a broadcast arrives and Utils.hasConnection() reports a
 * connection; with no connection it does nothing.
 */
package com.evrilix.collect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrilix.collect.service.SyncServiceBackground;
import com.evrilix.collect.util.Utils;

public class InternetBroadcastReceiver extends BroadcastReceiver {
    private String TAG = InternetBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked, so any broadcast routed to this receiver triggers
        // the check.
        if (Utils.hasConnection()) {
            Utils.logDebugMessage(TAG, "service started");
            Intent i = new Intent(context, SyncServiceBackground.class);
            context.startService(i);
        }
    }
}
