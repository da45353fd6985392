/*
 * Shows each string of the given list as one drawer row, written into the drawerTextView of the
 * row layout passed to the constructor.
 */
package com.evrilix.collect.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrilix.collect.R;

import java.util.ArrayList;

public class NavigationDrawerAdapter extends ArrayAdapter<String> {
    public Context context;
    public int layoutResourceId;
    public ArrayList<String> questionList;

    public NavigationDrawerAdapter(Context context, int layoutResourceId, ArrayList<String> list){
        super(context, layoutResourceId, list);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.questionList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so convertView is not reused.
        View v = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        TextView questionName = (TextView) v.findViewById(R.id.drawerTextView);
        questionName.setText(questionList.get(position));
        return v;
    }
}
