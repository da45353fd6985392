package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.helper.ResponseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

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
        answerText(survey, 0, "Asha Devi");
        survey.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_question_draft).performClick();
        waitFor(survey::isFinishing);

        DraftResponseActivity drafts = openDrafts(main);
        List<String> row = texts(drafts.findViewById(R.id.list_view));
        assertEquals("Household Survey", row.get(0));
        assertEquals("Questions answered: 1", row.get(1));
        assertTrue(row.get(2), row.get(2).startsWith("Created "));

        ListView list = (ListView) drafts.findViewById(R.id.list_view);
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_survey_item).performClick();
        final QuestionListActivity resumed = follow(drafts);
        waitForQuestions(resumed);
        assertEquals("(DRAFT) Household Survey", ((TextView) resumed.findViewById(R.id.iv_question_title)).getText().toString());
        assertEquals("Asha Devi", rowInput(resumed, 0));

        answerOption(resumed, 1, "North");
        resumed.findViewById(R.id.question_done).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(resumed::isFinishing);

        DraftResponseActivity after = follow(resumed);
        waitFor(() -> after.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, after.findViewById(R.id.no_paused_surveys).getVisibility());
    }

    @Test
    public void leavingKeepsNoDraftAndDeletingADraftRemovesIt() throws Exception {
        MainActivity main = logIn();
        QuestionListActivity kept = openSurvey(main, "Household Survey");
        answerText(kept, 0, "Ravi Kumar");
        kept.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_question_draft).performClick();
        waitFor(kept::isFinishing);

        QuestionListActivity left = openSurvey(main, "Household Survey");
        answerText(left, 0, "Passing Visitor");
        left.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_question_leave).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(left::isFinishing);

        DraftResponseActivity drafts = openDrafts(main);
        ListView list = (ListView) drafts.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_survey_item).performClick();
        QuestionListActivity resumed = follow(drafts);
        waitForQuestions(resumed);
        assertEquals("Ravi Kumar", rowInput(resumed, 0));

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

    /** Taps the survey in the survey tab and returns the question list it opens. */
    static QuestionListActivity openSurvey(MainActivity main, String title) throws Exception {
        final ListView surveys = (ListView) main.findViewById(R.id.list_view);
        waitFor(() -> surveys.getAdapter() != null && surveys.getAdapter().getCount() > 0);
        for (int i = 0; i < surveys.getAdapter().getCount(); i++) {
            View item = surveys.getAdapter().getView(i, null, surveys);
            if (texts(item).contains(title)) {
                item.findViewById(R.id.layout_survey_item).performClick();
            }
        }
        QuestionListActivity survey = follow(main);
        waitForQuestions(survey);
        return survey;
    }

    static void waitForQuestions(final QuestionListActivity survey) throws Exception {
        final ListView list = (ListView) survey.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && survey.findViewById(R.id.progressBar3).getVisibility() == View.GONE);
    }

    /** The answer shown on the question's row. */
    static String rowInput(QuestionListActivity survey, int position) {
        ListView list = (ListView) survey.findViewById(R.id.listView);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textView_que_input)).getText().toString();
    }

    /** Opens the question's screen from its row. */
    static QuestionActivity openQuestion(QuestionListActivity survey, int position) throws Exception {
        ListView list = (ListView) survey.findViewById(R.id.listView);
        list.getAdapter().getView(position, null, list).findViewById(R.id.parent_layout).performClick();
        return follow(survey);
    }

    /** Types the answer into a text question and hands it back to the question list. */
    static void answerText(QuestionListActivity survey, int position, String text) throws Exception {
        QuestionActivity question = openQuestion(survey, position);
        ((EditText) question.findViewById(R.id.editText_que_input)).setText(text);
        question.findViewById(R.id.done).performClick();
        handBack(survey, question);
    }

    /** Chooses the option of a multiple choice question and hands it back to the question list. */
    static void answerOption(QuestionListActivity survey, int position, String option) throws Exception {
        QuestionActivity question = openQuestion(survey, position);
        ListView options = (ListView) question.findViewById(R.id.listView_que_mcq_optionList);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            View item = options.getAdapter().getView(i, null, options);
            if (texts(item).contains(option)) {
                item.findViewById(R.id.option_text).performClick();
            }
        }
        question.findViewById(R.id.done).performClick();
        handBack(survey, question);
    }

    private static void handBack(QuestionListActivity survey, final Activity question) throws Exception {
        waitFor(question::isFinishing);
        shadowOf(survey).receiveResult(question.getIntent(), shadowOf(question).getResultCode(), shadowOf(question).getResultIntent());
        settle();
    }

    /** Waits until the app's background tasks (the draft's auto save) are done and their results handed on. */
    static void settle() throws Exception {
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Opens the drafts list from the profile tab. */
    static DraftResponseActivity openDrafts(MainActivity main) throws Exception {
        final DraftResponseActivity drafts = openFromProfile(main, R.id.draft_responses);
        waitFor(() -> drafts.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return drafts;
    }

    /** Taps a button of the profile tab (it answers once the tab has loaded) and returns the screen it opens. */
    static <T extends Activity> T openFromProfile(final MainActivity main, int buttonId) throws Exception {
        main.findViewById(R.id.image_profile).performClick();
        final View button = main.findViewById(buttonId);
        waitFor(() -> {
            button.performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        return follow(main);
    }
}
