package com.evrilix.collect.service;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.helper.Authenticator;
import com.evrilix.collect.object.ResponseStatus;

import org.junit.Test;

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
        runServiceStartedByTheApp(SyncAllResponsePresentAsFiles.class);

        until(() -> Realm.getDefaultInstance().where(ResponseStatus.class).equalTo("responseId", responseId).findFirst() != null);
        String listing = askBackend("GET", "/appdata/" + Authenticator.getEnv() + "/allAnswersFilename", null);
        assertTrue(listing, listing.contains(responseId));
        assertEquals(1, responsesOnTheBackend().size());
        assertEquals(responseId, responsesOnTheBackend().get(0).getAsJsonObject().get("response_id").getAsString());
    }
}
