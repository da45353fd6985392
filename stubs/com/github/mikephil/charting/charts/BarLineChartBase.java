// Stand-in for MPAndroidChart 2.1's BarLineChartBase: a plain View that keeps its data, axes, marker and settings
// (nothing is drawn).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class BarLineChartBase<T extends ChartData<?>> extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private T data;
    private MarkerView markerView;
    private String description = "Description";
    private boolean drawGridBackground = true;
    private boolean drawBorders;
    private int animationMillisX;
    private int animationMillisY;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    /**
     * This stub only records the two durations and asks for a redraw, while MPAndroidChart
     * animates the chart's drawing along both axes over those times.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animationMillisX = durationMillisX;
        animationMillisY = durationMillisY;
        invalidate();
    }
}
