// Stand-in for MPAndroidChart 2.1's ChartData: the x labels and data sets a chart shows.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

    protected final List<String> xVals;
    protected final List<T> dataSets;

    /**
     * Unlike MPAndroidChart, this stub keeps both lists as given and does not throw when a data
     * set has more entries than there are x values.
     */
    public ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }
}
