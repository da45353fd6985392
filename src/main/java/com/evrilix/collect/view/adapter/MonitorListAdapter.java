/*
 * Backs a filterable list of Monitor rows, each showing up to ten text values, and turns a tap on
 * a row into an answer for question qId. A tap joins the row's values into a summary and asks for
 * confirmation. The dialog is a change warning when an answer already exists, and is skipped when
 * questionCall is true. The choice is then written into QuestionListActivity's static maps and
 * returned either through QuestionHelper or through ResponseHelper.answerMap. Filtering swaps the
 * monitor field for a sub-list of monitorCopy, and every count, lookup and click reads that
 * current list.
 */
package com.evrilix.collect.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.evrilix.collect.R;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.object.Monitor;
import com.evrilix.collect.util.DebouncedOnClickListener;
import com.evrilix.collect.view.activity.QuestionListActivity;
import com.evrilix.collect.view.viewHolder.MonitorViewHolder;

import java.util.ArrayList;

public class MonitorListAdapter extends BaseAdapter implements Filterable {

    private ArrayFilter valueFilter;
    private String TAG = MonitorListAdapter.class.getSimpleName();
    /**
     * Holds the list given to the constructor, the same reference monitor starts with. Filtering
     * always searches this list and never the current filtered one, so a shorter query widens the
     * results again.
     */
    private final ArrayList<Monitor> monitorCopy;
    private final Activity activity;
    private final Context context;
    /**
     * Rows currently shown; publishResults replaces it with a filtered list or with monitorCopy
     * itself.
     */
    private ArrayList<Monitor> monitor;
    /**
     * Compared with "mo", ignoring case, to decide whether the chosen row's responses also become
     * QuestionListActivity.monitorBaseId.
     */
    private final String type;
    private final String qId;
    /**
     * Chooses the path after a tap: true skips the change warning and stores the answer directly,
     * false asks first and returns through QuestionHelper.
     */
    private final boolean questionCall;
    private final String minorValue;
    /**
     * Position of the question as text, handed to QuestionHelper.returnResult as an int.
     */
    private final String pos;

    public MonitorListAdapter(Activity activity, ArrayList<Monitor> monitor, String type, String
            qId, boolean questionCall, String minorValue, String pos) {
        // The application context is used for inflation and string lookups, while the activity
        // itself is kept for dialogs and finishing.
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.monitor = monitor;
        this.monitorCopy = monitor;
        this.type = type;
        this.qId = qId;
        this.questionCall = questionCall;
        this.minorValue = minorValue;
        this.pos = pos;
    }

    @Override
    public int getCount() {
        return monitor.size();
    }

