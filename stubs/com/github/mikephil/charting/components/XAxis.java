// Stand-in for MPAndroidChart 2.1's XAxis: the x axis settings of a chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    private boolean avoidFirstLastClipping;
    private int spaceBetweenLabels = 4;

    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }

    public void setSpaceBetweenLabels(int characters) {
        spaceBetweenLabels = characters;
    }
}
