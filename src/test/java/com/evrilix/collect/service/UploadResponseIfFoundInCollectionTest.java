package com.evrilix.collect.service;

import android.app.Application;
import android.content.Intent;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.configuration.BootstrapApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.evrilix.collect.camera.CameraActivityTest.until;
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
        String token = BootstrapApplication.getInstance().getKinveyService().user().getAuthToken();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.getPort()
                + "/appdata/kid/allAnswersFilename").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Authorization", "Kinvey " + token);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"files\":[\"" + responseId + "\"],\"uI\":\"surveyor01\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(201, connection.getResponseCode());

        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, UploadResponseIfFoundInCollection.class));
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UploadResponseIfFoundInCollection.class, started).create().startCommand(0, 1);

        until(() -> responsesOnTheBackend().size() == 1);
        assertEquals(responseId, responsesOnTheBackend().get(0).getAsJsonObject().get("response_id").getAsString());
    }
}
