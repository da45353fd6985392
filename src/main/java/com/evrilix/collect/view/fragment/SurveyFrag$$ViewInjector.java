/*
 * Binds eight views of SurveyFrag's layout to its fields and clears them again. ButterKnife.inject
 * in SurveyFrag.onCreateView reaches inject here, with the inflated root view as source.
 */
package com.evrilix.collect.view.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrilix.collect.R;

public class SurveyFrag$$ViewInjector {
  /**
   * Every id must exist in source. refresh_image is cast to TextView and progressBar2 to
   * ProgressBar, so the layout must declare views of matching classes.
   */
  public static void inject(ButterKnife.Finder finder, final SurveyFrag target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.textView_frag_survey_noSurveys, "field 'noSurveys'");
    target.noSurveys = (TextView) view;
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = (TextView) view;
    view = finder.findRequiredView(source, R.id.relativeLayoutSearch, "field 'searchLayout'");
    target.searchLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = (TextView) view;
    view = finder.findRequiredView(source, R.id.progressBar2, "field 'loading'");
    target.loading = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.refresh_image, "field 'refresh'");
    target.refresh = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_updated, "field 'last'");
    target.last = (TextView) view;
  }

  /**
   * Nulls the same eight fields that inject filled.
   */
  public static void reset(SurveyFrag target) {
    target.listView = null;
    target.noSurveys = null;
    target.search = null;
    target.searchLayout = null;
    target.close = null;
    target.loading = null;
    target.refresh = null;
    target.last = null;
  }
}
