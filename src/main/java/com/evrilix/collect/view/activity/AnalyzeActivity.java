/*
 * Builds an analytics screen of four charts covering the current user's survey responses:
 * responses per date, response types per survey, average time per survey and response count per
 * survey. init opens a "fetching" dialog and maps survey ids to titles. Each chart is drawn first
 * from a cached JSON file and then redrawn when its Kinvey custom endpoint answers, with the reply
 * written back to the cache. For each chart a fetch method feeds raw JSON to a show method, which
 * refills shared static lists. A plot method then builds chart data from those lists, capped at
 * the first ten points. Tapping a chart opens its detail activity, and tapping the title closes
 * the screen.
 */
package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.api.client.json.GenericJson;
import com.kinvey.android.AsyncCustomEndpoints;
import com.kinvey.android.Client;
import com.kinvey.java.core.KinveyClientCallback;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.helper.SurveyHelper;
import com.evrilix.collect.helper.ValueFormatterAnalyze;
import com.evrilix.collect.object.Surveys;
import com.evrilix.collect.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows analytics of all the surveys.
 */
public class AnalyzeActivity extends Activity {
    /**
     * Public static lists shared by the whole class. Each show method clears its group and refills
     * it in step, so index i of one list matches index i of its partners. dates pairs with
     * dateResponse, and so on by group.
     */
    public static ArrayList<String> dates = new ArrayList<>();
    public static ArrayList<Integer> dateResponse = new ArrayList<>();
    /**
     * Parallel with normalResponse, forcedResponse and editedResponse: each index holds one
     * survey's title and its three type counts.
     */
    public static ArrayList<String> responseTypeSurveyNames = new ArrayList<>();
    public static ArrayList<String> surveyNameList = new ArrayList<>();
    /**
     * Parallel with responseCountBySurvey: a survey title and its total response count.
     */
    public static ArrayList<String> responseCountSurveyNames = new ArrayList<>();
    public static ArrayList<Integer> normalResponse = new ArrayList<>();
    public static ArrayList<Integer> forcedResponse = new ArrayList<>();
    public static ArrayList<Integer> editedResponse = new ArrayList<>();
    /**
     * Average times in the units the endpoint returns, parallel with surveyNameList.
     */
    public static ArrayList<Double> avgTimeTaken = new ArrayList<>();
    public static ArrayList<Integer> responseCountBySurvey = new ArrayList<>();
    public static ArrayList<Surveys> surveyList = new ArrayList<>();
    /**
     * Survey objectId to title. Every show method looks ids up here and drops rows whose id is
     * missing, so it must be filled before any response is parsed.
     */
    public static HashMap<String, String> surveyNames = new HashMap<>();

    /**
     * Bound by ButterKnife.inject. The plot methods look the same views up again with
     * findViewById.
     */
    @InjectView(R.id.line_chart) LineChart responseDate;
    @InjectView(R.id.bar_chart_response_type) BarChart responseType;
    @InjectView(R.id.bar_chart_response_time) BarChart responseTime;
    @InjectView(R.id.bar_chart_response_count) BarChart responseCount;


    @InjectView(R.id.response_date_line_plot) TextView responseDateLinePlot;
    @InjectView(R.id.response_type_bar_plot) TextView responseTypeBarPlot;
    @InjectView(R.id.response_time_bar_plot) TextView responseTimeBarPlot;
    @InjectView(R.id.response_count_bar_plot) TextView responseCountBarPlot;
    @InjectView(R.id.TextViewTitle) TextView textViewTitle;

    private Client kinveyClient;
    /**
     * Loading dialog. It stays null if building it threw, which hideDialog tolerates.
     */
    private AlertDialog dialog;

