// Stand-in for MPAndroidChart 2.1's DataSet: a labelled list of entries with their drawing settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

/**
 * Setters only store the display settings; unlike MPAndroidChart, nothing here draws the entries
 * with them.
 */
public abstract class DataSet<T extends Entry> {

    protected final List<T> yVals;
    protected final String label;
    private ValueFormatter valueFormatter;
    private float valueTextSize = 17f;
    private int color = 0xFF8CEAFF;
    private boolean drawValues = true;

    public DataSet(List<T> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public String toString() {
        return "DataSet, label: " + label + ", entries: " + yVals.size();
    }
}
