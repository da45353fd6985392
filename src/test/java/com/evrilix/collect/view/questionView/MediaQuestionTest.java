/*
 * Checks the gallery path of a photo question. Choosing item 1 of its dialog must start an
 * ACTION_CHOOSER for a result with request code 101. The test answers with a content URI whose
 * stream is a small PNG, and the question list must then show the image as saved.
 */
package com.evrilix.collect.view.questionView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.view.activity.QuestionActivity;
import com.evrilix.collect.view.activity.QuestionListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MediaQuestionTest extends AppTestCase {

    @Test
    public void galleryPictureIsStoredAndShownAsAnswer() throws Exception {
        QuestionListActivity list = openSurvey("Household Survey");
        QuestionActivity question = openQuestion(list, "hh-photo");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult chooser = shadowOf(question).getNextStartedActivityForResult();
        assertEquals(101, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        // the gallery app hands back a picture of the device's media store
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picture's bytes: a 40 by 30 solid green bitmap encoded as PNG.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registering the bytes under the URI makes opening it through the content resolver yield
        // them.
        shadowOf(question.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Delivers RESULT_OK with the URI as the returned data, as a gallery app would.
        shadowOf(question).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));

        answer(list, question);
        assertEquals("Image Saved -  Tap to change", input(list, "hh-photo"));
    }
}
