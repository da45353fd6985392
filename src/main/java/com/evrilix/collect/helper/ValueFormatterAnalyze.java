/*
 * Formats chart values as whole numbers with grouping separators, e.g. 1234.4 becomes 1,234 in an
 * English locale.
 */
package com.evrilix.collect.helper;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

public class ValueFormatterAnalyze implements ValueFormatter {

    private final DecimalFormat mFormat;

    public ValueFormatterAnalyze() {
        mFormat = new DecimalFormat("###,###,###");
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value);
    }

}
