/*
 * Binds a list of ResponseIndex entries to answer rows. Each row reuses an AnswerHolder kept in
 * the view's tag. All row content is produced by one ResponseAdapterHelper, built from the
 * activity and the progress dialog and called with the mode "flag".
 */
package com.evrilix.collect.view.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrilix.collect.R;
import com.evrilix.collect.helper.ResponseAdapterHelper;
import com.evrilix.collect.object.ResponseIndex;
import com.evrilix.collect.view.viewHolder.AnswerHolder;

import java.util.ArrayList;

public class FlagAnswerAdapter extends BaseAdapter {

    private Context context;
    private Activity activity;
    private ArrayList<ResponseIndex> responseIndexes;
    private String TAG = FlagAnswerAdapter.class.getSimpleName();

    private ProgressDialog progressDialog;

    private ResponseAdapterHelper responseAdapterHelper;

    public FlagAnswerAdapter(Activity activity, ArrayList<ResponseIndex> responseIndexes, ProgressDialog progressDialog){
        this.responseIndexes = responseIndexes;
        this.activity = activity;
        // The application context is used for inflation and holders, while the activity and the
        // dialog go only to the helper.
        this.context= activity.getApplicationContext();
        this.progressDialog = progressDialog;
        responseAdapterHelper = new ResponseAdapterHelper(activity, progressDialog);
    }

    @Override
    public int getCount() {
        return responseIndexes.size();
    }

    @Override
    public Object getItem(int i) {
        return responseIndexes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so row ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AnswerHolder holder;
        if(view != null){
            holder = (AnswerHolder) view.getTag();
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.answer_view_list_item, parent, false);
            holder = new AnswerHolder(view, context);
            view.setTag(holder);
        }

        ResponseIndex responseIndex = responseIndexes.get(position);

        // The helper gets a recycled holder, so whatever it sets must overwrite state left by the
        // previous row.
        responseAdapterHelper.showResponse(responseIndex, position, holder, "flag");

        return view;
    }

}
