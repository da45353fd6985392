/*
 * Binds the four views that OnlineActivity uses to its fields and clears them again. inject looks
 * each view up by resource id through the finder and casts it to the field's type, and reset nulls
 * the same four fields so the activity no longer holds the views.
 */
package com.evrilix.collect.view.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrilix.collect.R;

public class OnlineActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OnlineActivity target, Object source) {
    View view;
    // The quoted text names the field in the error the finder reports when this id is missing from
    // the layout.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.no_answers, "field 'noAnswers'");
    target.noAnswers = (TextView) view;
    view = finder.findRequiredView(source, R.id.swipeView, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(OnlineActivity target) {
    target.title = null;
    target.listView = null;
    target.noAnswers = null;
    target.swipeRefreshLayout = null;
  }
}
