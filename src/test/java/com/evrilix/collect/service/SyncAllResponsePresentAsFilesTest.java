package com.evrilix.collect.service;

import android.app.Application;
import android.content.Intent;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.object.ResponseStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

import static com.evrilix.collect.service.SyncServiceBackgroundTest.responsesOnTheBackend;
import static com.evrilix.collect.service.SyncServiceBackgroundTest.setOnline;
import static com.evrilix.collect.service.SyncServiceBackgroundTest.submitOffline;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SyncAllResponsePresentAsFilesTest extends AppTestCase {

    @Test
    public void responseFilesAreSentAndRecorded() throws Exception {
        final String responseId = submitOffline();
        setOnline(true);
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, SyncAllResponsePresentAsFiles.class));
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(SyncAllResponsePresentAsFiles.class, started).create().startCommand(0, 1);

        until(() -> Realm.getDefaultInstance().where(ResponseStatus.class).equalTo("responseId", responseId).findFirst() != null);
        assertEquals(1, responsesOnTheBackend().size());
        assertEquals(responseId, responsesOnTheBackend().get(0).getAsJsonObject().get("response_id").getAsString());
    }
}
