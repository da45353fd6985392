/*
 * Binds the FeedBackActivity views through ButterKnife. inject looks up the title, submit, spinner
 * and body views by id, casts each to its field type and stores it, failing in findRequiredView
 * when an id is missing.
 */
package com.evrilix.collect.view.activity;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrilix.collect.R;

public class FeedBackActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evrilix.collect.view.activity.FeedBackActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.TextViewTitle, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_question_done, "field 'submit'");
    target.submit = (TextView) view;
    view = finder.findRequiredView(source, R.id.SpinnerFeedbackType, "field 'spinner'");
    target.spinner = (Spinner) view;
    view = finder.findRequiredView(source, R.id.EditTextFeedbackBody, "field 'body'");
    target.body = (TextView) view;
  }

  /**
   * Nulls all four fields so the activity keeps no view references after a reset.
   */
  public static void reset(com.evrilix.collect.view.activity.FeedBackActivity target) {
    target.title = null;
    target.submit = null;
    target.spinner = null;
    target.body = null;
  }
}
