/*
 * Checks that an audio question is saved and labelled as saved in the question list once recording
 * stops and a file exists at the path it gave the recorder.
 */
package com.evrilix.collect.view.questionView;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.view.activity.QuestionActivity;
import com.evrilix.collect.view.activity.QuestionListActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

public class AudioQuestionTest extends AppTestCase {

    @Test
    public void recordingIsStoredAndShownAsAnswer() throws Exception {
        QuestionListActivity list = openSurvey("Facility Assessment");
        QuestionActivity question = openQuestion(list, "fa-audio");
        withText(question.getWindow().getDecorView(), "Record").performClick();
        withText(question.getWindow().getDecorView(), "Stop recording").performClick();
        // the microphone: what the device's recorder wrote into the output file the question gave it
        File recording = new File(QuestionListActivity.imageMap.get("fa-audio"));
        // The folder of that path may not exist yet.
        recording.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[]{35, 33, 65, 77, 82, 10, 1, 2, 3, 4});
        }
        answer(list, question);
        // The label is compared exactly as the app writes it, with two spaces after the dash.
        assertEquals("Audio Saved -  Tap to change", input(list, "fa-audio"));
    }
}
