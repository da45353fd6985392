/*
 * Drives the screens through clicks only. A back press brings up a dialog whose draft or leave
 * icon decides what is kept, the profile tab opens the drafts list, and a row built from the
 * list's adapter is tapped to resume. Each step waits for the next activity, or for a progress bar
 * to hide, before reading the screen. openFromProfile is also used by the flagged-response tests.
 */
package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drafts: a survey left half answered is kept as a draft, listed, resumed and submitted or deleted.
 */
public class DraftResponseActivityTest extends AppTestCase {

    @Test
    public void draftIsSavedListedResumedAndGoneOnceSubmitted() throws Exception {
        MainActivity main = logIn();
        QuestionListActivity survey = openSurvey(main, "Household Survey");
        answer(survey, "hh-name", q -> type(q, "Asha Devi"));
        survey.onBackPressed();
        // The back press shows a dialog; its draft icon keeps the answers as a draft and closes
        // the survey.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_question_draft).performClick();
        waitFor(survey::isFinishing);

        DraftResponseActivity drafts = openDrafts(main);
        // texts gives the row's strings in order: survey name, answered count, then the creation
        // line.
        List<String> row = texts(drafts.findViewById(R.id.list_view));
        assertEquals("Household Survey", row.get(0));
        assertEquals("Questions answered: 1", row.get(1));
        assertTrue(row.get(2), row.get(2).startsWith("Created "));

        ListView list = (ListView) drafts.findViewById(R.id.list_view);
        // The row view is taken straight from the adapter, so the click needs no laid-out list
        // children.
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_survey_item).performClick();
        final QuestionListActivity resumed = follow(drafts);
        waitForQuestions(resumed);
        // A resumed draft puts "(DRAFT) " before its title.
        assertEquals("(DRAFT) Household Survey", ((TextView) resumed.findViewById(R.id.iv_question_title)).getText().toString());
        assertEquals("Asha Devi", input(resumed, "hh-name"));

        answer(resumed, "hh-village", q -> choose(q, "North"));
        submit(resumed);

        // After a resumed draft is submitted, the app returns to the drafts list, which then shows
        // its empty message.
        DraftResponseActivity after = follow(resumed);
        waitFor(() -> after.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, after.findViewById(R.id.no_paused_surveys).getVisibility());
    }

    @Test
    public void leavingKeepsNoDraftAndDeletingADraftRemovesIt() throws Exception {
        MainActivity main = logIn();
        QuestionListActivity kept = openSurvey(main, "Household Survey");
        answer(kept, "hh-name", q -> type(q, "Ravi Kumar"));
        kept.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_question_draft).performClick();
        waitFor(kept::isFinishing);

        QuestionListActivity left = openSurvey(main, "Household Survey");
        answer(left, "hh-name", q -> type(q, "Passing Visitor"));
        left.onBackPressed();
        // Leave asks for confirmation; its positive button discards this survey's answers, so only
        // the first draft remains, as the count of one below checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_question_leave).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(left::isFinishing);

        DraftResponseActivity drafts = openDrafts(main);
        ListView list = (ListView) drafts.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_survey_item).performClick();
        QuestionListActivity resumed = follow(drafts);
        waitForQuestions(resumed);
        assertEquals("Ravi Kumar", input(resumed, "hh-name"));

        // Delete is reached through the options dialog and then confirmed.
        resumed.findViewById(R.id.question_options).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_question_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(resumed::isFinishing);
        assertEquals("Draft deleted", ShadowToast.getTextOfLatestToast());
        DraftResponseActivity after = follow(resumed);
        waitFor(() -> after.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, after.findViewById(R.id.no_paused_surveys).getVisibility());
    }

    // ---- steps a surveyor takes ----

    /** Opens the drafts list from the profile tab. */
    static DraftResponseActivity openDrafts(MainActivity main) throws Exception {
        // The progress bar hides once the drafts are loaded; reading the list earlier could find
        // it empty.
        final DraftResponseActivity drafts = openFromProfile(main, R.id.draft_responses);
        waitFor(() -> drafts.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return drafts;
    }

    /** Taps a button of the profile tab (it answers once the tab has loaded) and returns the screen it opens. */
    static <T extends Activity> T openFromProfile(final MainActivity main, int buttonId) throws Exception {
        main.findViewById(R.id.image_profile).performClick();
        final View button = main.findViewById(buttonId);
        // Each poll taps again, since one early tap would be lost; peeking leaves the intent
        // queued for follow to take.
        waitFor(() -> {
            button.performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        return follow(main);
    }
}
