/*
 * Binds the views of an AnalyzeActivity layout to its fields through ButterKnife. inject looks up
 * each view by resource id from the given source, casts it to the field's type and stores it, and
 * reset clears the same fields again. Four fields receive text views and four receive chart views:
 * one line chart and three bar charts.
 */
package com.evrilix.collect.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.evrilix.collect.R;

public class AnalyzeActivity$$ViewInjector {
  /**
   * Every lookup goes through findRequiredView, so a layout missing any of these ids fails at that
   * call, and the quoted string names the field in the resulting error. A view of a different
   * class fails at the cast that follows it instead.
   */
  public static void inject(ButterKnife.Finder finder, final com.evrilix.collect.view.activity.AnalyzeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.TextViewTitle, "field 'textViewTitle'");
    target.textViewTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.response_date_line_plot, "field 'responseDateLinePlot'");
    target.responseDateLinePlot = (TextView) view;
    view = finder.findRequiredView(source, R.id.response_type_bar_plot, "field 'responseTypeBarPlot'");
    target.responseTypeBarPlot = (TextView) view;
    view = finder.findRequiredView(source, R.id.response_time_bar_plot, "field 'responseTimeBarPlot'");
    target.responseTimeBarPlot = (TextView) view;
    view = finder.findRequiredView(source, R.id.response_count_bar_plot, "field 'responseCountBarPlot'");
    target.responseCountBarPlot = (TextView) view;
    view = finder.findRequiredView(source, R.id.line_chart, "field 'responseDate'");
    target.responseDate = (LineChart) view;
    view = finder.findRequiredView(source, R.id.bar_chart_response_type, "field 'responseType'");
    target.responseType = (BarChart) view;
    view = finder.findRequiredView(source, R.id.bar_chart_response_time, "field 'responseTime'");
    target.responseTime = (BarChart) view;
    view = finder.findRequiredView(source, R.id.bar_chart_response_count, "field 'responseCount'");
    target.responseCount = (BarChart) view;
  }

  /**
   * Nulls every field that inject assigned, so the activity holds no view references after a
   * reset.
   */
  public static void reset(com.evrilix.collect.view.activity.AnalyzeActivity target) {
    target.textViewTitle = null;
    target.responseDateLinePlot = null;
    target.responseTypeBarPlot = null;
    target.responseTimeBarPlot = null;
    target.responseCountBarPlot = null;
    target.responseDate = null;
    target.responseType = null;
    target.responseTime = null;
    target.responseCount = null;
  }
}
