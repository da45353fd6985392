/*
 * Shows the user's answers, first from the locally stored index and then refreshed from the survey
 * server. onCreate inflates and binds the views, and onPostCreate shows a loading dialog and
 * starts the local read. Its callback either fetches from the network or, when offline, shows what
 * it has. fetchResponses saves what the server returns and then reads the index again through
 * callback(true), and setAdapter redraws the list or the empty-state text. The list, the adapter
 * and the loading dialog are shared by all of these steps, and a swipe-to-refresh starts the
 * network step again.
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
import com.evrilix.collect.view.adapter.OnlineAnswerAdapter;

import java.util.ArrayList;
import java.util.Collections;

import retrofit.Callback;
import retrofit.Retrofit;

public class OnlineActivity extends Activity {


  @InjectView(R.id.listView)
  ListView listView;
  @InjectView(R.id.title)
  TextView title;
  @InjectView(R.id.no_answers)
  TextView noAnswers;
  @InjectView(R.id.swipeView)
  SwipeRefreshLayout swipeRefreshLayout;

  private Activity activity;
  private Context context;

  private ProgressDialog loading;

  /**
   * The adapter holds this same list by reference, so the callbacks clear and refill it in place
   * and never replace it; after that the adapter only needs notifyDataSetChanged.
   */
  private ArrayList<ResponseIndex> responseIndexes;
  private String TAG = OnlineActivity.class.getSimpleName();
  private OnlineAnswerAdapter onlineAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_response);
    ButterKnife.inject(this);
    activity = this;
    context = getApplicationContext();
    setOrientation();
    BootstrapApplication.getInstance().createSubDir("Answers");
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // init and clickListener run here, after onCreate has bound the views they touch.
    init();
    clickListener();
  }

  private void init() {
    responseIndexes = new ArrayList<>();
    loading = new ProgressDialog(activity);
    title.setText(getString(R.string.online_response));
    loading.setMessage(getString(R.string.fetching_responses));
    loading.show();
    // Passing false marks this as the local read, so its callback goes on to the network fetch
    // when a connection exists.
    ResponseHelper.setResponseIndexesFromFile(false, callback(false));
  }

  /**
   * Shows the list or the empty-state text. It creates the adapter once and afterwards only
   * notifies it, then ends both the swipe spinner and the loading dialog.
   */
  private void setAdapter() {
    if (responseIndexes.isEmpty()) {
      setVisibility(View.GONE, View.VISIBLE);
    } else {
      setVisibility(View.VISIBLE, View.GONE);
      if (onlineAdapter == null) {
        // The adapter also receives the loading dialog, so the adapter and this activity both hold
        // the dialog that is dismissed below.
        onlineAdapter = new OnlineAnswerAdapter(activity, responseIndexes, loading);
        listView.setAdapter(onlineAdapter);
      } else {
        onlineAdapter.notifyDataSetChanged();
      }
    }
    swipeRefreshLayout.setRefreshing(false);
    loading.dismiss();
  }

  /**
   * The first argument is the list's visibility and the second is the empty-state text's, so each
   * call passes a VISIBLE and GONE pair in opposite order.
   */
  private void setVisibility(int listState, int noAnswersState) {
    listView.setVisibility(listState);
    noAnswers.setVisibility(noAnswersState);
  }

  private void clickListener() {
    title.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            finish();
          }
        });

    swipeRefreshLayout.setOnRefreshListener(
        new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
            // The spinner is set on explicitly and is switched off again by setAdapter or by the
            // failure handlers.
            swipeRefreshLayout.setRefreshing(true);
            fetchResponses();
          }
        });
  }

  private void fetchResponses() {
    AnswerFetch answerFetch = new AnswerFetch();
    answerFetch.setDeviceId("");
    answerFetch.setUserId(BootstrapApplication.getInstance().getKinveyService().user().getId());
    RestClient apiOperations = new RestClient("survey");
    apiOperations
        .get()
        .fetchAnswers(
            Authenticator.getEnv(),
            Authenticator.getContentType(),
            Authenticator.getAuthToken(),
            answerFetch)
        .enqueue(
            new Callback<ArrayList<Response>>() {
              @Override
              public void onResponse(
                  retrofit.Response<ArrayList<Response>> response, Retrofit retrofitInstance) {
                // Only status 200 counts as success. A null body is saved as an empty list, so the
                // save and the redraw through callback(true) still happen.
                if (response.code() == 200) {
                  if (response.body() != null) {
                    Utils.logDebugMessage(TAG, "response on response: " + response.body().size());
                    ResponseHelper.saveResponses(response.body(), false, callback(true));
                  } else {
                    ResponseHelper.saveResponses(new ArrayList<Response>(), false, callback(true));
                  }
                } else {
                  // Any other status keeps the current responseIndexes and redraws them, which
                  // also dismisses the loading dialog, then reports the failure.
                  swipeRefreshLayout.setRefreshing(false);
                  setAdapter();
                  Utils.logDebugMessage(TAG, activity.getString(R.string.fetch_failure));
                  Utils.showCenteredToast(activity, activity.getString(R.string.fetch_failure));
                }
              }

              @Override
              public void onFailure(Throwable t) {
                // This path does not go through setAdapter, so it dismisses the dialog and stops
                // the spinner itself; the list and empty-state views keep their current
                // visibility.
                loading.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                Utils.showCenteredToast(activity, activity.getString(R.string.fetch_failure));
                Utils.logDebugMessage(TAG, t.toString());
              }
            });
  }

  /**
   * callback to get local indexes
   *
   * @param online true if the call is after online call
   * @return callback that receives the ArrayList of indexes
   */
  private com.evrilix.collect.interfaces.Callback<ArrayList<ResponseIndex>> callback(final boolean online) {
    // Each result is sorted with ComparatorIndex and copied into responseIndexes in place, so the
    // adapter sees the new order.
    return new com.evrilix.collect.interfaces.Callback<ArrayList<ResponseIndex>>() {
      @Override
      public void onSuccess(ArrayList<ResponseIndex> result) {
        responseIndexes.clear();
        Collections.sort(result, new ComparatorIndex());
        responseIndexes.addAll(result);
        // For the local read, a non-empty list is shown at once, and that dismisses the dialog
        // while the fetch runs. Offline, the list is shown whether empty or not, with a toast.
        // Example: 3 cached indexes and a connection give setAdapter followed by fetchResponses; 0
        // cached indexes and a connection go straight to fetchResponses.
        if (!online) {
          if (!responseIndexes.isEmpty()) {
            setAdapter();
          }
          if (Utils.hasConnection()) {
            fetchResponses();
          } else {
            setAdapter();
            Utils.showCenteredToast(activity, getString(R.string.internet_error));
          }
        } else {
          setAdapter();
        }
      }

      @Override
      public void onFailure(com.evrilix.collect.object.Error e) {
        Utils.logDebugMessage(TAG, "failed callback indexes: " + e.toString());
        // A failed local read still tries the network when connected. A failure after the network
        // save, or when offline, shows whatever responseIndexes holds and reports it.
        if (!online && Utils.hasConnection()) {
          fetchResponses();
        } else {
          setAdapter();
          Utils.showCenteredToast(activity, getString(R.string.fetch_failure));
        }
      }
    };
  }

  /**
   * The saved "orientation" preference is compared without regard to case; any value other than
   * Landscape selects sensor portrait.
   */
  private void setOrientation() {
    if (Utils.getSharedPreferences(context, "orientation")
        .equalsIgnoreCase("Landscape")) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // A fetch still running when the activity is destroyed may not have dismissed the dialog yet,
    // so a dialog still showing is cancelled here.
    if (loading != null && loading.isShowing()) {
      loading.cancel();
    }
  }
}
