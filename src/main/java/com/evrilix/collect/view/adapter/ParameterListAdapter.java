/*
 * Lists the available flows as tappable rows in a dialog, showing each flow's name. A tap runs
 * through a debounced listener and picks an action on the hosting QuestionListActivity from the
 * flow type: scroll to a question, end the survey through a special path, or show a special
 * dialog. It then cancels the dialog. The activity passed in must be a QuestionListActivity for
 * the cast in the click handler to succeed.
 */
package com.evrilix.collect.view.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrilix.collect.R;
import com.evrilix.collect.object.AvailableFlows;
import com.evrilix.collect.util.DebouncedOnClickListener;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.QuestionListActivity;
import com.evrilix.collect.view.viewHolder.ParameterHolder;

import java.util.ArrayList;

public class ParameterListAdapter extends BaseAdapter {

    private String TAG = ParameterListAdapter.class.getSimpleName();

    private ArrayList<AvailableFlows> availableFlows;

    private Context context;
    private Activity activity;

    private LayoutInflater inflater;
    private Dialog dialog;

    public ParameterListAdapter(Activity activity, ArrayList<AvailableFlows> availableFlows, Dialog dialog) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.availableFlows = availableFlows;
        // The inflater comes from the activity itself, while the application context is kept
        // separately.
        this.inflater = LayoutInflater.from(activity);
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return availableFlows.size();
    }

    @Override
    public Object getItem(int position) {
        return availableFlows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ParameterHolder holder;
        if (view != null) {
            holder = (ParameterHolder) view.getTag();
        } else {
            view = this.inflater.inflate(R.layout.parameter_item, parent, false);
            holder = new ParameterHolder(view);
            view.setTag(holder);
        }

        holder.parameterText.setText(availableFlows.get(position).getName());
        // A new listener is attached on every bind so the captured position matches the row a
        // recycled view now shows.
        holder.parameterLayout.setOnClickListener(new DebouncedOnClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {
                Utils.logDebugMessage(TAG,"parameter special key: " + availableFlows.get(position).getName());
                // Flow types are compared after trimming and ignoring case, so " Go_To " matches;
                // a type matching none of the three branches runs no action but still closes the
                // dialog.
                if (availableFlows.get(position).getFlowType().trim().equalsIgnoreCase("go_to")) {
                    ((QuestionListActivity) activity).scrollListView(position);
                } else if(availableFlows.get(position).getFlowType().trim().equalsIgnoreCase("override_validation_submit")) {
                    ((QuestionListActivity) activity).specialCaseEndSurvey(availableFlows.get(position).getName());
                } else if (availableFlows.get(position).getFlowType().trim().equalsIgnoreCase("show_dialog")) {
                    ((QuestionListActivity) activity).showSpecialDialog(position);
                }
                dialog.cancel();
            }
        });

        return view;
    }
}
