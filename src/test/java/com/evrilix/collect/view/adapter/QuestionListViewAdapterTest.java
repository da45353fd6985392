/*
 * Robolectric tests of the question list rows. In one, tapping a location row takes the current
 * mocked fix and shows it, and a second tap after a new fix replaces it even when the new fix is
 * less accurate. In the other, No on the consent row hides every other question and Yes brings
 * them back, with the list scrolled by a screen after the tap's background task has drained.
 */
package com.evrilix.collect.view.adapter;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.view.activity.QuestionListActivity;

import org.junit.Test;

import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


public class QuestionListViewAdapterTest extends AppTestCase {

    @Test
    public void locationQuestionTakesAFixAndShowsIt() throws Exception {
        setFix(12.97, 77.59, 5f);
        final QuestionListActivity list = openSurvey("Household Survey");
        // The fix is taken after the tap, so until polls the row text until it shows the latitude,
        // longitude and accuracy.
        row(list, "hh-location").findViewById(R.id.parent_layout).performClick();
        until(() -> texts(row(list, "hh-location")).contains("Latitude: 12.97 Longitude: 77.59 Accuracy: 5.0"));
        // the surveyor moves and takes the location again: the new fix is the answer, though less accurate
        setFix(12.99, 77.61, 20f);
        row(list, "hh-location").findViewById(R.id.parent_layout).performClick();
        until(() -> texts(row(list, "hh-location")).contains("Latitude: 12.99 Longitude: 77.61 Accuracy: 20.0"));
    }

    @Test
    public void noAndYesOnASectionTakeItsQuestionsOutAndBackWhileTheListIsScrolled() throws Exception {
        QuestionListActivity list = openSurvey("Facility Assessment");
        ListView rows = (ListView) list.findViewById(R.id.listView);
        int all = rows.getAdapter().getCount();

        tapAndScrollMeanwhile(list, rows, R.id.no);
        // After No, only the consent row is left in the adapter.
        assertEquals(1, rows.getAdapter().getCount());
        tapAndScrollMeanwhile(list, rows, R.id.yes);
        assertEquals(all, rows.getAdapter().getCount());
        assertTrue(texts(row(list, "fa-email")).contains("Contact e-mail of the facility"));
    }

    /** Taps the consent's button and, while its task runs, scrolls the list by a screen. */
    private static void tapAndScrollMeanwhile(QuestionListActivity list, ListView rows, int button) throws Exception {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = tasks.getCompletedTaskCount();
        row(list, "fa-consent").findViewById(button).performClick();
        // The loop exits only once a task has finished since the tap, no task is active and the
        // queue is empty, so every task the tap started has run before the scroll.
        while (tasks.getCompletedTaskCount() == done || tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) {
            Thread.sleep(10);
        }
        // Scrolling by the list's height moves one screen; idling the main looper then runs what
        // the scroll and the task posted, before settle.
        rows.scrollListBy(rows.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }
}
