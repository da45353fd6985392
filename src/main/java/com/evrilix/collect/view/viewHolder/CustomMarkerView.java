/*
 * Draws the popup of a chart entry as "label: value", placed centered above the touched point. The
 * labels list is indexed by the entry's x index.
 */
package com.evrilix.collect.view.viewHolder;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

import com.evrilix.collect.R;

import java.util.ArrayList;

/**
 * Marker of the analytics charts: shows the x label of the touched entry and its value.
 */
public class CustomMarkerView extends MarkerView {

    private TextView content;
    private ArrayList<String> labels;

    public CustomMarkerView(Context context, int layoutResource, ArrayList<String> labels) {
        super(context, layoutResource);
        this.labels = labels;
        content = (TextView) findViewById(R.id.marker_text);
    }

    @Override
    public void refreshContent(Entry e, int dataSetIndex) {
        String label = "";
        // An x index outside the labels list, or no labels, shows only the number.
        if (labels != null && e.getXIndex() >= 0 && e.getXIndex() < labels.size()) {
            label = labels.get(e.getXIndex()) + ": ";
        }
        // The value is cast to int, which drops the fraction: 12.7 with label "A" shows "A: 12".
        content.setText(label + (int) e.getVal());
    }

    @Override
    public int getXOffset() {
        // Half the width to the left centers the marker horizontally on the point; the full height
        // upward puts it above the point.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset() {
        return -getHeight();
    }
}
