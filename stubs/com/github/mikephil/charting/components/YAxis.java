// Stand-in for MPAndroidChart 2.1's YAxis: a y axis (left or right) of a chart.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {

    private ValueFormatter valueFormatter;

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
