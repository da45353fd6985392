/*
 * Connects QuestionListActivity's fields to views in its layout and wires four of those views to
 * the activity's click methods. inject finds each view by id through the finder and casts it to
 * the field's type. For the list, title, back and search views it also sets a listener that calls
 * the matching no-argument method on the target. reset nulls every field bound here, but the
 * listeners stay attached to the views.
 */
package com.evrilix.collect.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrilix.collect.R;

public class QuestionListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final QuestionListActivity target, Object source) {
    View view;
    // The target parameter is final so these anonymous listeners can capture it. Each listener
    // ignores its View argument and only calls listClick.
    view = finder.findRequiredView(source, R.id.list, "field 'listParameter' and method 'listClick'");
    target.listParameter = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.listClick();
        }
      });
    view = finder.findRequiredView(source, R.id.textView_questions_noQue, "field 'noQuestions'");
    target.noQuestions = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_ok_cancel, "field 'submitLayout'");
    target.submitLayout = (LinearLayout) view;
    // The field and the handler share the name title; the field receives the view and the listener
    // calls the method.
    view = finder.findRequiredView(source, R.id.iv_question_title, "field 'title' and method 'title'");
    target.title = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.title();
        }
      });
    view = finder.findRequiredView(source, R.id.linearLayout2, "field 'titleLayout'");
    target.titleLayout = (RelativeLayout) view;
    // done and options are bound here with no listener.
    view = finder.findRequiredView(source, R.id.question_done, "field 'done'");
    target.done = (TextView) view;
    view = finder.findRequiredView(source, R.id.question_options, "field 'options'");
    target.options = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_question_back, "field 'back' and method 'back'");
    target.back = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.search, "field 'search' and method 'search'");
    target.search = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.search();
        }
      });
    // The ListView comes from R.id.listView, while R.id.list above fills the TextView field
    // listParameter.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.question_list, "field 'list'");
    target.list = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.progressBar3, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.frame_layout, "field 'frameLayout'");
    target.frameLayout = (FrameLayout) view;
    // The field view is typed as a plain View, so it is stored without a cast.
    view = finder.findRequiredView(source, R.id.view, "field 'view'");
    target.view = view;
    view = finder.findRequiredView(source, R.id.notification_bar_textView, "field 'notificationBar'");
    target.notificationBar = (TextView) view;
  }

  public static void reset(QuestionListActivity target) {
    target.listParameter = null;
    target.noQuestions = null;
    target.submitLayout = null;
    target.title = null;
    target.titleLayout = null;
    target.done = null;
    target.options = null;
    target.back = null;
    target.search = null;
    target.listView = null;
    target.list = null;
    target.progressBar = null;
    target.frameLayout = null;
    target.view = null;
    target.notificationBar = null;
  }
}
