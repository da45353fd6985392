package com.evrilix.collect.service;

import android.app.Application;
import android.content.Intent;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.helper.Authenticator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;

import static com.evrilix.collect.service.SyncServiceBackgroundTest.responsesOnTheBackend;
import static com.evrilix.collect.service.SyncServiceBackgroundTest.setOnline;
import static com.evrilix.collect.service.SyncServiceBackgroundTest.submitOffline;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UploadResponseIfFoundInCollectionTest extends AppTestCase {

    @Test
    public void listedResponseTheBackendLacksIsUploaded() throws Exception {
        String responseId = submitOffline();
        setOnline(true);
        // an earlier listing of the device's answer files named this response, whose upload never arrived
        HttpURLConnection connection = backendRequest("POST", "/appdata/" + Authenticator.getEnv() + "/allAnswersFilename",
                "application/json", "{\"files\":[\"" + responseId + "\"],\"uI\":\"surveyor01\"}");
        assertEquals(201, connection.getResponseCode());

        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, UploadResponseIfFoundInCollection.class));
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UploadResponseIfFoundInCollection.class, started).create().startCommand(0, 1);

        until(() -> responsesOnTheBackend().size() == 1);
        assertEquals(responseId, responsesOnTheBackend().get(0).getAsJsonObject().get("response_id").getAsString());
    }
}