    @Override
    public Object getItem(int position) {
        return monitor.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Rows are recycled: a reused view carries its MonitorViewHolder in its tag, and a newly
        // inflated one stores its holder there for later calls.
        MonitorViewHolder monitorViewHolder;
        if (view != null) {
            monitorViewHolder = (MonitorViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.monitor_list_item, parent, false);
            monitorViewHolder = new MonitorViewHolder(view);
            view.setTag(monitorViewHolder);
        }

        // Value i goes to view key<i>, and an empty value hides its view instead of leaving a
        // blank line. Only indexes 0 to 9 have a case, so an eleventh value or later is not
        // displayed. For values ["A", "", "C"], key shows A, key1 is gone and key2 shows C.
        for (int i = 0; i < monitor.get(position).getValues().size(); i++) {
            String value = monitor.get(position).getValues().get(i);
            switch (i) {
                case 0:
                    if (!value.isEmpty()) {
                        monitorViewHolder.key.setText(value);
                        monitorViewHolder.key.setVisibility(View.VISIBLE);
                    } else {
                        monitorViewHolder.key.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    if (!value.isEmpty()) {
                        monitorViewHolder.key1.setText(value);
                        monitorViewHolder.key1.setVisibility(View.VISIBLE);
                    } else {
                        monitorViewHolder.key1.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (!value.isEmpty()) {
                        monitorViewHolder.key2.setText(value);
                        monitorViewHolder.key2.setVisibility(View.VISIBLE);
                    } else {
                        monitorViewHolder.key2.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    if (!value.isEmpty()) {
                        monitorViewHolder.key3.setText(value);
                        monitorViewHolder.key3.setVisibility(View.VISIBLE);
                    } else {
                        monitorViewHolder.key3.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    if (!value.isEmpty()) {
                        monitorViewHolder.key4.setText(value);
                        monitorViewHolder.key4.setVisibility(View.VISIBLE);
                    } else {
                        monitorViewHolder.key4.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    if (!value.isEmpty()) {
                        monitorViewHolder.key5.setText(value);
                        monitorViewHolder.key5.setVisibility(View.VISIBLE);
                    } else {
                        monitorViewHolder.key5.setVisibility(View.GONE);
                    }
                    break;
                case 6:
                    if (!value.isEmpty()) {
                        monitorViewHolder.key6.setText(value);
                        monitorViewHolder.key6.setVisibility(View.VISIBLE);
                    } else {
                        monitorViewHolder.key6.setVisibility(View.GONE);
                    }
                    break;
                case 7:
                    if (!value.isEmpty()) {
                        monitorViewHolder.key7.setText(value);
                        monitorViewHolder.key7.setVisibility(View.VISIBLE);
                    } else {
                        monitorViewHolder.key7.setVisibility(View.GONE);
                    }
                    break;
                case 8:
                    if (!value.isEmpty()) {
                        monitorViewHolder.key8.setText(value);
                        monitorViewHolder.key8.setVisibility(View.VISIBLE);
                    } else {
                        monitorViewHolder.key8.setVisibility(View.GONE);
                    }
                    break;
                case 9:
                    if (!value.isEmpty()) {
                        monitorViewHolder.key9.setText(value);
                        monitorViewHolder.key9.setVisibility(View.VISIBLE);
                    }else {
                        monitorViewHolder.key9.setVisibility(View.GONE);
                    }
                    break;
            }

        }
        // the keys beyond this item's values may still show a recycled row's values
        for (int i = monitor.get(position).getValues().size(); i < ((ViewGroup) monitorViewHolder.layout).getChildCount(); i++) {
            ((ViewGroup) monitorViewHolder.layout).getChildAt(i).setVisibility(View.GONE);
        }

        // Listen for click events
        monitorViewHolder.layout.setOnClickListener(new DebouncedOnClickListener(1000) {
            // position is final and captured here; setting a new listener on a recycled row
            // replaces the old one, so a tap acts on the row bound last.
            @Override
            public void onDebouncedClick(View view) {
                finishActivity(position);
            }
        });

        return view;
    }

    /**
     * Joins every non-null, non-empty value of the tapped row, each preceded by a newline, so
     * ["A", "", "B"] becomes "\nA\nB" and the dialog title lists one value per line. A non-empty
     * existing answer for qId leads to the change dialog, while a null or empty answer leads to
     * the first confirmation.
     */
    private void finishActivity(final int position) {
        String monitorValue="";
        if(monitor!=null && monitor.get(position)!=null && monitor.get(position).getValues()!=null){
            for(int i = 0;i<monitor.get(position).getValues().size();i++){
                if(monitor.get(position).getValues().get(i)!=null && !monitor.get(position).getValues().get(i).isEmpty()){
                    monitorValue=monitorValue+"\n"+monitor.get(position).getValues().get(i);
                }
            }
        }

        if(ResponseHelper.getAnswer(qId)!=null){
            if(!ResponseHelper.getAnswer(qId).isEmpty()){
                showMonitorWarningDialog(monitorValue,position);
            }else{
                showFirstWarning(position,monitorValue);
            }

        }else{
            showFirstWarning(position,monitorValue);
        }
    }

    /**
     * Yes stores the chosen row; No only dismisses the dialog, and only while the activity exists
     * and is not finishing.
     */
    private void showFirstWarning(final int position, String monitorValue){
        // Dialog asking to confirm the selected monitoring value
        new android.app.AlertDialog.Builder(activity)
                .setTitle(context.getString(R.string.monitoring_value) + " " + monitorValue + "?")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        setMonitoringAnswer(position);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(!(activity == null || activity.isFinishing()))
                            dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Reached only when qId already has a non-empty answer; with questionCall set, the answer is
     * replaced without asking.
     */
    private void showMonitorWarningDialog(String monitorValue, final int position) {
        if(!questionCall){
            new android.app.AlertDialog.Builder(activity)
                    .setTitle(context.getString(R.string.change_monitoring_value))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            setMonitoringAnswer(position);
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if(!(activity == null || activity.isFinishing()))
                                dialogInterface.dismiss();
                        }
                    })
                    .show();
        }else {
            setMonitoringAnswer(position);
        }

    }

    /**
     * Stores the selected Monitor under qId in two forms: as Gson JSON in monitorValue, and as the
     * pipe-joined value text from getValues in monitor.
     */
    private void setMonitoringAnswer(int position) {
        Gson gson = new Gson();
        String json = gson.toJson(monitor.get(position));

        QuestionListActivity.monitorValue.put(qId, json);
        QuestionListActivity.monitor.put(qId, getValues(monitor.get(position).getValues()));
        // Only for type "mo", in any case, do the row's responses become the base id; other types
        // leave monitorBaseId unchanged.
        if(type.equalsIgnoreCase("mo")){
            QuestionListActivity.monitorBaseId=monitor.get(position).getResponses();
        }

        // pos is parsed only on this branch, so a pos that is not integer text throws
        // NumberFormatException here. On the other branch the timestamp is set before the answer
        // is put into answerMap, and the activity then closes.
        if(!questionCall){
            QuestionHelper.returnResult(activity, context, monitor.get(position).getResponses(), Integer.parseInt(pos), false, qId, false, minorValue, false);
        }else {
            String answer=monitor.get(position).getResponses();
            ResponseHelper.setTimeStamp(qId);
            ResponseHelper.answerMap.put(qId,answer);

            activity.finish();
        }
    }

    /**
     * Keeps, for each entry, the trimmed text between the first and second colon and joins these
     * with "|"; entries with no colon are skipped. For ["Name: Ann", "Age: 30", "note"] the result
     * is "Ann|30", and "a:b:c" contributes only "b". An empty list gives an empty string.
     */
    private String getValues(ArrayList<String> monitor) {
        String val="";
        for(String mon:monitor){
            ArrayList<String> mo= Lists.newArrayList(Splitter.on(":").split(mon));
            if(mo.size()>1){
                if(val.isEmpty())
                    val=mo.get(1).trim();
                else
                    val=val+"|"+mo.get(1).trim();
            }
        }
        return val;
    }

    @Override
    public Filter getFilter() {
        // One ArrayFilter is created lazily and reused by every later call.
        if (valueFilter == null) {
            valueFilter = new ArrayFilter();
        }

        return valueFilter; }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so only
     * publishResults changes monitor and notifies observers.
     */
    public class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query restores monitorCopy itself. Otherwise a monitor matches when
            // any of its trimmed values contains the trimmed query, ignoring case. The contains
            // check adds it once even when several values match, so for query " an " a monitor
            // with values ["Ann", "Dan"] appears once.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<Monitor> filterList = new ArrayList<>();
                for (int i = 0; i < monitorCopy.size(); i++) {

                    for(int j=0;j<monitorCopy.get(i).getValues().size();j++){

                        if (monitorCopy.get(i).getValues().get(j).trim().toLowerCase().contains(constraint.toString().trim().toLowerCase()) && !filterList.contains(monitorCopy.get(i))) {
                            filterList.add(monitorCopy.get(i));
                        }
                    }

                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = monitorCopy.size();
                results.values = monitorCopy;
            }
            return results; }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,FilterResults results) {
            monitor = (ArrayList<Monitor>) results.values; // has the filtered values
            notifyDataSetChanged(); // notifies the data with new filtered values
        }
    }
}