    @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analyze);
        // Must run before init, because init registers listeners and typefaces on the injected
        // views.
        ButterKnife.inject(this);
        init();
    }

    public void init()
    {
       // The dialog is shown before any data work. It is dismissed by the response-count path, by
       // any endpoint failure, or by onDestroy.
       try {
           dialog = new AlertDialog.Builder(this)
                   .setTitle(getString(R.string.fetching_message))
                   .setMessage(getString(R.string.fetching_wait_message))
                   .show();
       }
       catch (Exception ex) {
           Utils.logDebugMessage("analyze dialog acti", ex.toString());
       }
        // Creates the cache folder that all four offline reads and online writes use.
        BootstrapApplication.getInstance().createSubDir("ANALYZE");
        kinveyClient = BootstrapApplication.getInstance().getKinveyService();
        // Starts the data flow. The listeners and typeface are only set after the offline charts
        // have been drawn and the four requests sent.
        generateSurveyNameList();
        onClickListener();
        setTypeFace();
        setOrientation();
    }

    private void setOrientation() {
        // Only a stored value equal to "Landscape", ignoring case, gives landscape. Any other
        // value falls back to sensor portrait.
        if(Utils.getSharedPreferences(this, "orientation").equalsIgnoreCase("Landscape"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

    }

    public void generateSurveyNameList() {
        // The map is static and is never cleared, so ids from earlier visits stay. A repeated
        // objectId keeps the last title seen.
        surveyList = SurveyHelper.getSurveys();
        for (int i = 0; i < surveyList.size(); ++i) {
            surveyNames.put(surveyList.get(i).getObjectId(), surveyList.get(i).getTitle());
        }
        // The cached data is drawn first, so the screen shows the last known values at once. The
        // network replies later overwrite the same lists and charts.
        showDataOffline();
        fetchDataOnline();
    }

    /**
     * The four calls are asynchronous and may finish in any order. Each one touches only its own
     * lists and chart.
     */
    public void fetchDataOnline() {
        fetchResponseAndDate();
        avgTimeFetch();
        responseTypeFetch();
        responseCountFetch();
    }

    public void showDataOffline()
    {
        fetchResponseAndDateOffline();
        avgTimeFetchOffline();
        responseTypeFetchOffline();
        responseCountFetchOffline();
    }

    public void onClickListener() {
        // The title acts as a back button. Each chart opens a detail activity and passes no
        // extras.
        textViewTitle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        responseDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent (AnalyzeActivity.this , ResponseDateAnalyticsActivity.class);
                startActivity(intent);
            }
        });
        responseType.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent (AnalyzeActivity.this , ResponseTypeAnalyticsActivity.class);
                startActivity(intent);
            }
        });
        responseTime.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent (AnalyzeActivity.this , ResponseTimeAnalyticsActivity.class);
                startActivity(intent);
            }
        });
        responseCount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent (AnalyzeActivity.this , ResponseCountAnalyticsActivity.class);
                startActivity(intent);
            }
        });
    }

    public void setTypeFace() {
        responseDateLinePlot.setTypeface(Utils.getTypeface(this,3).get(1));
        responseTypeBarPlot.setTypeface(Utils.getTypeface(this,3).get(1));
        responseTimeBarPlot.setTypeface(Utils.getTypeface(this,3).get(1));
        responseCountBarPlot.setTypeface(Utils.getTypeface(this,3).get(1));
    }

    /**
     * Sends the user's id under "uI" to the count endpoint. A successful non-null reply is cached
     * and drawn, while a null reply leaves the offline chart in place.
     */
    public void responseCountFetch() {
        GenericJson userInput = new GenericJson();
        userInput.put("uI", kinveyClient.user().getId());
        AsyncCustomEndpoints endpoints = kinveyClient.customEndpoints();
        endpoints.callEndpoint("getAnswerCountBySurvey", userInput, new KinveyClientCallback<GenericJson>()
        {
            @Override
            public void onSuccess(GenericJson result)
            {
                if (result != null) {
                    Utils.logDebugMessage("TAG", "" + "Response Count by Survey"  + result);
                    // Cache file name is "<userId>_getAnswerCountByDate"-style: the user id, an
                    // underscore and the endpoint name, in the ANALYZE folder. The offline reader
                    // rebuilds exactly this name.
                    BootstrapApplication.getInstance().storeDataSubDirectory(kinveyClient.user().getId()+ "_" + "getAnswerCountBySurvey", result.toString(), "ANALYZE");
                    responseCountShow(result.toString());
                }
            }

            @Override
            public void onFailure(Throwable throwable)
            {
                // On any failure the dialog is closed, so the screen stops waiting even if other
                // requests are still running.
                hideDialog();
                Utils.logDebugMessage("error message", throwable.toString());
            }
        });
    }

    private void responseCountFetchOffline() {
        String result = BootstrapApplication.getInstance().readFileSubDirectory(kinveyClient.user().getId()+ "_" + "getAnswerCountBySurvey", "ANALYZE");
        Utils.logDebugMessage("response by count offline", result);
        // A missing or empty cache file skips drawing. The dialog is then left for the online path
        // to close.
        if( result!=null && !result.isEmpty())
        {
            responseCountShow(result);
            // Hides the dialog again after responseCountShow, so a cached count chart ends the
            // wait even if parsing failed.
            hideDialog();
        }
    }
    
    /**
     * Expects {"responseCount":[{"_id":..., "value":...}, ...]}. Both lists are cleared first, so
     * a later reply replaces the earlier data rather than appending to it.
     */
    private void responseCountShow(String result) {
        try {
            JSONObject responseCount;
            responseCountSurveyNames.clear();
            responseCountBySurvey.clear();
            responseCount = new JSONObject(result);
            JSONArray responseCountArray = responseCount.getJSONArray("responseCount");
            for (int i = 0; i < responseCountArray.length(); ++i) {
                JSONObject obj = new JSONObject(responseCountArray.get(i).toString());
                // Rows for surveys absent from surveyNames are skipped. A missing "_id" or "value"
                // key makes getString throw, which abandons the whole parse in the catch below.
                if (surveyNames.get(obj.getString("_id")) != null && obj.getString("value") != null) {
                    responseCountSurveyNames.add(surveyNames.get(obj.getString("_id")));
                    // A non-integer value such as "3.5" throws NumberFormatException. The chart is
                    // then not redrawn, but the rows already added stay in the lists.
                    responseCountBySurvey.add(Integer.parseInt(obj.getString("value")));
                }
            }
            Utils.logDebugMessage("TAG", "Survey name list 2 " + responseCountSurveyNames);
            Utils.logDebugMessage("TAG", "Response count by survey" + responseCountBySurvey);
            plotResponseCountBySurvey();
        } catch (Exception e) {
            // Parse errors close the dialog here, since plotResponseCountBySurvey, which normally
            // closes it, is never reached.
            Utils.logDebugMessage("TAG", "Exception in response count : " + e);
            hideDialog();
        }
    }

    public void plotResponseCountBySurvey()
    {
        // X labels and bar values come from helpers that both cap at ten. For example, 14 surveys
        // become labels 0..9 and bars at x-indices 0..9, with the rest dropped.
        BarChart barChart = (BarChart) findViewById(R.id.bar_chart_response_count);
        BarData data = new BarData(getSurveyListCountBySurvey(), getDataSetResponseCount());
        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setAvoidFirstLastClipping(true);
        YAxis yAxis1 = barChart.getAxisRight();
        yAxis1.setDrawGridLines(false);
        yAxis1.setDrawAxisLine(false);
        // Both y axes use the same formatter, so the right axis mirrors the left one.
        yAxis1.setValueFormatter(new ValueFormatterAnalyze());
        YAxis yAxis = barChart.getAxisLeft();
        yAxis.setDrawGridLines(false);
        yAxis.setDrawAxisLine(false);
        yAxis.setValueFormatter(new ValueFormatterAnalyze());
        barChart.setData(data);
        barChart.setBackgroundColor(getResources().getColor(R.color.White));
        barChart.setDrawValueAboveBar(true);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBorders(false);
        barChart.setDescription("");
        // Animates both axes over 2000 ms. invalidate then forces a redraw with the new data.
        barChart.animateXY(2000, 2000);
        barChart.invalidate();
        // The only plot method that closes the dialog. The other three charts may still be
        // animating or loading when it disappears.
        hideDialog();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideDialog();
    }

    /**
     * Checks isShowing and swallows any exception, so it can be called repeatedly from callbacks
     * and onDestroy without harm.
     */
    private void hideDialog()
    {
        try
        {
            if(dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
        catch (Exception ex)
        {
        }
    }

    public ArrayList<String> getSurveyListCountBySurvey()
    {
        int counter;
        ArrayList<String> nameList = new ArrayList<>();
        // Caps the labels at ten so that they match the ten bars from getDataSetResponseCount,
        // e.g. size 7 gives 7 and size 12 gives 10.
        if (responseCountSurveyNames.size() > 10)
        {
            counter = 10;
        }
        else
        {
            counter = responseCountSurveyNames.size();
        }
        for (int i = 0; i < counter; i++)
        {
            nameList.add(responseCountSurveyNames.get(i));
        }
        return nameList;
    }

    /**
     * Builds one bar series from the first ten counts, with each bar's x-index equal to its list
     * position.
     */
    public ArrayList<BarDataSet> getDataSetResponseCount()
    {
        ArrayList<BarEntry> valueSet = new ArrayList<>();
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        int counter;
        if (responseCountBySurvey.size() > 10)
            counter = 10;
        else
            counter = responseCountBySurvey.size();
        for (int i = 0; i < counter; i++)
        {
            // The Integer is unboxed to a float value, and i places it under the label at the same
            // index.
            BarEntry barEntry = new BarEntry(responseCountBySurvey.get(i), i);
            valueSet.add(barEntry);
        }

        BarDataSet barDataSet1 = new BarDataSet(valueSet, "No. of Responses");
        barDataSet1.setValueFormatter(new ValueFormatterAnalyze());
        barDataSet1.setValueTextSize(10f);
        barDataSet1.setColor(getResources().getColor(R.color.SC));
        barDataSet1.setDrawValues(true);
        // Sets 25% spacing between bars. This is applied only on this chart, so the other bar
        // charts keep the library default.
        barDataSet1.setBarSpacePercent(25f);
        dataSets.add(barDataSet1);

        return dataSets;
    }

    /**
     * Same request pattern as responseCountFetch, against the average-time endpoint and its own
     * cache file.
     */
    public void avgTimeFetch(){
        GenericJson userInput = new GenericJson();
        userInput.put("uI", kinveyClient.user().getId());
        AsyncCustomEndpoints endpoints = kinveyClient.customEndpoints();
        endpoints.callEndpoint("getAverageTimeTaken", userInput, new KinveyClientCallback<GenericJson>() {
            @Override
            public void onSuccess(GenericJson result) {
                // A null reply is neither cached nor drawn.
                if (result!=null)  {
                    Utils.logDebugMessage("TAG", "Avg Time is " + result);
                    BootstrapApplication.getInstance().storeDataSubDirectory(kinveyClient.user().getId()+ "_" + "getAverageTimeTaken", result.toString(), "ANALYZE");
                    showAvgTime(result.toString());
                    }
            }

            @Override
            public void onFailure(Throwable throwable) {
               hideDialog();
                Utils.logDebugMessage("analze getAverageTimeTaken", throwable.toString());
            }
        });
    }

    /**
     * Draws cached average times if present. Unlike the count path it does not touch the dialog.
     */
    private void avgTimeFetchOffline()
    {
        String result = BootstrapApplication.getInstance().readFileSubDirectory(kinveyClient.user().getId()+ "_" + "getAverageTimeTaken", "ANALYZE");
        Utils.logDebugMessage("avg time fetch offline", result);

        if( result!=null && !result.isEmpty())
            showAvgTime(result);
    }

    /**
     * Expects {"averageTime":[{"_id":..., "value":...}, ...]}. The values are parsed as doubles,
     * and unknown survey ids are filtered as in responseCountShow.
     */
    private void showAvgTime(String result)
    {
        try {
            JSONObject averageTime;
            surveyNameList.clear();
            avgTimeTaken.clear();
            averageTime = new JSONObject(result);
            JSONArray averageTimeArray = averageTime.getJSONArray("averageTime");
            for (int i = 0; i < averageTimeArray.length(); ++i) {
                JSONObject obj = new JSONObject(averageTimeArray.get(i).toString());
                if (surveyNames.get(obj.getString("_id")) != null && obj.getString("value") != null) {
                    surveyNameList.add(surveyNames.get(obj.getString("_id")));
                    avgTimeTaken.add(Double.parseDouble(obj.getString("value")));
                }
            }
            Log.d("TAG", "" + "Avg. Time taken " + avgTimeTaken);
            Log.d("TAG", "" + "Survey Name average time " + surveyNameList);
            plotAvgResponseTime();
        }
        catch (Exception ex)
        {
            // Errors are only logged. The chart keeps its previous data, and the dialog is not
            // closed.
            Log.d("TAG", "" + ex);
        }
    }

    /**
     * Same chart styling as the count chart, but the dialog is left open.
     */
    public void plotAvgResponseTime()
    {
        BarChart barChart = (BarChart) findViewById(R.id.bar_chart_response_time);

        BarData data = new BarData(getNameListAverageResponseTime(), getDataSetResponseTime());
        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setAvoidFirstLastClipping(true);
        YAxis yAxis1 = barChart.getAxisRight();
        yAxis1.setDrawGridLines(false);
        yAxis1.setDrawAxisLine(false);
        yAxis1.setValueFormatter(new ValueFormatterAnalyze());
        YAxis yAxis = barChart.getAxisLeft();
        yAxis.setDrawGridLines(false);
        yAxis.setDrawAxisLine(false);
        yAxis.setValueFormatter(new ValueFormatterAnalyze());
        barChart.setData(data);
        barChart.setBackgroundColor(getResources().getColor(R.color.White));
        barChart.setDrawValueAboveBar(true);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBorders(false);
        barChart.setDescription("");
        barChart.animateXY(2000, 2000);
        barChart.invalidate();
    }

    /**
     * Returns at most the first ten titles, aligned with getDataSetResponseTime.
     */
    public ArrayList<String> getNameListAverageResponseTime()
    {

        int counter;

        ArrayList<String> nameList = new ArrayList<>();

        if (surveyNameList.size() > 10)
        {
            counter = 10;
        }
        else
        {
            counter = surveyNameList.size();
        }
        for (int i = 0; i < counter; i++)
        {
            nameList.add(surveyNameList.get(i));
        }
        return nameList;
    }

    public ArrayList<BarDataSet> getDataSetResponseTime()
    {
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        ArrayList<BarEntry> valueSet = new ArrayList<>();
        int counter;
        if (avgTimeTaken.size() > 10)
        {
            counter = 10;
        }
        else
        {
            counter = avgTimeTaken.size();
        }
        for (int i = 0; i < counter; i++)
        {
            // intValue truncates toward zero, so 12.7 is drawn as 12 and 0.9 as 0.
            BarEntry barEntry = new BarEntry(avgTimeTaken.get(i).intValue(), i);
            valueSet.add(barEntry);
        }

        BarDataSet barDataSet1 = new BarDataSet(valueSet, "Avg. Response time (in seconds)");
        barDataSet1.setValueFormatter(new ValueFormatterAnalyze());
        barDataSet1.setValueTextSize(10f);
        barDataSet1.setColor(getResources().getColor(R.color.SC));
        barDataSet1.setDrawValues(true);
        dataSets.add(barDataSet1);
        return dataSets;
    }

    /**
     * Sends the user id to the response-type endpoint and caches the reply under its own name
     * before parsing it.
     */
    public void responseTypeFetch() {
        GenericJson userInput = new GenericJson();
        userInput.put("uI", kinveyClient.user().getId());
        AsyncCustomEndpoints endpoints = kinveyClient.customEndpoints();
        endpoints.callEndpoint("getResponseType", userInput, new KinveyClientCallback<GenericJson>() {
            @Override
            public void onSuccess(GenericJson result) {
                if (result!=null) {
                    BootstrapApplication.getInstance().storeDataSubDirectory(kinveyClient.user().getId()+ "_" + "getResponseType", result.toString(), "ANALYZE");
                    Utils.logDebugMessage("TAG", "Response Types are " + result);
                    showResponseType(result.toString());
                }
            }
            @Override
            public void onFailure(Throwable throwable) {
                hideDialog();
                Utils.logDebugMessage("analzye getResponseType", throwable.toString());
              }
        }
        );
    }

    /**
     * Draws cached response types if the file exists and is not empty.
     */
    private void responseTypeFetchOffline()
    {
        String result = BootstrapApplication.getInstance().readFileSubDirectory(kinveyClient.user().getId()+ "_" + "getResponseType", "ANALYZE");
        Utils.logDebugMessage("get Response type", result);

        if( result!=null && !result.isEmpty())
            showResponseType(result);
    }

    /**
     * Expects {"jsonArray":[{"survey":id, "normal":n, "edited":n, "forced":n}, ...]}. All four
     * lists are cleared and refilled together, which keeps them the same length.
     */
    private void showResponseType(String result)
    {
        try {
            JSONObject responseType;
            responseTypeSurveyNames.clear();
            forcedResponse.clear();
            editedResponse.clear();
            normalResponse.clear();
            responseType = new JSONObject(result);
            JSONArray responseTypeArray = responseType.getJSONArray("jsonArray");
            for (int i = 0; i < responseTypeArray.length(); ++i) {
                JSONObject obj = new JSONObject(responseTypeArray.get(i).toString());
                // The row is kept only when the survey id is known. A missing key throws instead,
                // which aborts the loop and skips the plot.
                if (surveyNames.get(obj.getString("survey")) != null && obj.getString("edited") != null && obj.getString("forced") != null && obj.getString("normal") != null) {
                    responseTypeSurveyNames.add(surveyNames.get(obj.getString("survey")));
                    // Parsing is forced, then edited, then normal, so a bad "edited" value still
                    // leaves one extra forced count. Rows before it are already stored.
                    forcedResponse.add(Integer.parseInt(obj.getString("forced")));
                    editedResponse.add(Integer.parseInt(obj.getString("edited")));
                    normalResponse.add(Integer.parseInt(obj.getString("normal")));
                }
            }
            Utils.logDebugMessage("TAG", "Survey names are " + responseTypeSurveyNames);
            Utils.logDebugMessage("TAG", "Forced response are " + forcedResponse);
            Utils.logDebugMessage("TAG", "Edited response are " + editedResponse);
            Utils.logDebugMessage("TAG", "Normal response are " + normalResponse);
            plotResponseTypeBarPlot();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.logDebugMessage("TAG", "Exception in response type" + e);
        }

    }

    /**
     * Grouped bar chart with three series per survey label, styled like the other charts.
     */
    private void plotResponseTypeBarPlot(){
        BarChart barChart = (BarChart) findViewById(R.id.bar_chart_response_type);

        BarData data = new BarData(getNameListResponseType(), getDataSetResponseType());
        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setAvoidFirstLastClipping(true);
        YAxis yAxis1 = barChart.getAxisRight();
        yAxis1.setDrawGridLines(false);
        yAxis1.setDrawAxisLine(false);
        yAxis1.setValueFormatter(new ValueFormatterAnalyze());
        YAxis yAxis = barChart.getAxisLeft();
        yAxis.setDrawGridLines(false);
        yAxis.setDrawAxisLine(false);
        yAxis.setValueFormatter(new ValueFormatterAnalyze());
        barChart.setData(data);
        barChart.setBackgroundColor(getResources().getColor(R.color.White));
        barChart.setDrawValueAboveBar(true);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBorders(false);
        barChart.setDescription("");
        barChart.animateXY(2000, 2000);
        barChart.invalidate();
    }

    /**
     * Takes at most ten titles, in the same order as the value lists.
     */
    public ArrayList<String> getNameListResponseType()
    {
        int counter;

        ArrayList<String> nameList = new ArrayList<>();

        if (responseTypeSurveyNames.size() > 10)
        {
            counter = 10;
        }
        else
        {
            counter = responseTypeSurveyNames.size();
        }
        for (int i = 0; i < counter; i++)
        {
            nameList.add(responseTypeSurveyNames.get(i));
        }
        return nameList;
    }

    /**
     * Returns three series, Normal, Edited and Forced, in that order and with distinct colours.
     * Each holds up to ten bars sharing the x-indices of the labels.
     */
    public ArrayList<BarDataSet> getDataSetResponseType()
    {
        ArrayList<BarDataSet> dataSets ;
        ArrayList<BarEntry> valueSet1 ;
        ArrayList<BarEntry> valueSet2;
        ArrayList<BarEntry> valueSet3 ;
        int counter;

        dataSets = new ArrayList<>();
        // The limit comes from normalResponse alone. This works because showResponseType grows all
        // three lists together.
        if (normalResponse.size() > 10)
        {
            counter = 10;
        }
        else
        {
            counter = normalResponse.size();
        }
        valueSet1 = new ArrayList<>();

        for (int i = 0; i < counter; i++)
        {
            BarEntry barEntry = new BarEntry(normalResponse.get(i), i);
            valueSet1.add(barEntry);
        }

        valueSet2 = new ArrayList<>();
        for (int i = 0; i < counter; i++)
        {
            BarEntry barEntry = new BarEntry(editedResponse.get(i), i);
            valueSet2.add(barEntry);
        }
        valueSet3 = new ArrayList<>();
        for (int i = 0; i < counter; i++)
        {
            BarEntry barEntry = new BarEntry(forcedResponse.get(i), i);
            valueSet3.add(barEntry);
        }

        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "Normal");
        BarDataSet barDataSet2 = new BarDataSet(valueSet2, "Edited");
        BarDataSet barDataSet3 = new BarDataSet(valueSet3, "Forced");
        barDataSet1.setValueFormatter(new ValueFormatterAnalyze());
        barDataSet1.setValueTextSize(10f);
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
        dataSets.add(barDataSet1);
        dataSets.add(barDataSet2);
        dataSets.add(barDataSet3);
        return dataSets;
    }

    /**
     * Requests the per-date answer counts for the user, then caches and draws the reply.
     */
    public void fetchResponseAndDate() {
        GenericJson userInput = new GenericJson();
        userInput.put("uI", kinveyClient.user().getId());
        AsyncCustomEndpoints endpoints = kinveyClient.customEndpoints();
        endpoints.callEndpoint("getAnswerCountByDate", userInput, new KinveyClientCallback<GenericJson>() {
            @Override
            public void onSuccess(GenericJson result) {
                if (result!=null) {
                    Utils.logDebugMessage("TAG", "Result is " + result);
                    BootstrapApplication.getInstance().storeDataSubDirectory(kinveyClient.user().getId()+ "_" + "getAnswerCountByDate", result.toString(), "ANALYZE");
                    showResponseAndData(result.toString());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                hideDialog();
                Utils.logDebugMessage("analyze getAnswerbydate", throwable.toString());
            }
        });
    }
    /**
     * Draws cached per-date counts when a non-empty cache file exists.
     */
    private void fetchResponseAndDateOffline()
    {
        String result = BootstrapApplication.getInstance().readFileSubDirectory(kinveyClient.user().getId()+ "_" + "getAnswerCountByDate", "ANALYZE");
        Utils.logDebugMessage("getAnswerCountByDate oflne", result);
        if( result!=null && !result.isEmpty())
            showResponseAndData(result);
    }

    /**
     * Expects {"jsonArray":[{"date":"YYYY-MM-DD", "count":n}, ...]}. Unlike the survey charts, no
     * rows are filtered by survey id.
     */
    private void showResponseAndData(String result)
    {
        try {
            JSONObject responseAndDate;
            dates.clear();
            dateResponse.clear();
            responseAndDate = new JSONObject(result);
            JSONArray responseAndDateArray = responseAndDate.getJSONArray("jsonArray");
            for (int i = 0; i < responseAndDateArray.length(); ++i) {
                JSONObject obj = new JSONObject(responseAndDateArray.get(i).toString());
                // split takes a regex, and Pattern.quote makes "-" literal. A date with fewer than
                // three parts throws ArrayIndexOutOfBounds, which the catch below absorbs.
                String[] splitString = obj.getString("date").split(Pattern.quote("-"));
                // Reorders year-month-day into day/month/year, e.g. "YYYY-MM-DD" becomes
                // "DD/MM/YYYY".
                String newDate = splitString[2] + "/" + splitString[1] + "/" + splitString[0];
                dates.add(newDate);
                dateResponse.add(Integer.parseInt(obj.getString("count")));
            }
            // Both lists are reversed together, so each date keeps its count. The last row of the
            // reply becomes index 0.
            Collections.reverse(dates);
            Collections.reverse(dateResponse);
            plotLineChartResponseAndDate();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Line chart of responses per date. It does not close the dialog.
     */
    public void plotLineChartResponseAndDate()
    {
        LineChart lineChart = (LineChart) findViewById(R.id.line_chart);
        // Every date is passed as an x label, but getDataSetResponseAndDate plots only the first
        // ten counts. With 15 dates, points appear only at indices 0..9.
        LineData myData = new LineData(dates, getDataSetResponseAndDate());
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setAvoidFirstLastClipping(true);
        YAxis yAxis1 = lineChart.getAxisRight();
        yAxis1.setDrawGridLines(false);
        yAxis1.setDrawAxisLine(false);
        yAxis1.setValueFormatter(new ValueFormatterAnalyze());
        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setDrawGridLines(false);
        yAxis.setDrawAxisLine(false);
        yAxis.setValueFormatter(new ValueFormatterAnalyze());
        lineChart.setData(myData);
        lineChart.setBackgroundColor(getResources().getColor(R.color.White));
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);
        lineChart.setDescription("");
        lineChart.animateXY(2000, 2000);
        lineChart.invalidate();
    }

    public ArrayList<LineDataSet> getDataSetResponseAndDate()
    {
        ArrayList<Entry> valueSet1;
        ArrayList<LineDataSet> dataSets1 = new ArrayList<>();
        valueSet1 = new ArrayList<>();
       // Caps the points at ten, e.g. 4 counts give 4 points and 25 counts give 10.
       int counter = dateResponse.size() > 10 ? 10 : dateResponse.size();
        for (int i = 0; i < counter; i++)
        {
            // Entry(value, xIndex): the count at position i is drawn above dates.get(i).
            Entry entry = new Entry(dateResponse.get(i), i);
            valueSet1.add(entry);
        }

        LineDataSet lineDataSet1 = new LineDataSet(valueSet1, "NUMBER OF RESPONSES");
        lineDataSet1.setLineWidth(5f);
        lineDataSet1.setCircleSize(6f);
        lineDataSet1.setColor(getResources().getColor(R.color.DarkerGray));
        lineDataSet1.setCircleColor(getResources().getColor(R.color.SC));
        lineDataSet1.setCircleColorHole(getResources().getColor(R.color.SC));

        lineDataSet1.setValueTextSize(10f);
        lineDataSet1.setValueFormatter(new ValueFormatterAnalyze());
        dataSets1.add(lineDataSet1);

        return dataSets1;
    }
}
