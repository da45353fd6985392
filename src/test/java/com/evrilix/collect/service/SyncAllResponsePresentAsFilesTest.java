/*
 * Submits a response while offline, then relaunches the app twice, flipping the backend's sync
 * flag for the user between the two launches. With the flag inactive, the service started at
 * launch must upload nothing. With it active, the service must record a ResponseStatus for the
 * response, list its id among the answer file names and leave exactly that response on the
 * backend.
 */
package com.evrilix.collect.service;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.helper.Authenticator;
import com.evrilix.collect.object.ResponseStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import io.realm.Realm;

import static com.evrilix.collect.service.SyncServiceBackgroundTest.runServiceStartedByTheApp;
import static com.evrilix.collect.service.SyncServiceBackgroundTest.setOnline;
import static com.evrilix.collect.service.SyncServiceBackgroundTest.submitOffline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SyncAllResponsePresentAsFilesTest extends AppTestCase {

    @Test
    public void responseFilesAreListedSentAndRecordedWhenTheAppStarts() throws Exception {
        final String responseId = submitOffline();
        setOnline(true);
        // while the server asks for no sync, the files are left alone
        String state = "/appdata/" + Authenticator.getEnv() + "/checkResponseSyncRequired/sync-surveyor01";
        askBackend("PUT", state, "{\"uI\":\"surveyor01\",\"state\":\"inactive\"}");
        runServiceStartedByTheApp(SyncAllResponsePresentAsFiles.class);
        // The service's log containing "error: 200" marks the end of the inactive run, so the
        // count below is not read too early.
        waitFor(() -> ShadowLog.getLogsForTag(SyncAllResponsePresentAsFiles.TAG).toString().contains("error: 200"));
        assertEquals(0, responsesOnTheBackend().size());

        askBackend("PUT", state, "{\"uI\":\"surveyor01\",\"state\":\"active\"}");
        runServiceStartedByTheApp(SyncAllResponsePresentAsFiles.class);

        until(() -> Realm.getDefaultInstance().where(ResponseStatus.class).equalTo("responseId", responseId).findFirst() != null);
        String listing = askBackend("GET", "/appdata/" + Authenticator.getEnv() + "/allAnswersFilename", null);
        assertTrue(listing, listing.contains(responseId));
        assertEquals(1, responsesOnTheBackend().size());
        assertEquals(responseId, responsesOnTheBackend().get(0).getAsJsonObject().get("response_id").getAsString());
    }
}
