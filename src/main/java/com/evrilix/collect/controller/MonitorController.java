/*
 * Fetches monitor data over REST through the service returned by a RestClient built with
 * "monitor", and hands each result to an ICallback. Every request is enqueued, so the public
 * methods return at once and the result arrives later in onResponse or onFailure. The callback
 * gets the parsed body only on HTTP 200, and null for any other status or any failure, so callers
 * must handle null. getMonitorAllValues picks between two endpoints depending on whether the
 * params carry a value.
 */
package com.evrilix.collect.controller;

import android.content.Context;

import com.evrilix.collect.interfaces.ICallback;
import com.evrilix.collect.object.MonitorParams;
import com.evrilix.collect.object.MonitorResponseData;
import com.evrilix.collect.object.MonitorValueResponseData;
import com.evrilix.collect.service.RestClient;
import com.evrilix.collect.util.Utils;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MonitorController {

    private Context context;
    private String TAG = MonitorController.class.getSimpleName();

    /**
     * Constructor for MonitorController object
     *
     * @param context Context value
     */
    public MonitorController(Context context) {

        this.context = context;
    }

    /**
     * To get monitor values
     *
     * @param monitorParams Monitor Params object
     * @param callback Callback object
     */
    public void getMonitorValues(MonitorParams monitorParams, final ICallback<MonitorResponseData> callback) {

        Utils.logDebugMessage(TAG, "monitor value:  "+ monitorParams.getBaseId() + " " + monitorParams.getUserId() + " " + monitorParams.getFlag() + monitorParams.getValue());

        // Each call builds a new RestClient and enqueues the request, so this method returns
        // before any response exists.
        new RestClient("monitor").get().fetchMonitor(monitorParams.getBaseId(), monitorParams.getUserId()).enqueue(new Callback<MonitorResponseData>() {
            @Override
            public void onResponse(Response<MonitorResponseData> response, Retrofit retrofit) {

                // Only an exact 200 counts as success; a 201 or 204 falls to the else branch and
                // yields null.
                if (response.code() == 200) {

                    callback.getResponse(response.body());

                } else {

                    // Non-200 statuses and transport failures both reach the caller as null, so
                    // the two cannot be told apart from the callback.
                    callback.getResponse(null);
                }

            }

            @Override
            public void onFailure(Throwable t) {

                Utils.logErrorMessage(TAG, "on failure error: " + t.toString());
                // Failures such as no network or a body that cannot be parsed also end in null,
                // after the error is logged.
                callback.getResponse(null);
            }
        });
    }

    /**
     * To get All Monitor values
     *
     * @param monitorParams Monitor Params object
     * @param callback Callback object
     */
    public void getMonitorAllValues(MonitorParams monitorParams,  final ICallback<MonitorValueResponseData> callback) {
        String val = monitorParams.getValue();
        Utils.logDebugMessage(TAG, "get monitor value: " + val);
        // A null value throws NullPointerException here, so callers must set it, even to an empty
        // string. With value "", the request sends base id, user id and flag only; with value "5",
        // the request also sends "5".
        if (val.isEmpty()) {
            getMonitorValue(monitorParams, callback);
        } else {
            getMonitorValueWithValue(monitorParams,  callback);
        }
    }

    /**
     * To get Monitor values
     *
     * @param monitorParams Monitor Params object
     * @param callback Callback object
     */
    private void getMonitorValue(MonitorParams monitorParams, final ICallback<MonitorValueResponseData> callback) {

        Utils.logDebugMessage(TAG, "values for monitor: base id: " + monitorParams.getBaseId() + "user id: " + monitorParams.getUserId() + "flag value: " + monitorParams.getFlag());

        // This request sends base id, user id and flag, but not the value.
        new RestClient("monitor").get().fetchMonitorValues(monitorParams.getBaseId(), monitorParams.getUserId(), monitorParams.getFlag()).enqueue(new Callback<MonitorValueResponseData>() {
            @Override
            public void onResponse(Response<MonitorValueResponseData> response, Retrofit retrofit) {
                Utils.logDebugMessage(TAG, "Response code recieved without value: " + response.code());
                if (response.code() == 200) {
                    callback.getResponse(response.body());

                }else {
                    // As in the other fetches, any non-200 status reaches the callback as null.
                    callback.getResponse(null);

                }
            }

            @Override
            public void onFailure(Throwable t) {

                Utils.logErrorMessage(TAG, "on failure error: " + t.toString());
                callback.getResponse(null);
            }
        });
    }

    /**
     * To get Monitor values For given value
     *
     * @param monitorParams Monitor Params object
     * @param callback Callback object
     */
    private void getMonitorValueWithValue(MonitorParams monitorParams, final ICallback<MonitorValueResponseData> callback) {

        Utils.logDebugMessage(TAG, "values for monitor: base id: " + monitorParams.getBaseId() + "user id: " + monitorParams.getUserId() + "flag value: " + monitorParams.getFlag() + "value: " + monitorParams.getValue());

        // Same as the request without a value, plus the value as a fourth argument.
        new RestClient("monitor").get().fetchMonitorValuesWithValue(monitorParams.getBaseId(), monitorParams.getUserId(), monitorParams.getFlag(), monitorParams.getValue()).enqueue(new Callback<MonitorValueResponseData>() {

            @Override
            public void onResponse(Response<MonitorValueResponseData> response, Retrofit retrofit) {
                Utils.logDebugMessage(TAG, "Response code recieved: " + response.code());
                if (response.code() == 200) {

                    callback.getResponse(response.body());

                } else {

                    callback.getResponse(null);
                }

            }

            @Override
            public void onFailure(Throwable t) {

                Utils.logErrorMessage(TAG, "on failure error: " + t.toString());
                callback.getResponse(null);
            }
        });
    }
}
