/*
 * Holds the ten text views of one monitor value row so an adapter finds them once per inflated
 * row.
 */
package com.evrilix.collect.view.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.evrilix.collect.R;

/**
 * ViewHolder of a monitoring value row (monitor_list_item): up to ten "key: value" lines.
 */
public class MonitorViewHolder {

    public View layout;
    /**
     * Field key is bound to id monitor_key0; each keyN field from key1 to key9 is bound to
     * monitor_keyN, so key3 shows the fourth line.
     */
    public TextView key;
    public TextView key1;
    public TextView key2;
    public TextView key3;
    public TextView key4;
    public TextView key5;
    public TextView key6;
    public TextView key7;
    public TextView key8;
    public TextView key9;

    /**
     * All lookups are within the given row view, so the view must come from the monitor row
     * layout; an id missing from it leaves that field null.
     */
    public MonitorViewHolder(View view) {
        layout = view.findViewById(R.id.monitor_item_layout);
        key = (TextView) view.findViewById(R.id.monitor_key0);
        key1 = (TextView) view.findViewById(R.id.monitor_key1);
        key2 = (TextView) view.findViewById(R.id.monitor_key2);
        key3 = (TextView) view.findViewById(R.id.monitor_key3);
        key4 = (TextView) view.findViewById(R.id.monitor_key4);
        key5 = (TextView) view.findViewById(R.id.monitor_key5);
        key6 = (TextView) view.findViewById(R.id.monitor_key6);
        key7 = (TextView) view.findViewById(R.id.monitor_key7);
        key8 = (TextView) view.findViewById(R.id.monitor_key8);
        key9 = (TextView) view.findViewById(R.id.monitor_key9);
    }
}
