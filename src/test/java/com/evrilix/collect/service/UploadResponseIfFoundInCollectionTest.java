/*
 * Checks that a response still held offline is uploaded again at launch when the backend's listing
 * of the device's answer files names it, even though the listing starts with an id that has no
 * file. The listing is posted first. MainActivity is then relaunched and the
 * UploadResponseIfFoundInCollection service it starts is run until the backend holds exactly that
 * response.
 */
package com.evrilix.collect.service;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.helper.Authenticator;

import org.junit.Test;

import java.net.HttpURLConnection;

import static com.evrilix.collect.service.SyncServiceBackgroundTest.runServiceStartedByTheApp;
import static com.evrilix.collect.service.SyncServiceBackgroundTest.setOnline;
import static com.evrilix.collect.service.SyncServiceBackgroundTest.submitOffline;
import static org.junit.Assert.assertEquals;

public class UploadResponseIfFoundInCollectionTest extends AppTestCase {

    @Test
    public void failedResponseIsSentAgainFromItsFilePastOneWhoseFileIsMissing() throws Exception {
        String responseId = submitOffline();
        setOnline(true);
        // an earlier listing of the device's answer files named a response whose file is gone since, then this
        // one, whose upload never arrived
        HttpURLConnection connection = backendRequest("POST", "/appdata/" + Authenticator.getEnv() + "/allAnswersFilename",
                "application/json", "{\"files\":[\"gone-response\",\"" + responseId + "\"],\"uI\":\"surveyor01\"}");
        // The 201 shows the backend stored the listing before the service reads it.
        assertEquals(201, connection.getResponseCode());

        runServiceStartedByTheApp(UploadResponseIfFoundInCollection.class);
        until(() -> responsesOnTheBackend().size() == 1);
        assertEquals(responseId, responsesOnTheBackend().get(0).getAsJsonObject().get("response_id").getAsString());
    }
}
