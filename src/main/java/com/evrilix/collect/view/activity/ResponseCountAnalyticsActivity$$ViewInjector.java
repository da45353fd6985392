/*
 * Binds ResponseCountAnalyticsActivity's two views by resource id: the text view found at
 * response_count_bar_plot and the bar chart. reset nulls both fields.
 */
package com.evrilix.collect.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.evrilix.collect.R;

public class ResponseCountAnalyticsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ResponseCountAnalyticsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.response_count_bar_plot, "field 'textView'");
    target.textView = (TextView) view;
    view = finder.findRequiredView(source, R.id.bar_chart_response_count, "field 'chart'");
    target.chart = (BarChart) view;
  }

  public static void reset(ResponseCountAnalyticsActivity target) {
    target.textView = null;
    target.chart = null;
  }
}
