/*
 * Stores MainActivity's three tab labels into their fields by id, casting each to `TextView`, and
 * `reset` nulls the same three fields. Unlike the login binder it attaches no listeners;
 * `MainActivity.init` sets those itself.
 */
package com.evrilix.collect.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrilix.collect.R;

public class MainActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.evrilix.collect.view.activity.MainActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image_survey, "field 'imageSurvey'");
        target.imageSurvey = (TextView) view;
        view = finder.findRequiredView(source, R.id.image_profile, "field 'imageProfile'");
        target.imageProfile = (TextView) view;
        view = finder.findRequiredView(source, R.id.image_settings, "field 'imageSettings'");
        target.imageSettings = (TextView) view;
    }

    public static void reset(com.evrilix.collect.view.activity.MainActivity target) {
        target.imageSurvey = null;
        target.imageProfile = null;
        target.imageSettings = null;
    }
}
