/*
 * Checks the question search of a survey's question list. The search button puts a
 * QuestionsViewFrag in the frame layout, and typed text narrows its list. The close button brings
 * back the full list without finishing the activity. Tapping a hit removes the fragment and
 * selects that question in the activity's own list, and every step waits on a condition before the
 * views are read.
 */
package com.evrilix.collect.view.fragment;

import android.widget.EditText;
import android.widget.ListView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.view.activity.QuestionListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionsViewFragTest extends AppTestCase {

    @Test
    public void questionSearchFindsAQuestion() throws Exception {
        final QuestionListActivity list = openSurvey("Household Survey");
        list.findViewById(R.id.search).performClick();
        waitFor(() -> list.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof QuestionsViewFrag);
        final QuestionsViewFrag search = (QuestionsViewFrag) list.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        final ListView found = (ListView) search.getView().findViewById(R.id.gridView);
        EditText box = (EditText) search.getView().findViewById(R.id.et_frag_survey_search);

        box.setText("xyz");
        // A text that no question contains must leave the result list empty.
        waitFor(() -> found.getAdapter().getCount() == 0);
        search.getView().findViewById(R.id.close).performClick();
        // Closing clears the filter rather than leaving the screen, so the list again holds every
        // entry of QuestionListActivity.questions.
        waitFor(() -> found.getAdapter().getCount() == QuestionListActivity.questions.size());
        assertFalse(list.isFinishing());

        box.setText("children");
        waitFor(() -> found.getAdapter().getCount() == 2);
        assertTrue(texts(found).contains("Number of children"));
        shadowOf(found).performItemClick(0);
        waitFor(() -> list.getSupportFragmentManager().findFragmentById(R.id.frame_layout) == null);
        // The first hit is taken to be question hh-children, and its position in the activity's
        // listView must be the selected one.
        assertEquals(QuestionHelper.getPositionById(QuestionListActivity.questions, "hh-children"), ((ListView) list.findViewById(R.id.listView)).getSelectedItemPosition());
    }
}
