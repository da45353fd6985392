/*
 * Binds the image and close views of FullScreenImageActivity by resource id, casting each to its
 * field type. reset sets both fields back to null.
 */
package com.evrilix.collect.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrilix.collect.R;
import com.evrilix.collect.imageUtils.TouchImageView;

public class FullScreenImageActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.evrilix.collect.view.activity.FullScreenImageActivity target, Object source) {
        View view;
        // The description names the field in ButterKnife's error if the view is missing.
        view = finder.findRequiredView(source, R.id.full_screen_image_view, "field 'image'");
        target.image = (TouchImageView) view;
        view = finder.findRequiredView(source, R.id.close_image_view, "field 'close'");
        target.close = (TextView) view;
    }

    public static void reset(com.evrilix.collect.view.activity.FullScreenImageActivity target) {
        target.image = null;
        target.close = null;
    }
}
