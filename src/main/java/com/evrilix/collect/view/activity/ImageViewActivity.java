package com.evrilix.collect.view.activity;

import android.os.Bundle;

/**
 * Shows the picture of a question full screen. It is {@link FullScreenImageActivity} with the
 * question key ("question Id", plus "minor" for a tabular question, key id+minorValue) resolved to
 * the stored picture name first.
 */
public class ImageViewActivity extends FullScreenImageActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String key = getIntent().getStringExtra("question Id");
        boolean minor = getIntent().getBooleanExtra("minor", false);
        Object name = minor ? QuestionListActivity.imageMinorName.get(key) : QuestionListActivity.imageName.get(key);
        getIntent().putExtra("storageId", name != null ? name.toString() : null);
        super.onCreate(savedInstanceState);
    }
}
