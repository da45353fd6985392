/*
 * Binds four views of the question list layout to the search, grid, title and close fields of
 * QuestionsViewFrag by required lookup and cast. inject must run before the fragment touches these
 * fields.
 */
package com.evrilix.collect.view.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrilix.collect.R;

public class QuestionsViewFrag$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final QuestionsViewFrag target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_frag_survey_search, "field 'search'");
    target.search = (EditText) view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'grid'");
    target.grid = (ListView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = (TextView) view;
  }

  /**
   * Nulls the four fields; inject set no listeners, so there is nothing else to undo.
   */
  public static void reset(QuestionsViewFrag target) {
    target.search = null;
    target.grid = null;
    target.title = null;
    target.close = null;
  }
}
