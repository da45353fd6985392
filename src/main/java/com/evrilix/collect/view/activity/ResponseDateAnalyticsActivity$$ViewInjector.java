/*
 * Binds the two views that ResponseDateAnalyticsActivity reads: inject looks up each view by id in
 * the given source and casts it into the matching activity field, and reset clears both fields to
 * null.
 */
package com.evrilix.collect.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.evrilix.collect.R;

// Generated code from Butter Knife. Do not modify!
public class ResponseDateAnalyticsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evrilix.collect.view.activity.ResponseDateAnalyticsActivity target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted text
    // names the field in that failure.
    view = finder.findRequiredView(source, R.id.response_date_line_plot, "field 'textView'");
    target.textView = (TextView) view;
    view = finder.findRequiredView(source, R.id.line_chart, "field 'lineChart'");
    target.lineChart = (LineChart) view;
  }

  public static void reset(com.evrilix.collect.view.activity.ResponseDateAnalyticsActivity target) {
    target.textView = null;
    target.lineChart = null;
  }
}
