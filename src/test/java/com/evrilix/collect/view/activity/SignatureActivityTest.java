/*
 * Robolectric tests of the signature pad. One draws a stroke, presses Done and checks the list
 * row's saved label. The other clears the drawing before Done and expects a refusal toast with the
 * pad still open. sign() sends one down, move and up touch sequence to the drawing view.
 */
package com.evrilix.collect.view.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrilix.collect.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SignatureActivityTest extends AppTestCase {

    @Test
    public void signatureIsDrawnAndShownAsAnswer() throws Exception {
        QuestionListActivity list = openSurvey("Facility Assessment");
        QuestionActivity question = openQuestion(list, "fa-signature");
        // The pad is run from the opened question's screen, and answer() then hands the question's
        // result to the list.
        answerFrom(question, SignatureActivity.class, pad -> {
            sign(pad);
            withText(pad.getWindow().getDecorView(), "Done").performClick();
        });
        answer(list, question);
        assertEquals("Signature Saved -  Tap to change", input(list, "fa-signature"));
    }

    @Test
    public void clearedPadIsRefused() throws Exception {
        // The pad is built directly from an intent with only the qId extra, without any question
        // screen.
        Intent intent = new Intent().putExtra("qId", "fa-signature");
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        sign(pad);
        withText(pad.getWindow().getDecorView(), "Clear").performClick();
        withText(pad.getWindow().getDecorView(), "Done").performClick();
        assertEquals("Please sign first", ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());
    }

    /** A finger stroke across the pad. */
    private static void sign(android.app.Activity pad) {
        // The drawing view is taken as the first child of the first child of the content view.
        ViewGroup content = pad.findViewById(android.R.id.content);
        View view = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        long time = SystemClock.uptimeMillis();
        // The three events share one down time and come 20 ms apart, tracing (20,20) to (80,60) to
        // (140,30).
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 80, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, 140, 30, 0));
    }
}
