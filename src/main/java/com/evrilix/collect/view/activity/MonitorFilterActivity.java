/*
 * Filter screen that loads the multiple-choice monitoring questions for a base id, shows them in a
 * list, and offers a spinner choosing between the user's values and all values, each labelled with
 * a count from the server or, offline, from a cached file. Setup runs in an AsyncTask whose
 * background step reads the intent extras and builds the client, Gson and controller, and only the
 * post-execute step on the UI thread loads counts and attaches the button listeners. Filters live
 * in the static ResponseHelper.filterValues map, which is emptied on start and by the clear
 * button. Fetch turns that map into a request string, asks the controller for user or all values,
 * caches the JSON and a timestamp in the Monitor subdirectory, and finishes with a RESULT_OK
 * intent carrying the incoming extras plus the chosen scope.
 */
package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.kinvey.android.Client;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.controller.MonitorController;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.interfaces.ICallback;
import com.evrilix.collect.object.MonitorParams;
import com.evrilix.collect.object.MonitorResponseData;
import com.evrilix.collect.object.MonitorValueResponseData;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.util.TimeUtils;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.adapter.MonitorFilterAdapter;
import com.evrilix.collect.view.adapter.NothingSelectedSpinnerAdapter;

import java.util.ArrayList;

public class MonitorFilterActivity extends Activity {

    // variable declaration
    private ProgressDialog loading;
    /**
     * Both hold this activity; the anonymous callbacks and listeners use them in place of an outer
     * this reference.
     */
    private Activity activity;
    private Context context;
    private Client kinveyClient;
    private Gson gson;
    /**
     * Filled from the intent in setIntentValues and passed back unchanged in the result intent; id
     * also names the cached files, such as "count" + id.
     */
    private String id = "", qId = "", pos = "", monitorType = "", minorValue;
    private boolean questionCall;

    /**
     * Stays empty until the spinner picks position 1 ("user") or 2 ("all"); fetchValues refuses to
     * send a request while it is empty.
     */
    private String currentValue = "";
    private ArrayList<String> list;
    private MonitorParams monitorParams;
    private MonitorController monitorController;
    private String TAG = MonitorFilterActivity.class.getSimpleName();
    private ArrayList<Question> questions;
    private MonitorFilterAdapter monitorAdapter;

