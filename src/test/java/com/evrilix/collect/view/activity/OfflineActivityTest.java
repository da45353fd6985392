/*
 * Saves a household response while the network is off, then checks three things: the offline list
 * shows it, running the sync service started from the main screen empties the offline folder, and
 * the online list then holds that one response.
 */
package com.evrilix.collect.view.activity;

import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.service.SyncServiceBackground;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static com.evrilix.collect.view.activity.DraftResponseActivityTest.openFromProfile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Responses saved while offline: listed in the offline list until the profile's sync uploads them.
 */
public class OfflineActivityTest extends AppTestCase {

    @Test
    public void offlineResponseIsListedUntilTheProfileSyncUploadsIt() throws Exception {
        MainActivity main = logIn();
        QuestionListActivity survey = openSurvey(main, "Household Survey");
        // The value returned here is kept so the same network can be restored after the submit.
        NetworkInfo network = connection(null);
        answer(survey, "hh-name", q -> type(q, "Lakshmi Rao"));
        answer(survey, "hh-village", q -> choose(q, "East"));
        submit(survey);
        connection(network);

        OfflineActivity offline = openFromProfile(main, R.id.offline_response);
        List<String> row = texts(offline.findViewById(R.id.listView));
        assertEquals("Household Survey", row.get(0));

        main.findViewById(R.id.sync).performClick();
        Intent sync = shadowOf(main).getNextStartedService();
        assertEquals(SyncServiceBackground.class.getName(), sync.getComponent().getClassName());
        // The click only records the service start, so the service is run synchronously here
        // through handleIntent.
        Robolectric.buildIntentService(SyncServiceBackground.class, sync).create().handleIntent();
        // The offline file for surveyor01 reads as an empty JSON array once the upload has emptied
        // it.
        waitFor(() -> ResponseHelper.readResponseFromOfflineFolder("offlinesurveyor01").equals("[]"));
        offline.finish();
        OfflineActivity afterSync = openFromProfile(main, R.id.offline_response);
        // A new offline list is opened because the earlier one was built before the sync, and it
        // now shows the empty-state view.
        assertEquals(View.VISIBLE, afterSync.findViewById(R.id.no_answers).getVisibility());

        final OnlineActivity online = openFromProfile(main, R.id.online_response);
        final ListView list = (ListView) online.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Household Survey", texts(list.getAdapter().getView(0, null, list)).get(0));
    }
}
