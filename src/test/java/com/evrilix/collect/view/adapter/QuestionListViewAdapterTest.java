package com.evrilix.collect.view.adapter;

import com.evrilix.collect.AppTestCase;
import com.evrilix.collect.R;
import com.evrilix.collect.view.activity.QuestionListActivity;

import org.junit.Test;


public class QuestionListViewAdapterTest extends AppTestCase {

    @Test
    public void locationQuestionTakesAFixAndShowsIt() throws Exception {
        setFix(12.97, 77.59, 5f);
        final QuestionListActivity list = openSurvey("Household Survey");
        row(list, "hh-location").findViewById(R.id.parent_layout).performClick();
        until(() -> texts(row(list, "hh-location")).contains("Latitude: 12.97 Longitude: 77.59 Accuracy: 5.0"));
        // the surveyor moves and takes the location again: the new fix is the answer, though less accurate
        setFix(12.99, 77.61, 20f);
        row(list, "hh-location").findViewById(R.id.parent_layout).performClick();
        until(() -> texts(row(list, "hh-location")).contains("Latitude: 12.99 Longitude: 77.61 Accuracy: 20.0"));
    }
}
