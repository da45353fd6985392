/*
 * Attaches the title text view and bar chart of ResponseTypeAnalyticsActivity by id lookup in the
 * source, and reset nulls both fields.
 */
package com.evrilix.collect.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.evrilix.collect.R;

// Generated code from Butter Knife. Do not modify!
public class ResponseTypeAnalyticsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evrilix.collect.view.activity.ResponseTypeAnalyticsActivity target, Object source) {
    View view;
    // The quoted field name is what findRequiredView reports if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.response_type_bar_plot, "field 'textView'");
    target.textView = (TextView) view;
    view = finder.findRequiredView(source, R.id.bar_chart_response_type, "field 'chart'");
    target.chart = (BarChart) view;
  }

  public static void reset(com.evrilix.collect.view.activity.ResponseTypeAnalyticsActivity target) {
    target.textView = null;
    target.chart = null;
  }
}
