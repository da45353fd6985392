/*
 * Fills the household roster, a table section, through TabularFrag. Each child section is answered
 * by opening its first question and typing a name; the arrow views move between sections, and the
 * done button closes the fragment. The stored results are then checked in ResponseHelper's static
 * state: the roster's own answer, its timestamp, and one TabularAnswer per child keyed by question
 * id and section header.
 */
package com.evrilix.collect.view.fragment;

import android.view.View;
import android.widget.ListView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.object.TabularAnswer;
import com.evrilix.collect.view.activity.QuestionListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabularFragTest extends AppTestCase {

    @Test
    public void tableSectionIsFilledRowByRow() throws Exception {
        final QuestionListActivity list = openSurvey("Household Survey");
        row(list, "hh-roster").findViewById(R.id.relativeLayout1).performClick();
        waitFor(() -> list.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof TabularFrag);
        final TabularFrag table = (TabularFrag) list.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        final ListView children = (ListView) table.getView().findViewById(R.id.listView);
        // The children list gets its adapter after the fragment appears, so the test waits for it.
        waitFor(() -> children.getAdapter() != null);
        assertTrue(texts(table.getView()).contains("Child 1"));

        fill(list, children, "Ravi");
        table.getView().findViewById(R.id.imageButton).performClick();
        // TabularFrag.value holds the header of the section shown; after imageButton it must be
        // "Child 2".
        waitFor(() -> "Child 2".equals(TabularFrag.value));
        // next tapped twice on the middle section: there is no fourth, the error shows
        View next = table.getView().findViewById(R.id.title3);
        next.performClick();
        next.performClick();
        waitFor(() -> list.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
        // Pending tasks are run out before each previous tap, so each tap acts on a settled
        // section; the two taps must end on Child 2.
        waitForTasks();
        View previous = table.getView().findViewById(R.id.title1);
        previous.performClick();
        waitForTasks();
        previous.performClick();
        waitFor(() -> "Child 2".equals(TabularFrag.value));
        fill(list, children, "Meena");
        table.getView().findViewById(R.id.iv_question_done).performClick();
        waitFor(() -> list.getSupportFragmentManager().findFragmentById(R.id.frame_layout) == null);

        // The roster itself is answered with the text "minor Survey" and stamped with a time that
        // starts with a yyyy-MM-dd date.
        assertEquals("minor Survey", ResponseHelper.getAnswer("hh-roster"));
        assertTrue(ResponseHelper.timeStamp.get("hh-roster").matches("\\d{4}-\\d{2}-\\d{2} .*"));
        List<String> names = new ArrayList<>();
        for (TabularAnswer answer : ResponseHelper.mAPair) {
            names.add(answer.getqId() + "/" + answer.getHeader() + "=" + answer.getAnswerText());
        }
        // Exactly two entries in fill order: Ravi under Child 1 and Meena under Child 2.
        assertEquals("[hh-child-name/Child 1=Ravi, hh-child-name/Child 2=Meena]", names.toString());
    }

    /** Answers the first child question (the name) on the shown section. */
    private static void fill(QuestionListActivity list, ListView children, String name) throws Exception {
        // Pops every activity started for result so far, so that the one left after the tap below
        // is the question that tap opens.
        while (shadowOf(list).getNextStartedActivityForResult() != null) {
            // earlier starts of the app
        }
        // The row view is built from the adapter rather than taken from the ListView's children.
        children.getAdapter().getView(0, null, children).findViewById(R.id.parent_layout).performClick();
        answerStarted(list, q -> type(q, name));
    }
}
