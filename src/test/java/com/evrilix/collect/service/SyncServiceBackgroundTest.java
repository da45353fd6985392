package com.evrilix.collect.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.SeekBar;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.object.Response;
import com.evrilix.collect.view.activity.OfflineActivity;
import com.evrilix.collect.view.activity.QuestionListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static com.evrilix.collect.view.activity.QuestionListActivityTest.answer;
import static com.evrilix.collect.view.activity.QuestionListActivityTest.fetchAnswers;
import static com.evrilix.collect.view.activity.QuestionListActivityTest.openSurvey;
import static com.evrilix.collect.view.activity.QuestionListActivityTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SyncServiceBackgroundTest extends AppTestCase {

    @Test
    public void responseWithoutConnectionStaysOfflineAndAFailedUploadKeepsIt() throws Exception {
        QuestionListActivity list = openSurvey("Facility Assessment");
        answer(list, "fa-rating", q -> {
            ((SeekBar) q.findViewById(R.id.seekBar_que_scale_select)).setProgress(3);
            q.findViewById(R.id.done).performClick();
        });
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        submit(list);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        OfflineActivity offline = Robolectric.buildActivity(OfflineActivity.class).setup().get();
        ListView listed = (ListView) offline.findViewById(R.id.listView);
        assertEquals(1, listed.getAdapter().getCount());
        assertEquals("sv-facility", ((Response) listed.getAdapter().getItem(0)).getSurveyId());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        System.setProperty("collect.answers.url", "http://127.0.0.1:1");
        try {
            Robolectric.buildService(SyncServiceBackground.class,
                    new Intent(RuntimeEnvironment.getApplication(), SyncServiceBackground.class)).create().startCommand(0, 1);
            waitFor(() -> ShadowLog.getLogsForTag("SyncServiceBackground").toString().contains("ConnectException"));
        } finally {
            System.setProperty("collect.answers.url", "http://127.0.0.1:" + backend.getPort());
        }
        assertTrue(ResponseHelper.readResponseFromOfflineFolder("offlinesurveyor01").contains("surveyor01"));
        assertEquals(0, fetchAnswers().size());
    }
}
