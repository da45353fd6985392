/*
 * Shows the organisation's survey list with search, manual refresh and a last-updated label, and
 * registers the device once with a backend endpoint. After the view is created, loadSurvey
 * prepares a SurveyController, and initUI starts a network fetch (when connected) and a parse of
 * the cached JSON stored under orgId. Either result goes through setSurveyValues, which parses off
 * the main thread and refills the surveys list the adapter displays. A successful fetch sorts the
 * list, rewrites the cache and the timeUpdated preference, and on the startup fetch may chain
 * device and battery info into the mapDevices endpoint.
 */
package com.evrilix.collect.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.json.GenericJson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kinvey.android.AsyncCustomEndpoints;
import com.kinvey.android.Client;
import com.kinvey.java.core.KinveyClientCallback;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.controller.SurveyController;
import com.evrilix.collect.helper.Authenticator;
import com.evrilix.collect.helper.SurveyComparator;
import com.evrilix.collect.helper.SurveyHelper;
import com.evrilix.collect.object.BatteryInfo;
import com.evrilix.collect.object.Surveys;
import com.evrilix.collect.service.RestClient;
import com.evrilix.collect.util.BatteryUtils;
import com.evrilix.collect.util.DeviceUtils;
import com.evrilix.collect.util.TimeUtils;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.adapter.SurveyGridViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SurveyFrag extends Fragment {

    private final String TAG = SurveyFrag.class.getSimpleName();
    private final int PERMISSION_REQUEST_CODE = 1;
    private SurveyController surveyController;
    private Context context;
    private SurveyGridViewAdapter adap;
    private Client kinveyClient;

    /**
     * The list instance handed to the adapter. After initUI creates it, it is only cleared and
     * refilled, so the adapter keeps seeing current data.
     */
    private ArrayList<Surveys> surveys;
    private ProgressDialog progressDialog;
    /**
     * Read from shared preferences and used as the file key for cached survey JSON, both when
     * initUI reads it and when a fetch stores it.
     */
    private String orgId;
    @InjectView(R.id.list_view) ListView listView;
    @InjectView(R.id.textView_frag_survey_noSurveys) TextView noSurveys;
    @InjectView(R.id.search) TextView search;
    @InjectView(R.id.relativeLayoutSearch) RelativeLayout searchLayout;
    @InjectView(R.id.close) TextView close;
    @InjectView(R.id.progressBar2) ProgressBar loading;
    @InjectView(R.id.refresh_image) TextView refresh;
    @InjectView(R.id.text_updated) TextView last;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_survey, container, false);
        // Injection must follow inflation and precede any use of the annotated fields.
        ButterKnife.inject(this, rootView);
        context = getActivity();
        orgId = Utils.getSharedPreferences(context, "orgId");
        kinveyClient = BootstrapApplication.getInstance().getKinveyService();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup runs only once the view exists, because initUI attaches listeners to injected
        // views.
        loadSurvey();
    }

    public void initUI() {
        // Both the fetch and the cache parse below write into this list, so it must exist before
        // either completes.
        surveys = new ArrayList<>();

        // The fetch and the cache parse run independently, and either may finish first. Each
        // replaces the list contents wholesale, so the later result is the one shown. start=true
        // marks the startup fetch, the only one that may trigger device registration.
        if (Utils.hasConnection()) {
            fetchSurveys(true);
        }
        
        final String data = BootstrapApplication.getInstance().readFile(orgId);
        // A null or empty cache file is skipped, so offline with no cache the list stays empty.
        if (data != null && !data.isEmpty()) {
            setSurveyValues(data, true);
        }

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A manual refresh passes start=false, so it never triggers registration. Offline,
                // it only shows a toast.
                if (Utils.hasConnection()){
                    fetchSurveys(false);
                } else {
                    Utils.showCenteredToast(getActivity(),getString(R.string.internet_error));
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close.setVisibility(View.GONE);
                // Clearing the text fires the text watcher with an empty sequence, which hides
                // close again and passes an empty string to the adapter filter.
                search.setText("");
                search.setCursorVisible(false);
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setCursorVisible(true);
            }
        });

        search.addTextChangedListener(textWatcher);

        // With false the method returns without checking; onResume passes true for the real check.
        checkIfGooglePlayServicesAvailable(false);


    }

    /**
     * When shouldRecheck is true, any result other than SUCCESS from the availability check shows
     * the settings alert; with false nothing happens.
     */
    private void checkIfGooglePlayServicesAvailable(boolean shouldRecheck) {
        if (shouldRecheck) {
            // Check if Google Play Services is installed on Device
            int checkGooglePlay = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            if (checkGooglePlay != ConnectionResult.SUCCESS) {
                //Google Play Services Check
                if (checkGooglePlay == 2) {
                    showSettingsAlert();
                } else {
                    // Display error dialog
                    showSettingsAlert();
                }
            }
        }
    }

    /**
     * Builds a two-button dialog. OK opens the Play Services store listing through an ACTION_VIEW
     * intent, and Cancel dismisses.
     */
    private void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // Set Dialog Title
        alertDialog.setTitle(getActivity().getString(R.string.play_title));
        // Dialog Message
        alertDialog.setMessage(getActivity().getString(R.string.play_message));
        // On pressing OK button
        alertDialog.setPositiveButton(getActivity().getString(R.string.text_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.gms"));
                // The slide transition is applied after startActivity, on the activity captured as
                // context in onCreateView.
                startActivity(i);
                ((Activity)context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // On pressing cancel button
        alertDialog.setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Assigned when the fragment is constructed, so it exists before initUI attaches it to search.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // For example, typing "ab" shows close, and deleting back to "" hides it.
            if (charSequence.length() > 0) {
                close.setVisibility(View.VISIBLE);
            } else {
                close.setVisibility(View.GONE);
            }
            // adap stays null until the first non-empty list reaches setAdapter, so typing before
            // then filters nothing.
            if (adap != null) {
                adap.getFilter().filter(charSequence);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * last gets entry 1 and search gets entry 0 of the list from Utils.getTypeface. Any exception
     * is logged, and both views keep their default fonts.
     */
    private void setTypeFace() {
        try {
            last.setTypeface(Utils.getTypeface(context, 3).get(1));
            search.setTypeface(Utils.getTypeface(context, 3).get(0));
        } catch (Exception ex) {
            Utils.logErrorMessage(TAG, "error typeface: " + ex.toString());
        }
    }

    private void lastUpdated() {

        final String time = Utils.getSharedPreferences(context, "timeUpdated");
        // An empty stored time leaves the label as it was. Otherwise the label becomes the updated
        // string followed by TimeUtils' relative text for that date.
        if (!time.isEmpty()) {

            final Date date = TimeUtils.convertStringtoDate(time);
            final String timeAgo = TimeUtils.getTimeAgo(date, context);

            final String lastUpdated = getActivity().getString(R.string.updated)+timeAgo;

            last.setText(lastUpdated);
        }

    }

    /**
     * Shows the spinner in place of the refresh button. onLoadingComplete swaps them back whether
     * the request succeeds or fails.
     */
    public void fetchSurveys(final boolean start){

        loading.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);
        getSurveys(start);

    }

    private void getSurveys(final boolean start){

        // The client for "survey" is built per call, and Authenticator supplies the environment,
        // content type, auth token and query.
        RestClient restclient = new RestClient("survey");
        Call<ArrayList<Surveys>> call = restclient.get().fetchSurveys(
                Authenticator.getEnv(), Authenticator.getContentType(),
                Authenticator.getAuthToken(), Authenticator.getSurveyFetchQuery());
        call.enqueue(new Callback<ArrayList<Surveys>>() {
            @Override
            public void onResponse(Response<ArrayList<Surveys>> response, Retrofit retrofit) {
                // Only 200 counts as success. Any other status, such as 401 or 500, is logged with
                // its message, and the empty message appears only if no surveys are already
                // loaded.
                if (response.code() == 200) {
                    onGetSurveys(response.body());
                    onLoadingComplete(start);
                    if (Utils.hasConnection()) {
                        String registered = Utils.getSharedPreferences(context, "registered");
                        // Registration runs only on the startup fetch, and only while the
                        // "registered" preference is not "true" (ignoring case).
                        // kinveyClientCallback sets that preference from the endpoint's reply.
                        if (start && !registered.equalsIgnoreCase("true")) {
                            registerDevice();
                        }
                    }
                } else {
                    Utils.logErrorMessage(TAG, "error survey fetch " + response.code());
                    onLoadingComplete(start);
                    String error = "*** getSurveys() ***\n *** Surveys fetch failed ***\n" +
                            "Response code: "+response.code() + " " + "Response message: " + response.message();
                    Utils.logCrashlyticsError(TAG, error);
                    onFetchFailure();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Utils.logErrorMessage(TAG, "error survey fetch " + t.toString());
                onLoadingComplete(start);
                String error = "*** getSurveys() ***\n *** Survey fetch failed ***\n" +
                        "Exception message: "+t.toString();
                Utils.logCrashlyticsError(TAG, error);
                onFetchFailure();
            }
        });
    }

    private void onGetSurveys(ArrayList<Surveys> listSurvey) {
        // A null or empty response, or one whose first element is null, counts as no data. The
        // cache and label stay untouched, and only noSurveys visibility follows the surveys
        // already shown.
        if (listSurvey != null && listSurvey.size() > 0 && listSurvey.get(0) != null) {

            loading.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);

            SurveyHelper.setSurveys(listSurvey);
            Gson gson = new Gson();
            // Sorts in place, reversing SurveyComparator's order, before serializing, so the cache
            // file and the screen share that order.
            Collections.sort(listSurvey,Collections.reverseOrder(new SurveyComparator()));
            final String json = gson.toJson(listSurvey);
            BootstrapApplication.getInstance().storeData(orgId,json);
            // Display goes through the same JSON parse as the cached path, so the screen matches
            // what was stored.
            setSurveyValues(json, false);

            // The time is stored as a string and read back as a Date, so the label uses the same
            // format lastUpdated later reads.
            final String currentTime = TimeUtils.currentDateString();
            final Date date = TimeUtils.convertStringtoDate(currentTime);
            final String timeAgo = TimeUtils.getTimeAgo(date, context);
            Utils.setSharedPreferences(context, "timeUpdated", currentTime);
            // The callback may arrive after the fragment has left its activity. The label update
            // is then skipped, but the preference is already saved.
            if (getActivity() != null) {
                final String lastUpdatedTime = getActivity().getString(R.string.updated)+timeAgo;
                last.setText(lastUpdatedTime);
            }
        } else {
            if (getActivity() != null) {
                if (surveys.isEmpty() && surveys.size() == 0) {
                    noSurveys.setVisibility(View.VISIBLE);
                } else {
                    noSurveys.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setAdapter() {
        if (getActivity() != null) {
            // Search is hidden with zero or one survey. With 7 surveys, the hint is the search_box
            // text, " 7 ", then the questionnaires text.
            if (surveys.size() <= 1) {
                searchLayout.setVisibility(View.GONE);
            } else {
                searchLayout.setVisibility(View.VISIBLE);
                search.setHint(getString(R.string.search_box) + " " + surveys.size() + " " + getString(R.string.questionnaires));
            }

            // The adapter is created once with the surveys list. Later calls only notify it, which
            // works because the same list's contents were replaced.
            if (adap == null) {
                adap = new SurveyGridViewAdapter(context, surveys);

                listView.setAdapter(adap);
            } else {
                adap.notifyDataSetChanged();
            }
        }
    }

    private void onLoadingComplete(boolean start) {
        // Swaps the spinner back to the refresh button, but only while the fragment is attached.
        if (getActivity() != null) {
            loading.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void onFetchFailure() {
        // The empty message appears only when nothing is displayed, so a failed refresh keeps
        // earlier surveys visible.
        if (getActivity() != null && surveys.isEmpty()) {
            noSurveys.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The relative time goes stale while paused, so the label is rebuilt on each resume.
        lastUpdated();
        checkIfGooglePlayServicesAvailable(true);
    }

    private void registerDevice() {
        registerDeviceInfo();
    }

    private void registerDeviceInfo() {
        // Device info carries the signed-in Kinvey user's id. Battery info arrives asynchronously,
        // and the endpoint call waits for it in batteryInfoCallback.
        final GenericJson deviceInfoJson = DeviceUtils.getDeviceInfo(context, kinveyClient.user().getId());
        BatteryUtils batteryUtils = new BatteryUtils();
        batteryUtils.getBatteryInfo(context, batteryInfoCallback(deviceInfoJson,batteryUtils));
    }

    private KinveyClientCallback<GenericJson> kinveyClientCallback(){
        return new KinveyClientCallback<GenericJson>() {
            @Override
            public void onSuccess(GenericJson genericJson) {
                try {
                    JSONObject json = new JSONObject(genericJson.toString());
                    // A reply without "up" throws JSONException and leaves the preference
                    // unchanged, so the next startup fetch tries registration again.
                    String upValue = json.getString("up");
                    Utils.setSharedPreferences(context, "registered", upValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                    String error = "*** kinveyClientCallback() ***\n *** Response device info parsing failed ***\n" +
                            "Json Exception message: "+e.toString();
                    Utils.logCrashlyticsError(TAG, error);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                Utils.logDebugMessage(TAG, throwable.toString());
                String error = "*** kinveyClientCallback() ***\n *** Device info failed ***\n" +
                        "Exception message: "+throwable.toString();
                Utils.logCrashlyticsError(TAG, error);
            }
        };
    }

    private com.evrilix.collect.interfaces.Callback<BatteryInfo> batteryInfoCallback(final GenericJson deviceInfoJson, final BatteryUtils batteryUtils){
        return new com.evrilix.collect.interfaces.Callback<BatteryInfo>() {
            @Override
            public void onSuccess(BatteryInfo result) {
                // Battery data is added under "bI" before the JSON is sent to mapDevices. The
                // receiver is unregistered on both outcomes.
                deviceInfoJson.put("bI",result);
                AsyncCustomEndpoints myEndpoints = kinveyClient.customEndpoints();
                myEndpoints.callEndpoint("mapDevices",
                        deviceInfoJson,
                        kinveyClientCallback());
                batteryUtils.unRegisterReceiver();
            }
            @Override
            public void onFailure(com.evrilix.collect.object.Error error) {
                // On battery failure the endpoint is never called and "registered" stays
                // unchanged, so the next startup fetch retries.
                batteryUtils.unRegisterReceiver();
                String message = "*** batteryInfoCallback() ***\n *** Battery callback failed ***\n" +
                        "Exception message: " + error.toString();
                Utils.logCrashlyticsError(TAG, message);
            }
        };
    }

    /**
     * The order is: controller setup, initUI (creates surveys, starts both loads, wires
     * listeners), fonts, then the label.
     */
    private void loadSurvey() {
        surveyController = new SurveyController(context);
        surveyController.initializeSurvey();
        initUI();
        setTypeFace();
        lastUpdated();

    }

    /**
     * Parses json on a background thread. A parse error yields null, which keeps the current list
     * contents.
     */
    public void setSurveyValues(final String json,final boolean start) {

        AsyncTask<Void,Void,ArrayList<Surveys>> asyncTask = new AsyncTask<Void, Void, ArrayList<Surveys>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (getActivity() != null) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getActivity().getString(R.string.fetching_message));
                }
            }

            @Override
            protected ArrayList<Surveys> doInBackground(Void... voids) {

                final Gson gson = new Gson();
                ArrayList<Surveys> surveyArrayList = null;

                try {
                    surveyArrayList = gson.fromJson(json,new TypeToken<ArrayList<Surveys>>() {}.getType());
                } catch (Exception e){
                    Utils.logErrorMessage(TAG, "error parsing surveys: " + e.toString());
                }

                return surveyArrayList;
            }

            @Override
            protected void onPostExecute(ArrayList<Surveys> surveyArrayList) {
                super.onPostExecute(surveyArrayList);
                if (getActivity() != null && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }

                if (surveyArrayList != null) {
                    // Clearing and adding, rather than reassigning, keeps the adapter's reference
                    // to this list valid.
                    surveys.clear();
                    surveys.addAll(surveyArrayList);
                    SurveyHelper.setSurveys(surveyArrayList);
                }
                // An empty result shows noSurveys; otherwise it is hidden and the adapter is bound
                // or refreshed.
                if (surveys == null || surveys.isEmpty()) {

                    noSurveys.setVisibility(View.VISIBLE);

                } else {

                    noSurveys.setVisibility(View.GONE);
                    setAdapter();
                }
                onLoadingComplete(true);

            }
        };
        // The thread pool lets the cache parse and a fetch parse run in parallel instead of
        // queuing on the serial default executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
