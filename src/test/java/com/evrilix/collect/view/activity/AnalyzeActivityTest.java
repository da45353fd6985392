/*
 * Tests the analytics screen against responses uploaded to the backend: four are posted for today,
 * three of them by the logged-in user, and the charts' static lists must show that user's figures
 * per survey. A second test fills the lists, clears them, stops the backend and expects the same
 * figures again. A third test, with nothing loaded and no backend, expects empty lists and detail
 * screens that still open. Every test that stops the backend restarts it on the same port in
 * finally.
 */
package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.app.AlertDialog;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AnalyzeActivityTest extends AppTestCase {

    /**
     * Used as the date_created prefix, so every posted response falls on the last of the ten days
     * the line chart counts.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** The figures live in static lists: empty, as when the app's process starts. */
    @Before
    public void freshProcess() {
        // Static lists outlive activities within the test process, so without this a test would
        // see the figures left by the one before it.
        for (ArrayList<?> list : Arrays.asList(AnalyzeActivity.dates, AnalyzeActivity.dateResponse, AnalyzeActivity.responseTypeSurveyNames,
                AnalyzeActivity.surveyNameList, AnalyzeActivity.responseCountSurveyNames, AnalyzeActivity.normalResponse,
                AnalyzeActivity.forcedResponse, AnalyzeActivity.editedResponse, AnalyzeActivity.avgTimeTaken,
                AnalyzeActivity.responseCountBySurvey)) {
            list.clear();
        }
    }

    @Test
    public void chartsShowTheFiguresOfTheUsersSurveysAndOpenTheirDetailScreens() throws Exception {
        postResponses();
        MainActivity main = logIn();
        main.findViewById(R.id.image_settings).performClick();
        waitFor(() -> main.findViewById(R.id.analyze) != null);
        main.findViewById(R.id.analyze).performClick();
        final AnalyzeActivity analyze = follow(main);
        // Ten daily counts and two surveys in each per-survey list show the fetch has filled every
        // chart.
        waitFor(() -> AnalyzeActivity.dateResponse.size() == 10 && AnalyzeActivity.responseTypeSurveyNames.size() == 2
                && AnalyzeActivity.surveyNameList.size() == 2 && AnalyzeActivity.responseCountSurveyNames.size() == 2);

        assertFigures();
        // The last of the ten dates is today, written day first.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), AnalyzeActivity.dates.get(9));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        analyze.findViewById(R.id.bar_chart_response_count).performClick();
        ResponseCountAnalyticsActivity count = follow(analyze);
        assertEquals(Arrays.asList("Household Survey", "Facility Assessment"), count.getSurveyListCountBySurvey());
        analyze.findViewById(R.id.bar_chart_response_time).performClick();
        ResponseTimeAnalyticsActivity time = follow(analyze);
        assertEquals(Arrays.asList("Household Survey", "Facility Assessment"), time.getNameListAverageResponseTime());
        analyze.findViewById(R.id.bar_chart_response_type).performClick();
        ResponseTypeAnalyticsActivity type = follow(analyze);
        assertEquals(Arrays.asList("Household Survey", "Facility Assessment"), type.getNameListResponseType());
        analyze.findViewById(R.id.line_chart).performClick();
        ResponseDateAnalyticsActivity date = follow(analyze);
        assertFalse(date.isFinishing());
    }

    @Test
    public void theCachedFiguresAreShownAgainWhenTheBackendCannotBeReached() throws Exception {
        postResponses();
        logIn();
        Robolectric.buildActivity(AnalyzeActivity.class).setup();
        waitFor(() -> AnalyzeActivity.dateResponse.size() == 10 && AnalyzeActivity.responseTypeSurveyNames.size() == 2
                && AnalyzeActivity.surveyNameList.size() == 2 && AnalyzeActivity.responseCountSurveyNames.size() == 2);
        // Clearing the lists here means the next screen's figures cannot come from memory left by
        // the first screen.
        freshProcess();
        int port = backend.getPort();
        // Stopping the backend makes the fetch fail; the port is kept so the backend can be
        // started there again.
        backend.stop();
        try {
            Robolectric.buildActivity(AnalyzeActivity.class).setup();
            // The latest dialog is the loading one the new screen shows, and the wait ends when it
            // is dismissed.
            final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            waitFor(() -> !dialog.isShowing());
            assertFigures();
        } finally {
            backend = Backend.start(port);
        }
    }

    @Test
    public void withNothingCachedAndNoBackendTheChartsAndTheirDetailScreensAreEmpty() throws Exception {
        logIn();
        int port = backend.getPort();
        backend.stop();
        try {
            AnalyzeActivity analyze = Robolectric.buildActivity(AnalyzeActivity.class).setup().get();
            final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            waitFor(() -> !dialog.isShowing());
            assertTrue(AnalyzeActivity.responseCountBySurvey.isEmpty());
            assertTrue(AnalyzeActivity.dateResponse.isEmpty());

            analyze.findViewById(R.id.line_chart).performClick();
            Activity date = follow(analyze);
            assertFalse(date.isFinishing());
            analyze.findViewById(R.id.bar_chart_response_count).performClick();
            ResponseCountAnalyticsActivity count = follow(analyze);
            // With no data the detail screen still opens, and its survey list is empty.
            assertTrue(count.getSurveyListCountBySurvey().isEmpty());
        } finally {
            backend = Backend.start(port);
        }
    }

    /**
     * Expected figures for the user's two surveys, household first. The counts are 2 and 1, and
     * the average times are (30+50)/2 = 40 and 20. Household has one normal and one forced
     * response, facility one edited response. Today shows 3 responses and the day before 0. The
     * other user's response appears in none of these.
     */
    private static void assertFigures() {
        assertEquals(Arrays.asList("Household Survey", "Facility Assessment"), AnalyzeActivity.responseCountSurveyNames);
        assertEquals(Arrays.asList(2, 1), AnalyzeActivity.responseCountBySurvey);
        assertEquals(Arrays.asList("Household Survey", "Facility Assessment"), AnalyzeActivity.surveyNameList);
        assertEquals(Arrays.asList(40.0, 20.0), AnalyzeActivity.avgTimeTaken);
        assertEquals(Arrays.asList("Household Survey", "Facility Assessment"), AnalyzeActivity.responseTypeSurveyNames);
        assertEquals(Arrays.asList(1, 0), AnalyzeActivity.normalResponse);
        assertEquals(Arrays.asList(0, 1), AnalyzeActivity.editedResponse);
        assertEquals(Arrays.asList(1, 0), AnalyzeActivity.forcedResponse);
        assertEquals(Integer.valueOf(3), AnalyzeActivity.dateResponse.get(9));
        assertEquals(Integer.valueOf(0), AnalyzeActivity.dateResponse.get(8));
    }

    /**
     * Puts four responses into the backend through the answers service, as the app uploads them: two of the
     * household survey (one normal, one forced), an edited one of the facility survey, and one of another user.
     */
    private static void postResponses() throws Exception {
        String date = "\"date_created\":\"" + TODAY + "T10:00:00.000Z\"";
        // an-4 carries another user's uI and must be left out of every figure; an-2's fS and
        // an-3's pI make them the forced and the edited response.
        for (String response : new String[]{
                "{\"response_id\":\"an-1\",\"sI\":\"sv-household\",\"tT\":30," + date + "}",
                "{\"response_id\":\"an-2\",\"sI\":\"sv-household\",\"tT\":50,\"fS\":true," + date + "}",
                "{\"response_id\":\"an-3\",\"sI\":\"sv-facility\",\"tT\":20,\"pI\":\"an-0\"," + date + "}",
                "{\"response_id\":\"an-4\",\"sI\":\"sv-facility\",\"uI\":\"someone-else\",\"tT\":90," + date + "}"}) {
            uploadResponse(response);
        }
    }
}
