/*
 * Binds the views of a DraftResponseActivity through ButterKnife and attaches its click handlers.
 * inject stores six views in the activity's fields and sets listeners on two of them, and reset
 * nulls the fields. The target parameter is final so the anonymous listeners can call back into
 * it.
 */
package com.evrilix.collect.view.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrilix.collect.R;

public class DraftResponseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evrilix.collect.view.activity.DraftResponseActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pause_answer, "field 'pauseAnswer'");
    target.pauseAnswer = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_question_back, "field 'back' and method 'onBackPressed'");
    target.back = (TextView) view;
    // A tap on the back view calls onBackPressed on the activity, the same method the system back
    // key reaches.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0
      ) {
        target.onBackPressed();
      }
    });
    view = finder.findRequiredView(source, R.id.no_paused_surveys, "field 'noPauseAnswer'");
    target.noPauseAnswer = (TextView) view;
    view = finder.findRequiredView(source, R.id.relativeLayout, "field 'relativeLayout' and method 'onBack'");
    target.relativeLayout = (RelativeLayout) view;
    // A tap that the relativeLayout receives calls onBack, which also finishes the activity.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0
      ) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
  }

  /**
   * Only the fields are cleared here; the two listeners set in inject stay attached to their
   * views.
   */
  public static void reset(com.evrilix.collect.view.activity.DraftResponseActivity target) {
    target.pauseAnswer = null;
    target.back = null;
    target.noPauseAnswer = null;
    target.relativeLayout = null;
    target.listView = null;
    target.progressBar = null;
  }
}
