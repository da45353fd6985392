/*
 * Draws a bar chart of response counts per survey from two static lists held by AnalyzeActivity,
 * which this class reads but never fills. onCreate removes the window title, binds the views,
 * applies the saved orientation and typeface, and builds the chart, and a tap on the text view
 * closes the screen. The x labels and the single bar data set each take at most the first ten
 * items of their list.
 */
package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.evrilix.collect.R;
import com.evrilix.collect.helper.ValueFormatterAnalyze;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.viewHolder.CustomMarkerView;

import java.util.ArrayList;

public class ResponseCountAnalyticsActivity extends Activity {

  @InjectView(R.id.bar_chart_response_count)
  BarChart chart;
  @InjectView(R.id.response_count_bar_plot)
  TextView textView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_response_count_analytics);
    ButterKnife.inject(this);
    setOrientation();
    setTypeFace();
    plotResponseCountBySurvey();
    // The text view acts as the back control by finishing the activity.
    textView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        });
  }

  private void setOrientation() {
    if(Utils.getSharedPreferences(this,"orientation").equalsIgnoreCase("Landscape")){
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
  }

  public void setTypeFace() {
    // Index 1 of the typeface list is applied; unlike the release notes screen, no exception here
    // is caught.
    textView.setTypeface(Utils.getTypeface(this, 3).get(1));
  }

  public void plotResponseCountBySurvey() {
    // Labels and entries come from two separate static lists, each cut to its first ten items, so
    // a bar matches its name only if both lists share the same survey order. Example: 12 names and
    // 12 counts give 10 bars with x indices 0 to 9.
    BarData data = new BarData(getSurveyListCountBySurvey(), getDataSetResponseCount());
    XAxis xAxis = chart.getXAxis();
    xAxis.setDrawGridLines(false);
    xAxis.setDrawAxisLine(false);
    xAxis.setAvoidFirstLastClipping(true); // make sure labels are visible (not cropped)
    xAxis.setSpaceBetweenLabels(5);
    YAxis yAxis = chart.getAxisRight();
    yAxis.setDrawGridLines(false);
    yAxis.setDrawAxisLine(false);
    // The right and left axes both use ValueFormatterAnalyze for their labels.
    yAxis.setValueFormatter(new ValueFormatterAnalyze());
    YAxis yAxis1 = chart.getAxisLeft();
    yAxis1.setDrawGridLines(false);
    yAxis1.setDrawAxisLine(false);
    yAxis1.setValueFormatter(new ValueFormatterAnalyze());
    chart.setData(data);
    // The marker gets a second copy of the same first ten names used as x labels.
    CustomMarkerView mv =
        new CustomMarkerView(this, R.layout.chart_marker_view, getSurveyListCountBySurvey());
    chart.setMarkerView(mv);
    chart.setBackgroundColor(getResources().getColor(R.color.White));
    chart.setDrawValueAboveBar(true);
    chart.setDrawGridBackground(false);
    chart.setDrawBorders(false);
    chart.setDescription("");
    // The bars animate along both axes for 2000 milliseconds each, and invalidate then redraws the
    // chart with the new data.
    chart.animateXY(2000, 2000);
    chart.invalidate();
  }

  public ArrayList<String> getSurveyListCountBySurvey() {
    ArrayList<String> nameList = new ArrayList<>();
    int counter;
    // Caps the label count at ten; 7 names give 7 labels and 15 give 10.
    if (AnalyzeActivity.responseCountSurveyNames.size() > 10) {
      counter = 10;
    } else {
      counter = AnalyzeActivity.responseCountSurveyNames.size();
    }
    for (int i = 0; i < counter; i++) {
      nameList.add(AnalyzeActivity.responseCountSurveyNames.get(i));
    }
    return nameList;
  }

  public ArrayList<BarDataSet> getDataSetResponseCount() {
    ArrayList<BarDataSet> dataSets = new ArrayList<>();
    int counter;
    if (AnalyzeActivity.responseCountBySurvey.size() > 10) {
      counter = 10;
    } else {
      counter = AnalyzeActivity.responseCountBySurvey.size();
    }
    ArrayList<BarEntry> valueSet = new ArrayList<>();
    for (int i = 0; i < counter; i++) {
      // Each count becomes the value of a bar whose x index is its position i; intValue drops any
      // fractional part first.
      valueSet.add(new BarEntry(AnalyzeActivity.responseCountBySurvey.get(i).intValue(), i));
    }
    BarDataSet barDataSet;
    barDataSet = new BarDataSet(valueSet, "No. of Responses");
    barDataSet.setValueFormatter(new ValueFormatterAnalyze());
    barDataSet.setValueTextSize(10.0f);
    barDataSet.setColor(getResources().getColor(R.color.SC));
    barDataSet.setDrawValues(true);
    // Leaves 25 percent of each bar's slot as space, so the bars do not touch.
    barDataSet.setBarSpacePercent(25.0f);
    dataSets.add(barDataSet);
    return dataSets;
  }
}
