/*
 * Binds sixteen views of TabularFrag's layout to its fields and forwards clicks on four of them to
 * fragment methods. imageButton calls nextPage, imageButton2 calls previousPage, back calls
 * onBack, and submit calls done. reset nulls the same sixteen fields.
 */
package com.evrilix.collect.view.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrilix.collect.R;

public class TabularFrag$$ViewInjector {
  /**
   * target is final so the anonymous listeners can capture it. Each click calls the fragment
   * method directly and ignores the clicked view.
   */
  public static void inject(ButterKnife.Finder finder, final TabularFrag target, Object source) {
    View view;
    // Each lookup fails if the id is missing from source. This view is cast to TextView, so the
    // layout must declare a TextView or subclass for it, as for imageButton2, back and submit.
    view = finder.findRequiredView(source, R.id.imageButton, "field 'imageButton' and method 'nextPage'");
    target.imageButton = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.nextPage();
        }
      });
    view = finder.findRequiredView(source, R.id.minor_layout, "field 'relativeLayout'");
    target.relativeLayout = (RelativeLayout) view;
    // Wired the same way as imageButton, but forwarding to previousPage.
    view = finder.findRequiredView(source, R.id.imageButton2, "field 'imageButton2' and method 'previousPage'");
    target.imageButton2 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.previousPage();
        }
      });
    view = finder.findRequiredView(source, R.id.noSurvey, "field 'noSurvey'");
    target.noSurvey = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_question_title, "field 'title'");
    target.title = (TextView) view;
    // The back control forwards to onBack, and submit below forwards to done.
    view = finder.findRequiredView(source, R.id.iv_question_back, "field 'back' and method 'onBack'");
    target.back = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onBack();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_question_done, "field 'submit' and method 'done'");
    target.submit = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.done();
        }
      });
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.delete = (TextView) view;
    view = finder.findRequiredView(source, R.id.add, "field 'add'");
    target.add = (TextView) view;
    // progressBar is the only view here cast to ProgressBar, listView the only one cast to
    // ListView, and relativeLayout the only one cast to RelativeLayout.
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) view;
    // The ids title1, title2 and title3 fill previous, current and next in that order.
    view = finder.findRequiredView(source, R.id.title1, "field 'previous'");
    target.previous = (TextView) view;
    view = finder.findRequiredView(source, R.id.title2, "field 'current'");
    target.current = (TextView) view;
    view = finder.findRequiredView(source, R.id.title3, "field 'next'");
    target.next = (TextView) view;
    view = finder.findRequiredView(source, R.id.titleAnswer, "field 'titleFrag'");
    target.titleFrag = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_no_questions, "field 'noQuestions'");
    target.noQuestions = (TextView) view;
  }

  /**
   * reset clears only the fields. The click listeners stay on the views and keep referring to
   * target until the views themselves are released.
   */
  public static void reset(TabularFrag target) {
    target.imageButton = null;
    target.relativeLayout = null;
    target.imageButton2 = null;
    target.noSurvey = null;
    target.title = null;
    target.back = null;
    target.submit = null;
    target.delete = null;
    target.add = null;
    target.progressBar = null;
    target.listView = null;
    target.previous = null;
    target.current = null;
    target.next = null;
    target.titleFrag = null;
    target.noQuestions = null;
  }
}
