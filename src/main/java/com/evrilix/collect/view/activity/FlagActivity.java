/*
 * Shows the list of flagged answers. It first reads saved response indices from local files, then
 * refreshes them from the server, and shows either a list or a no-answers message. onPostCreate
 * starts init, which shows a progress dialog and reads the local indices through callback(false).
 * That callback sorts them into the shared flagAnswersIndices list, shows them, and calls
 * fetchResponses when there is a connection. fetchResponses saves the server's answers through
 * ResponseHelper with callback(true), which only redisplays. setAdapter ends both the swipe
 * spinner and the dialog on each path except a network failure, which ends them itself.
 */
package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.helper.Authenticator;
import com.evrilix.collect.helper.ComparatorIndex;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.object.AnswerFetch;
import com.evrilix.collect.object.Response;
import com.evrilix.collect.object.ResponseIndex;
import com.evrilix.collect.service.RestClient;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.adapter.FlagAnswerAdapter;

import java.util.ArrayList;
import java.util.Collections;

import retrofit.Callback;
import retrofit.Retrofit;

public class FlagActivity extends Activity {

    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.listView)
    ListView listView;
    @InjectView(R.id.no_answers)
    TextView noAnswers;
    @InjectView(R.id.swipeView)
    SwipeRefreshLayout swipeRefreshLayout;
    private Activity activity;
    private String TAG = FlagActivity.class.getSimpleName();
    private Context context;
    private FlagAnswerAdapter flagAdapter;
    /**
     * The adapter holds this same list, and callbacks clear and refill it in place, so
     * notifyDataSetChanged is enough to show new data.
     */
    private ArrayList<ResponseIndex> flagAnswersIndices;
    /**
     * Shown from init until setAdapter or a network failure dismisses it. It is also handed to the
     * adapter.
     */
    private ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response);
        // Must come after setContentView, or the views to bind are not there yet.
        ButterKnife.inject(this);
        context = getApplicationContext();
        activity = this;
        BootstrapApplication.getInstance()
                .createSubDir("Answers");   //creates the subdirectory for answers
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has bound the views and set activity, which init and its callbacks
        // use.
        init();
        clickListener();
        setOrientation();
    }

    private void init() {
        // Created before the local read starts, because the callbacks clear and fill this list.
        flagAnswersIndices = new ArrayList<>();
        loading = new ProgressDialog(activity);
        title.setText(getString(R.string.flag_response));
        loading.setMessage(getString(R.string.fetching_responses));
        loading.show();
        // callback(false) marks the result as the local read, so success goes on to a server
        // fetch.
        ResponseHelper.setResponseIndexesFromFile(true,
                callback(false));   //reads Responses from ResponseIndex files and sets the flag adapter
    }

    private void setAdapter() {
        if (flagAnswersIndices.isEmpty()) {
            setVisibility(View.GONE, View.VISIBLE);
        } else {
            setVisibility(View.VISIBLE, View.GONE);
            // The adapter is built once. Later loads change the same list, so the list only needs
            // a notify.
            if (flagAdapter == null) {
                flagAdapter = new FlagAnswerAdapter(activity, flagAnswersIndices, loading);  //adapter sets list of flagged answers
                listView.setAdapter(flagAdapter);
            } else {
                flagAdapter.notifyDataSetChanged();
            }
        }
        Utils.logDebugMessage(TAG, "total count: " + flagAnswersIndices.size());
        // Every caller ends here, so the spinner and the dialog stop whichever path led in.
        swipeRefreshLayout.setRefreshing(false);
        loading.dismiss();
    }

    private void setVisibility(int listState, int noAnswersState) {
        listView.setVisibility(listState);
        noAnswers.setVisibility(noAnswersState);
    }

    private void clickListener() {
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                if (Utils.hasConnection()) {
                    fetchResponses();
                } else {
                    Utils.showCenteredToast(activity, getString(R.string.internet_error));
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void fetchResponses() {
        AnswerFetch answerFetch = new AnswerFetch();
        // The request body carries the device id stored in preferences and the id of the current
        // service user.
        answerFetch.setDeviceId(Utils.getSharedPreferences(context, "deviceId"));
        answerFetch.setUserId(BootstrapApplication.getInstance().getKinveyService().user().getId());
        Utils.logDebugMessage(TAG,
                "user id: " + BootstrapApplication.getInstance().getKinveyService().user().getId());
        new RestClient("survey").get()
                .fetchFlaggedAnswers(Authenticator.getEnv(),
                        Authenticator.getContentType(),
                        Authenticator.getAuthToken(),
                        answerFetch)
                .enqueue(new Callback<ArrayList<Response>>() {
                    @Override
                    public void onResponse(retrofit.Response<ArrayList<Response>> response,
                                           Retrofit retrofitInstance) {
                        // Only code 200 counts as success. Any other code keeps the current list.
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                Utils.logDebugMessage(TAG,
                                        "response as flag: " + response.body().size());
                                ResponseHelper.saveResponses(response.body(), true, callback(true));
                            } else {
                                Utils.logDebugMessage(TAG, "response null as flag: " + response.code());
                                // A null body is passed on as an empty list, so callback(true)
                                // still runs and setAdapter ends the loading state.
                                ResponseHelper.saveResponses(new ArrayList<Response>(), true,
                                        callback(true));
                            }
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            // Redisplays the list as it is, which also dismisses the dialog.
                            setAdapter();
                            Utils.logErrorMessage(TAG,
                                    "failure fetching:" + activity.getString(R.string.fetch_failure));
                            Utils.showCenteredToast(activity,
                                    activity.getString(R.string.fetch_failure));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A network failure dismisses the dialog directly and leaves the shown
                        // list untouched.
                        loading.dismiss();
                        swipeRefreshLayout.setRefreshing(false);
                        Utils.showCenteredToast(activity, activity.getString(R.string.fetch_failure));
                        Utils.logErrorMessage(TAG, "exception fetch response: " + t.toString());
                    }
                });
    }

    /**
     * online false means the result came from the local files and a server fetch should follow.
     * True means the server's answers were just saved and only need showing.
     */
    private com.evrilix.collect.interfaces.Callback<ArrayList<ResponseIndex>> callback(final boolean online) {
        return new com.evrilix.collect.interfaces.Callback<ArrayList<ResponseIndex>>() {
            @Override
            public void onSuccess(ArrayList<ResponseIndex> result) {
                // Clears and refills the list rather than replacing it, because the adapter holds
                // this exact list.
                flagAnswersIndices.clear();
                // The result is sorted in place with ComparatorIndex before it is copied.
                Collections.sort(result, new ComparatorIndex());
                flagAnswersIndices.addAll(result);
                if (!online) {     //loaded from local files: show them, then fetch from the server
                    // For example, 3 local indices are shown at once while the fetch runs. 0
                    // indices skip setAdapter, so the dialog stays up until the server answers.
                    if (!flagAnswersIndices.isEmpty()) {
                        setAdapter();
                    }
                    if (Utils.hasConnection()) {
                        fetchResponses();
                    } else {
                        // With no connection the list is shown (a second time if it is not empty)
                        // to end the loading state.
                        setAdapter();
                        Utils.showCenteredToast(activity, getString(R.string.internet_error));
                    }
                } else {
                    setAdapter();
                }
            }

            @Override
            public void onFailure(com.evrilix.collect.object.Error e) {
                Utils.logErrorMessage(TAG, "failed callback indexes: " + e.toString());
                // Only a failed local read on a connected device falls back to the server. A
                // failed save after a fetch just redisplays.
                if (!online && Utils.hasConnection()) {     //the local files failed: fetch from the server
                    fetchResponses();
                } else {
                    setAdapter();
                    Utils.showCenteredToast(activity, getString(R.string.fetch_failure));
                }
            }
        };
    }

    //set orientation of activity
    private void setOrientation() {
        // Any stored value other than "Landscape", compared without case, gives sensor portrait.
        if (Utils.getSharedPreferences(context, "orientation").equalsIgnoreCase("Landscape")) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fetch may still be pending when the activity ends, so a dialog that is still up is
        // cancelled here.
        if (loading != null && loading.isShowing()) {
            loading.cancel();
        }
    }
}
