/*
 * Binds each ResponseIndex in the given list to a row of the answer view list, recycling row views
 * through an AnswerHolder kept in the view tag. Drawing each row is handed to a
 * ResponseAdapterHelper, built once in the constructor from the activity and progress dialog, and
 * every call passes the "online" mode string along with the row position.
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

/***
 * Class to show the response on answer view activity
 */
public class OnlineAnswerAdapter extends BaseAdapter {

	private String TAG = OnlineAnswerAdapter.class.getSimpleName();

	private ArrayList<ResponseIndex> responseIndexes;
	private Context context;
	private Activity activity;
	private ProgressDialog progressDialog;
	private ResponseAdapterHelper responseAdapterHelper;

	public OnlineAnswerAdapter(Activity activity, ArrayList<ResponseIndex> responseIndexes, ProgressDialog progressDialog) {
		this.activity = activity;
		// The application context, not the activity, is kept for inflating rows and building
		// holders.
		this.context = activity.getApplicationContext();
		this.responseIndexes = responseIndexes;
		responseAdapterHelper = new ResponseAdapterHelper(this.activity, progressDialog);
	}

	@Override
	public int getCount() {
		return this.responseIndexes.size();
	}

	@Override
	public Object getItem(int position) {
		return this.responseIndexes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, final ViewGroup parent) {
		AnswerHolder holder;
		// A recycled row already carries its holder as its tag, set below when the view was first
		// inflated, so only new rows pay for inflation and holder setup.
		if (view != null) {
			holder = (AnswerHolder) view.getTag();
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.answer_view_list_item, parent, false);
			holder = new AnswerHolder(view, context);
			view.setTag(holder);
		}

		final ResponseIndex responseIndex = this.responseIndexes.get(position);
		responseAdapterHelper.showResponse(responseIndex, position, holder, "online");
		return view;
	}


}
