/*
 * Draws a bar chart with three data sets, Normal, Edited and Forced response counts, for up to ten
 * surveys, all read from static lists in AnalyzeActivity. The three sets share the x indices 0 to
 * counter-1, and responseTypeSurveyNames supplies the axis and marker labels for those indices.
 * onCreate binds the views, then sets the typeface, plots and only then sets the orientation.
 * Tapping the title text closes the activity.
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

public class ResponseTypeAnalyticsActivity extends Activity {

    @InjectView(R.id.response_type_bar_plot)
    TextView textView;

    @InjectView(R.id.bar_chart_response_type)
    BarChart chart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_response_type_analytics);
        ButterKnife.inject(this);
        setTypeFace();
        plotResponseTypeBarPlot();
        // This runs after plotting; requesting a different orientation can restart the activity,
        // which runs onCreate and rebuilds the chart again.
        setOrientation ();
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResponseTypeAnalyticsActivity.this.finish();
            }
        });
    }

    private void setOrientation () {
        // Only "Landscape", ignoring case, gives sensor landscape; any other stored value gives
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
        textView.setTypeface(Utils.getTypeface(ResponseTypeAnalyticsActivity.this, 3).get(1));
    }


    private void plotResponseTypeBarPlot()
    {
        // Labels and data sets are built separately, each capped at ten, so the labels line up
        // with the bars by index only when the name list and normalResponse keep the same survey
        // order.
        BarData data = new BarData(getNameListResponseType(), getDataSetResponseType());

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

        // The marker uses its own capped copy of the names, so it shows the survey at the
        // highlighted index.
        CustomMarkerView mv = new CustomMarkerView(ResponseTypeAnalyticsActivity.this, R.layout.chart_marker_view, getNameListResponseType());
        chart.setMarkerView(mv);
        chart.setBackgroundColor(getResources().getColor(R.color.White));
        // Values are drawn above the bars, and the chart has no grid background or border.
        chart.setDrawValueAboveBar(true);
        chart.setDrawGridBackground(false);
        chart.setDrawBorders(false);
        chart.setDescription("");
        chart.animateXY(2000, 2000);
        chart.invalidate();

    }


    public ArrayList<String> getNameListResponseType()
    {
        ArrayList<String> nameList = new ArrayList<>();
        int counter;
        // Caps the labels at ten: 13 names give 10 labels, and 5 names give 5.
        if(AnalyzeActivity.responseTypeSurveyNames.size()>10)
        {
            counter=10;
        }
        else
        {
            counter=AnalyzeActivity.responseTypeSurveyNames.size();
        }
        for(int i=0;i<counter;i++)
        {
            nameList.add(AnalyzeActivity.responseTypeSurveyNames.get(i));
        }
        return nameList;
    }

    //helper method to access the static values of normalResponse, editedResponse and forcedResponse stored in AnalyzeActivity
    public ArrayList<BarDataSet> getDataSetResponseType()
    {
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        int counter;
        // The count comes from normalResponse only but is used for all three lists, so
        // editedResponse and forcedResponse need at least that many items, or get(i) throws
        // IndexOutOfBoundsException.
        if(AnalyzeActivity.normalResponse.size()>10)
        {
            counter=10;
        }
        else
        {
            counter=AnalyzeActivity.normalResponse.size();
        }
        ArrayList<BarEntry> valueSet1 = new ArrayList<>();
        for(int i=0;i<counter;i++)
        {
            // With 15 normal values, counter is 10 and each of the three loops reads indices 0 to
            // 9 at x indices 0 to 9.
            valueSet1.add(new BarEntry(AnalyzeActivity.normalResponse.get(i),i));
        }
        ArrayList<BarEntry> valueSet2 = new ArrayList<>();

        for(int i=0;i<counter;i++)
        {
            valueSet2.add(new BarEntry(AnalyzeActivity.editedResponse.get(i),i));
        }

        ArrayList<BarEntry> valueSet3 = new ArrayList<>();

        for(int i=0;i<counter;i++)
        {
            valueSet3.add(new BarEntry(AnalyzeActivity.forcedResponse.get(i),i));
        }

        // These labels name the three sets in the chart's legend.
        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "Normal");
        BarDataSet barDataSet2=new BarDataSet(valueSet2,"Edited");
        BarDataSet barDataSet3=new BarDataSet(valueSet3,"Forced");

        barDataSet1.setValueFormatter(new ValueFormatterAnalyze());
        barDataSet1.setValueTextSize(10f);
        // Each set gets its own colour (SC, Orange and Crimson), which is what keeps Normal,
        // Edited and Forced apart on screen.
        barDataSet1.setColor(getResources().getColor(R.color.SC));
        barDataSet1.setDrawValues(true);

        barDataSet2.setValueFormatter(new ValueFormatterAnalyze());
        barDataSet2.setValueTextSize(10f);
        barDataSet2.setColor(getResources().getColor(R.color.Orange));
        barDataSet2.setDrawValues(true);


        barDataSet3.setValueFormatter(new ValueFormatterAnalyze());
        barDataSet3.setValueTextSize(10f);
        barDataSet3.setColor(getResources().getColor(R.color.Crimson));
        barDataSet3.setDrawValues(true);

        // The sets are added as Normal, Edited, Forced, and this order fixes their index within
        // the BarData.
        dataSets.add(barDataSet1);
        dataSets.add(barDataSet2);
        dataSets.add(barDataSet3);

        return dataSets;
    }

}
