// Stand-in for MPAndroidChart 2.1's AxisBase: the settings shared by the x and y axes.
package com.github.mikephil.charting.components;

public abstract class AxisBase {

    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }
}
