/*
 * Displays a line chart of response counts per date, built from static lists held by
 * AnalyzeActivity and capped at ten points. onCreate inflates the layout, binds the views, sets
 * the orientation and typeface, and then plots, so the chart fields are filled before the chart is
 * configured. The data set places count i at x index i, and AnalyzeActivity.dates supplies the x
 * labels and the marker text for the same indices. Tapping the title text closes the activity.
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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.evrilix.collect.R;
import com.evrilix.collect.helper.ValueFormatterAnalyze;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.viewHolder.CustomMarkerView;

import java.util.ArrayList;

/**
 * This activity shows a LineChart between the Number of Response and the Date on which the response was taken.
 */

public class ResponseDateAnalyticsActivity extends Activity {

    @InjectView(R.id.response_date_line_plot)
    TextView textView;

    @InjectView(R.id.line_chart)
    LineChart lineChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_response_date_analytics);
        // Injection needs the inflated layout to find the ids, and it has to come before any call
        // that uses textView or lineChart.
        ButterKnife.inject(this);
        setOrientation();
        setTypeFace();
        plotLineChartResponseAndDate();
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResponseDateAnalyticsActivity.this.finish();
            }
        });
    }

    public void setTypeFace()
    {
        try
        {
            // Uses element 1 of the list returned for argument 3; any exception here, including a
            // list that is too short, leaves the view's current typeface in place.
            textView.setTypeface(Utils.getTypeface(ResponseDateAnalyticsActivity.this, 3).get(1));
        }
        catch (Exception e)
        {
            // keep the default typeface
        }
    }

    private void setOrientation () {
        // Only a stored value of "Landscape", in any letter case, locks the screen to sensor
        // landscape; any other value gives sensor portrait.
        if (Utils.getSharedPreferences(this, "orientation").equalsIgnoreCase("Landscape"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

    }

    //this method sets the axes, marker, colours and data of the LineChart.
    public void plotLineChartResponseAndDate() {

        // The x labels come from the whole dates list, but the data set holds at most ten entries,
        // so entry i is drawn against dates.get(i).
        LineData lineData = new LineData(AnalyzeActivity.dates, getDataSetResponseAndDate());

        //customising the X and Y Axis, for both left and right axis
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        // Keeps the first and last x labels inside the chart bounds instead of letting them be cut
        // off at the edges.
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setSpaceBetweenLabels(5);

        YAxis yAxis = lineChart.getAxisRight();
        yAxis.setDrawGridLines(false);
        yAxis.setDrawAxisLine(false);
        // Both y axes get the same formatter, so the left and right tick labels read alike.
        yAxis.setValueFormatter(new ValueFormatterAnalyze());

        YAxis yAxis1 = lineChart.getAxisLeft();
        yAxis1.setDrawGridLines(false);
        yAxis1.setDrawAxisLine(false);
        yAxis1.setValueFormatter(new ValueFormatterAnalyze());

        lineChart.setData(lineData);

        // The marker gets the same dates list as the x axis, so a highlighted point shows the
        // label for its own index.
        CustomMarkerView mv = new CustomMarkerView(ResponseDateAnalyticsActivity.this, R.layout.chart_marker_view, AnalyzeActivity.dates);
        lineChart.setMarkerView(mv);
        lineChart.setBackgroundColor(getResources().getColor(R.color.White));
        lineChart.setDescription("");
        // Animates both axes over 2000 ms, and invalidate asks the view to redraw with the new
        // data and settings.
        lineChart.animateXY(2000, 2000);
        lineChart.invalidate();

    }


    //helper method which builds the LineDataSet from the first 10 static
    //dateResponse values of AnalyzeActivity, indexed by their position.
    public ArrayList<LineDataSet> getDataSetResponseAndDate() {
        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        ArrayList<Entry> valueSet = new ArrayList<>();
        // Math.min caps the count: with 14 stored values only indices 0 to 9 are plotted; with 3
        // values all three are plotted, and an empty list gives an empty line.
        for (int i = 0; i < Math.min(10, AnalyzeActivity.dateResponse.size()); i++) {
            // Entry takes the value first and the x index second, so the position ties each count
            // to its date label.
            valueSet.add(new Entry(AnalyzeActivity.dateResponse.get(i), i));

        }
        LineDataSet lineDataSet = new LineDataSet(valueSet, "NUMBER OF RESPONSES");
        lineDataSet.setLineWidth(5f);
        lineDataSet.setCircleSize(6f);
        lineDataSet.setColor(getResources().getColor(R.color.DarkerGray));
        lineDataSet.setCircleColor(getResources().getColor(R.color.SC));
        lineDataSet.setCircleColorHole(getResources().getColor(R.color.SC));
        lineDataSet.setValueTextSize(10f);

        lineDataSet.setValueFormatter(new ValueFormatterAnalyze());
        dataSets.add(lineDataSet);
        return dataSets;

    }


}
