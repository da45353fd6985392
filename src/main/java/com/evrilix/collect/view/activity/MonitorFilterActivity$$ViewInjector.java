/*
 * Looks up five views by layout id on the given source and casts each into the matching field of a
 * MonitorFilterActivity, while reset sets those same five fields back to null.
 */
package com.evrilix.collect.view.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrilix.collect.R;

public class MonitorFilterActivity$$ViewInjector {
    /**
     * Each lookup goes through findRequiredView, so a layout without one of these ids fails here
     * rather than leaving a null field; the quoted text names the field for that failure.
     */
    public static void inject(ButterKnife.Finder finder, final com.evrilix.collect.view.activity.MonitorFilterActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mine_all, "field 'spinner'");
        target.spinner = (Spinner) view;
        view = finder.findRequiredView(source, R.id.monitor, "field 'monitorListView'");
        target.monitorListView = (ListView) view;
        view = finder.findRequiredView(source, R.id.fetch, "field 'fetch'");
        target.fetch = (TextView) view;
        view = finder.findRequiredView(source, R.id.clear, "field 'clear'");
        target.clear = (TextView) view;
        view = finder.findRequiredView(source, R.id.textView_que_title, "field 'title'");
        target.title = (TextView) view;
    }

    /**
     * Drops the view references so they no longer hold on to the destroyed layout.
     */
    public static void reset(com.evrilix.collect.view.activity.MonitorFilterActivity target) {
        target.spinner = null;
        target.monitorListView = null;
        target.fetch = null;
        target.clear = null;
        target.title = null;
    }
}