    @InjectView(R.id.mine_all)
    Spinner spinner;
    @InjectView(R.id.fetch)
    TextView fetch;
    @InjectView(R.id.monitor)
    ListView monitorListView;
    @InjectView(R.id.clear)
    TextView clear;
    @InjectView(R.id.textView_que_title)
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_monitor_filter);

        activity = this;
        context = this;

        // Must follow setContentView, because the injected views are looked up in that layout;
        // init below relies on them.
        ButterKnife.inject(this);
        setOrientation();
        init();

    }

    private void init() {

        // kinveyClient, gson and monitorController are assigned in doInBackground and only used
        // from onPostExecute onward, so nothing may touch them earlier.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Cancelled later by showOfflineValues or by the count callback, depending on
                // connectivity.
                loading = ProgressDialog.show(activity, "", context.getString(R.string.monitor_value), true);
                loading.show();
            }

            @Override
            protected Void doInBackground(Void... params) {

                // Must come first, since the question lookup on the next line needs the id it
                // sets.
                setIntentValues();
                questions = QuestionHelper.getMonitoringQuestionsMcq(id);
                kinveyClient = BootstrapApplication.getInstance().getKinveyService();
                gson = new Gson();
                monitorController = new MonitorController(context);
                // Starts the screen with no filters carried over from an earlier visit, as the map
                // is static and shared.
                ResponseHelper.filterValues.clear();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (activity != null) {
                    // With no questions the list gets no adapter, but the counts below are still
                    // loaded.
                    if (questions.size() > 0) {
                        setAdapter();
                    } else {
                        Utils.logDebugMessage(TAG, "question size is zero");
                    }
                    if (Utils.hasConnection()) {
                        updateValuesCount();
                    } else {
                        showOfflineValues();
                    }

                    // Listeners are attached only here, so fetch cannot run before the controller
                    // and questions exist.
                    clickListener();
                }


            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setOrientation() {
        // Any stored value other than "Landscape", compared case-insensitively, gives portrait.
        if (Utils.getSharedPreferences(context, "orientation").equalsIgnoreCase("Landscape")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Count request carries only the base id and the current user id; the reply goes to
     * getResponseCountData.
     */
    private void updateValuesCount() {

        monitorParams = new MonitorParams();
        monitorParams.setBaseId(id);
        monitorParams.setUserId(kinveyClient.user().getId());

        monitorController.getMonitorValues(monitorParams, getResponseCountData());

    }

    /**
     * Reads the count JSON cached by the online path; when none exists it keeps a freshly
     * constructed object, so setCount still builds both spinner entries.
     */
    private void showOfflineValues() {
        MonitorResponseData monitorResponseData = new MonitorResponseData();
        String countData = BootstrapApplication.getInstance().readFileSubDirectory("count" + id, "Monitor");
        if (countData != null && !countData.isEmpty()) {
            monitorResponseData = gson.fromJson(countData, MonitorResponseData.class);
        } else {
            Utils.showCenteredToast2(context, getString(R.string.internet_error));
        }

        // The dialog from init is cancelled before the spinner is filled.
        loading.cancel();

        setCount(monitorResponseData);
    }

    private ICallback<MonitorResponseData> getResponseCountData() {
        return new ICallback<MonitorResponseData>() {
            @Override
            public void getResponse(MonitorResponseData result) {

                // Only a non-null result overwrites the cache, so a failed request keeps the
                // previous counts on disk while setCount(null) shows the error toast.
                String data = gson.toJson(result);
                if (result != null) {
                    BootstrapApplication.getInstance().storeDataSubDirectory("count" + id, data, "Monitor");
                }

                // read file
                String monitoringData = BootstrapApplication.getInstance().readFileSubDirectory("count" + id, "Monitor");
                // The file is read back only to log it; the spinner uses result directly.
                Utils.logDebugMessage(TAG, "count file data: " + monitoringData);

                // set adapter
                loading.cancel();

                setCount(result);

            }
        };
    }

    private void setCount(MonitorResponseData result) {

        // Rebuilt on each call; for a null result it stays empty. The listener maps spinner
        // positions 1 and 2 to these list indexes 0 and 1.
        list = new ArrayList<String>();
        if (result != null) {
            // For a user count of 4 the entry reads the mine label followed by " - 4".
            list.add(getString(R.string.mine) + " - " + result.getUserCount());
            list.add(getString(R.string.all_values) + " - " + result.getAllCount());
        } else {
            Utils.showCenteredToast(activity, getString(R.string.error));
        }

        // The override styles only the collapsed item: black text on white, 15 px padding and 20
        // sp text.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Cast the spinner collapsed item (non-popup item) as a text view
                TextView tv = (TextView) super.getView(position, convertView, parent);

                // Set the text color of spinner item
                tv.setTextColor(getResources().getColor(R.color.SCBlack));
                tv.setBackgroundColor(getResources().getColor(R.color.White));
                tv.setPadding(15, 15, 15, 15);
                tv.setTextSize(20);

                // Return the view
                return tv;
            }
        };

        // Dropdown rows use the stock dropdown layout and do not get the styling above.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(new NothingSelectedSpinnerAdapter(adapter, R.layout.spinner_text, activity));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen view is recoloured black each time an item is selected.
                TextView v = (TextView) view;
                v.setTextColor(context.getResources().getColor(R.color.SCBlack));
                spinner.setSelection(position, true);

                Utils.logDebugMessage("monitor value posioi", position + "");
                // Any position other than 1 or 2 leaves currentValue as it was.
                switch (position) {

                    case 1: {
                        currentValue = "user";
                        break;
                    }

                    case 2: {
                        currentValue = "all";
                        break;
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    private void clickListener() {
        fetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetching needs a connection; offline only the toast is shown and nothing is
                // sent.
                if (Utils.hasConnection()) {
                    fetchValues();
                } else {
                    Utils.showCenteredToast2(context, getString(R.string.internet_error));
                }


            }
        });

        // If getting the font or index 1 of the returned list throws, the fetch button keeps its
        // default typeface.
        try {
            ArrayList<Typeface> appFont = Utils.getTypeface(context, 3);
            fetch.setTypeface(appFont.get(1));
        } catch (Exception ignored) {

        }

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
    }

    /**
     * Empties the shared filter map and redraws the list so its rows show no selection;
     * currentValue is left as chosen.
     */
    private void clear() {
        if (ResponseHelper.filterValues != null) {
            ResponseHelper.filterValues.clear();
        }

        if (monitorAdapter != null) {
            monitorAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Dispatches on the spinner choice; "user" and "all" are the only values the listener sets.
     */
    private void fetchValues() {
        if (currentValue.isEmpty()) {
            Utils.showCenteredToast2(context, getString(R.string.value_not_select));
        } else if (currentValue.equalsIgnoreCase("all")) {
            updateAllValues();
        } else if (currentValue.equalsIgnoreCase("user")) {
            updateUserValues();
        }

    }

    /**
     * Same controller call as updateAllValues; only flag "0" and the callback that stores "user" +
     * id differ.
     */
    private void updateUserValues() {
        MonitorParams monitorParams = new MonitorParams();
        monitorParams.setBaseId(id);
        monitorParams.setUserId(kinveyClient.user().getId());
        monitorParams.setFlag("0");
        String value = getResponseValue();
        Utils.logDebugMessage("value monitor", value);
        // With no filters set the request carries no value at all, rather than an empty one.
        if (!value.isEmpty()) {
            monitorParams.setValue(value);
        }
        // A new dialog replaces the field, and the callback cancels it.
        loading = ProgressDialog.show(activity, "", context.getString(R.string.monitor_value), true);
        loading.show();
        monitorController.getMonitorAllValues(monitorParams, getResponseMonitorUserData());
    }

    private void updateAllValues() {
        MonitorParams monitorParams = new MonitorParams();
        monitorParams.setBaseId(id);
        monitorParams.setUserId(kinveyClient.user().getId());
        // Flag "1" marks a request for all users' values.
        monitorParams.setFlag("1");
        String value = getResponseValue();

        Utils.logDebugMessage(TAG, "monitoring value request: " + value);
        if (!value.isEmpty()) {
            monitorParams.setValue(value);
        }
        loading = ProgressDialog.show(activity, "", context.getString(R.string.monitor_value), true);
        loading.show();

        monitorController.getMonitorAllValues(monitorParams, getResponseMonitorAllData());
    }

    /**
     * Joins the filters in question-list order: with aliases a and b set to x and y the result is
     * "a|eq|x~b|eq|y". Questions whose entry, keyed by object id, is missing or empty are skipped,
     * and with no filters the result is "".
     */
    private String getResponseValue() {
        String value = "";
        for (Question q : questions) {
            if (ResponseHelper.filterValues.get(q.getObjectId()) == null || ResponseHelper.filterValues.get(q.getObjectId()).isEmpty()) {
                continue;
            } else if (value.isEmpty()) {
                value = q.getAlias() + "|eq|" + ResponseHelper.filterValues.get(q.getObjectId());
            } else {
                value = value + "~" + q.getAlias() + "|eq|" + ResponseHelper.filterValues.get(q.getObjectId());
            }
        }
        return value;
    }

    /**
     * On a non-null result with non-null responses it records the time, caches the JSON as "user"
     * + id and returns to the caller; otherwise it shows an error toast and the screen stays open.
     */
    private ICallback<MonitorValueResponseData> getResponseMonitorUserData() {
        return new ICallback<MonitorValueResponseData>() {
            @Override
            public void getResponse(MonitorValueResponseData result) {

                if (result != null) {
                    if (result.getResponses() != null) {
                        setLastUpdated(true);
                        Gson gson = new Gson();
                        String monitoringData = gson.toJson(result);
                        Utils.logDebugMessage(TAG, "monitor user data: " + monitoringData);
                        BootstrapApplication.getInstance().storeDataSubDirectory("user" + id, monitoringData, "Monitor");
                        // finish runs inside this call, yet the loading.cancel below still runs on
                        // the same dialog.
                        startQuestionActivityMonitor();
                    } else {
                        onLoadingFailure();
                    }
                } else {
                    onLoadingFailure();
                }

                loading.cancel();
            }
        };
    }

    /**
     * Mirrors the user callback but writes "all" + id and the all-values timestamp.
     */
    private ICallback<MonitorValueResponseData> getResponseMonitorAllData() {
        return new ICallback<MonitorValueResponseData>() {
            @Override
            public void getResponse(MonitorValueResponseData result) {

                if (result != null) {
                    if (result.getResponses() != null) {
                        setLastUpdated(false);
                        Gson gson = new Gson();
                        String monitoringData = gson.toJson(result);

                        Utils.logDebugMessage(TAG, "monitor all data: " + monitoringData);

                        BootstrapApplication.getInstance().storeDataSubDirectory("all" + id, monitoringData, "Monitor");
                        startQuestionActivityMonitor();
                    } else {
                        onLoadingFailure();
                    }
                } else {
                    onLoadingFailure();
                }

                loading.cancel();
            }
        };
    }

    private void startQuestionActivityMonitor() {
        // Used only as the result data for setResult, not to start an activity; the caller gets
        // the incoming extras back, with pos sent under "position".
        Intent i = new Intent(activity, MonitorSurveyActivity.class);

        i.putExtra("qId", qId);
        i.putExtra("id", id);
        i.putExtra("position", pos);
        i.putExtra("type", monitorType);
        i.putExtra("minorValue", minorValue);
        i.putExtra("que", questionCall);
        // Tells the caller which scope was fetched, "user" or "all".
        i.putExtra("current", currentValue);


        Utils.logDebugMessage("current value", currentValue);
        setResult(RESULT_OK, i);
        finish();


    }

    /**
     * Stores the fetch time under "usertimeUpdatedMonitor" + id or "alltimeUpdatedMonitor" + id;
     * both monitorType branches write the same keys, so only user picks the file.
     */
    private void setLastUpdated(boolean user) {
        String currentTime = TimeUtils.currentDateString();

        if (monitorType.equalsIgnoreCase("mo")) {
            if (user) {
                BootstrapApplication.getInstance().storeDataSubDirectory("usertimeUpdatedMonitor" + id, currentTime, "Monitor");

            } else {
                BootstrapApplication.getInstance().storeDataSubDirectory("alltimeUpdatedMonitor" + id, currentTime, "Monitor");

            }
        } else {
            if (user) {
                BootstrapApplication.getInstance().storeDataSubDirectory("usertimeUpdatedMonitor" + id, currentTime, "Monitor");

            } else {
                BootstrapApplication.getInstance().storeDataSubDirectory("alltimeUpdatedMonitor" + id, currentTime, "Monitor");

            }
        }

    }

    private void onLoadingFailure() {
        Utils.showCenteredToast2(context, getString(R.string.error));
    }


    /**
     * The settings item is consumed with no action; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the background thread from doInBackground. A missing extra makes getStringExtra
     * return null, replacing the "" defaults, and "que" defaults to false.
     */
    private void setIntentValues() {

        Intent i = getIntent();
        if (i != null) {
            qId = i.getStringExtra("qId");
            id = i.getStringExtra("id");
            pos = i.getStringExtra("pos");
            monitorType = i.getStringExtra("type");
            minorValue = i.getStringExtra("minorValue");
            questionCall = i.getBooleanExtra("que", false);
        }
    }

    /**
     * Creates the list adapter once on the UI thread; later calls only refresh it.
     */
    private void setAdapter() {

        if (monitorAdapter == null) {
            Utils.logDebugMessage(TAG, "monitor question size: " + questions.size());
            monitorAdapter = new MonitorFilterAdapter(activity, questions);
            monitorListView.setAdapter(monitorAdapter);
        } else {
            monitorAdapter.notifyDataSetChanged();
        }
    }

}
