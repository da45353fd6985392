/*
 * Shows a bar chart of average response time per survey, read from AnalyzeActivity's static
 * avgTimeTaken and surveyNameList and capped at ten bars. onCreate binds the views before it sets
 * the orientation, typeface and chart. Bar i is placed at x index i and takes its label from name
 * i, so the two lists have to be in matching order. Tapping the title text finishes the activity.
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

/**
 * This activity shows a BarChart between the Average response time and the Name of the survey(s)
 */

public class ResponseTimeAnalyticsActivity extends Activity {

    @InjectView(R.id.response_time_bar_plot)
    TextView textView;

    @InjectView(R.id.bar_chart_response_time)
    BarChart chart;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must precede setContentView, or Android refuses the feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_response_time_analytics);
        ButterKnife.inject(this);
        setOrientation();
        setTypeFace();
        plotAvgResponseTime();
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResponseTimeAnalyticsActivity.this.finish();
            }
        });
    }


    private void setOrientation () {
        // A stored "Landscape" in any case selects sensor landscape, and every other value selects
        // sensor portrait.
        if (Utils.getSharedPreferences(this, "orientation").equalsIgnoreCase("Landscape"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

    }

    public void setTypeFace()
    {
        // There is no catch here, so any exception from getTypeface or from get(1) propagates out
        // of onCreate.
        textView.setTypeface(Utils.getTypeface(ResponseTimeAnalyticsActivity.this, 3).get(1));
    }


    //this method sets the axes, marker, colours and data of the barChart.
    public void plotAvgResponseTime()
    {
        // The label list is rebuilt on each call, here and again for the marker; both copies are
        // capped at ten, so the marker and axis labels agree.
        BarData data = new BarData(getNameListAverageResponseTime(), getDataSetResponseTime());

        //customising the X and Y Axis, for both left and right axis
        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setSpaceBetweenLabels(5);

        YAxis yAxis = chart.getAxisRight();
        yAxis.setDrawGridLines(false);
        yAxis.setDrawAxisLine(false);
        yAxis.setValueFormatter(new ValueFormatterAnalyze());


        YAxis yAxis2 = chart.getAxisLeft();
        yAxis2.setDrawGridLines(false);
        yAxis2.setDrawAxisLine(false);
        yAxis2.setValueFormatter(new ValueFormatterAnalyze());


        chart.setData(data);

        //this displays the value when a bar of the chart is tapped
        CustomMarkerView mv = new CustomMarkerView(ResponseTimeAnalyticsActivity.this, R.layout.chart_marker_view, getNameListAverageResponseTime());
        chart.setMarkerView(mv);
        chart.setBackgroundColor(getResources().getColor(R.color.White));
        // Draws each bar's formatted value above the bar rather than inside it.
        chart.setDrawValueAboveBar(true);
        chart.setDrawGridBackground(false);
        chart.setDrawBorders(false);
        chart.setDescription("");
        // Animates both axes over 2000 ms; invalidate then triggers a redraw.
        chart.animateXY(2000, 2000);
        chart.invalidate();

    }



    //helper method which return the ArrayList<BarDataSet> object from the static values of avgTimeTaken,stored in AnalyzeActivity
    public ArrayList<BarDataSet> getDataSetResponseTime()
    {
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        ArrayList<BarEntry> valueSet = new ArrayList<>();
        int counter;
        // Caps the bar count at ten: a list of 12 gives 10 bars, and a list of 4 gives 4.
        if(AnalyzeActivity.avgTimeTaken.size()>10)
            counter=10;
        else
            counter=AnalyzeActivity.avgTimeTaken.size();
        for(int i=0;i<counter;i++)
        {
            // floatValue converts each stored average for BarEntry, whose second argument sets the
            // x index to match name i.
            valueSet.add(new BarEntry(AnalyzeActivity.avgTimeTaken.get(i).floatValue(),i));
        }
        BarDataSet barDataSet = new BarDataSet(valueSet, "Avg. Response time (in seconds)");
        barDataSet.setValueFormatter(new ValueFormatterAnalyze());
        barDataSet.setValueTextSize(10f);
        barDataSet.setColor(getResources().getColor(R.color.SC));
        barDataSet.setDrawValues(true);
        dataSets.add(barDataSet);
        return dataSets;
    }


    //helper method which return the ArrayList<String> object from the static values of surveyNameList,stored in AnalyzeActivity
    public ArrayList<String> getNameListAverageResponseTime()
    {
        ArrayList<String> nameList = new ArrayList<>();
        int counter;
        // This cap is taken from surveyNameList alone, so it matches the bar count only when both
        // lists hold the same number of items, up to ten.
        if(AnalyzeActivity.surveyNameList.size()>10)
            counter=10;
        else counter=AnalyzeActivity.surveyNameList.size();
        for(int i=0;i<counter;i++)
        {
            nameList.add(AnalyzeActivity.surveyNameList.get(i));
        }
        return nameList;
    }


}
