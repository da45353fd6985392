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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.object.OfflineResponse;
import com.evrilix.collect.object.Response;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.adapter.OfflineAnswerAdapter;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Lists the responses saved on the device that are not uploaded yet (index "offline"+userId).
 */
public class OfflineActivity extends Activity {

    ListView listView;
    TextView title;
    TextView noAnswers;
    SwipeRefreshLayout swipeRefreshLayout;

    private Activity activity;
    private Context context;
    private ProgressDialog loading;
    private ArrayList<Response> answers = new ArrayList<>();
    private OfflineAnswerAdapter offlineAdapter;
    private String TAG = OfflineActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response);
        listView = (ListView) findViewById(R.id.listView);
        title = (TextView) findViewById(R.id.title);
        noAnswers = (TextView) findViewById(R.id.no_answers);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeView);
        activity = this;
        context = getApplicationContext();
        setOrientation();
        BootstrapApplication.getInstance().createSubDir("Offline");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Created here and handed to the adapter; onDestroy cancels it if it is still showing.
        loading = new ProgressDialog(activity);
        title.setText(getString(R.string.offline_response));
        clickListener();
        loadResponses();
    }

    private void loadResponses() {
        // The list is refilled in place because the adapter holds this very instance; replacing it
        // would leave the adapter with stale data.
        answers.clear();
        answers.addAll(readOfflineResponses());
        if (answers.isEmpty()) {
            setVisibility(View.GONE, View.VISIBLE);
        } else {
            setVisibility(View.VISIBLE, View.GONE);
        }
        // The adapter is created once; later refreshes only notify it.
        if (offlineAdapter == null) {
            offlineAdapter = new OfflineAnswerAdapter(activity, answers, loading, noAnswers);
            listView.setAdapter(offlineAdapter);
        } else {
            offlineAdapter.notifyDataSetChanged();
        }
        // Also stops the pull-to-refresh spinner after the first load.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Reads the offline index and the saved response of each entry from the "Answers" folder.
     */
    private ArrayList<Response> readOfflineResponses() {
        ArrayList<Response> list = new ArrayList<>();
        Gson gson = new Gson();
        try {
            // A failure anywhere here, for example no current user, is logged below. Whatever was
            // read up to that point is still returned.
            String userId = BootstrapApplication.getInstance().getKinveyService().user().getId();
            String index = ResponseHelper.readResponseFromOfflineFolder("offline" + userId);
            // No index yet means an empty list, not an error.
            if (index == null || index.isEmpty()) {
                return list;
            }
            Type type = new TypeToken<ArrayList<OfflineResponse>>() {
            }.getType();
            // The index is a JSON array of OfflineResponse entries. A JSON null gives null.
            ArrayList<OfflineResponse> offlineResponses = gson.fromJson(index, type);
            if (offlineResponses == null) {
                return list;
            }
            for (OfflineResponse offlineResponse : offlineResponses) {
                // Each entry's answer is read by its answerId. Entries without saved data are
                // skipped and logged.
                String data = ResponseHelper.readResponseFromAnswersFolder(offlineResponse.getAnswerId());
                if (data != null && !data.isEmpty()) {
                    JsonReader jsonReader = new JsonReader(new StringReader(data));
                    // Lenient parsing accepts slightly malformed JSON in the saved answers.
                    jsonReader.setLenient(true);
                    Response response = null;
                    // A response that fails to parse is skipped; the remaining entries are still
                    // read.
                    try {
                        response = gson.fromJson(jsonReader, Response.class);
                    } catch (Exception e) {
                        Utils.logErrorMessage(TAG, "read offline response " + offlineResponse.getAnswerId() + ": " + e.toString());
                    }
                    if (response != null) {
                        list.add(response);
                    }
                } else {
                    Utils.logDebugMessage(TAG, "no saved response for " + offlineResponse.getAnswerId());
                }
            }
        } catch (Exception e) {
            Utils.logErrorMessage(TAG, "read offline responses: " + e.toString());
        }
        return list;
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
                loadResponses();
            }
        });
    }

    private void setOrientation() {
        // "Landscape" in any letter case locks landscape. Any other value locks portrait.
        if (Utils.getSharedPreferences(context, "orientation").equalsIgnoreCase("Landscape")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing, so it does not outlive the activity's window.
        if (loading != null && loading.isShowing()) {
            loading.cancel();
        }
    }
}
