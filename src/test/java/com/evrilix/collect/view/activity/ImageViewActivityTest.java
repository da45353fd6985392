/*
 * Checks that a photo answer given through the camera screen opens full screen: clicking the
 * question's image view starts an intent for an ImageViewActivity whose image view is a
 * TouchImageView, gets a drawable and finishes when its close view is clicked.
 */
package com.evrilix.collect.view.activity;

import android.content.Intent;
import android.widget.ImageView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.camera.CameraActivity;
import com.evrilix.collect.imageUtils.TouchImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowAlertDialog;

public class ImageViewActivityTest extends AppTestCase {

    @Test
    public void tappedPictureOpensFullScreen() throws Exception {
        QuestionListActivity list = openSurvey("Household Survey");
        QuestionActivity question = openQuestion(list, "hh-photo");
        // Chooses the first item of the latest dialog before the camera screen supplies the
        // answer.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answerFrom(question, CameraActivity.class);

        question.findViewById(R.id.imageView_media_question).performClick();
        Intent full = shadowOf(question).getNextStartedActivity();
        final ImageViewActivity screen = Robolectric.buildActivity(ImageViewActivity.class, full).setup().get();
        final ImageView image = (ImageView) screen.findViewById(R.id.full_screen_image_view);
        assertTrue(image instanceof TouchImageView);
        // The drawable arrives after setup, so the test polls for it instead of reading it
        // straight away.
        until(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        screen.findViewById(R.id.close_image_view).performClick();
        assertTrue(screen.isFinishing());
    }
}
