package com.evrilix.collect.controller;

import android.app.Activity;
import android.content.Context;

import com.kinvey.android.AsyncAppData;
import com.kinvey.android.Client;
import com.kinvey.java.core.KinveyClientCallback;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.object.Devices;

/**
 * Wraps the "devices" collection. Unlike the other collection controllers, no cache or offline
 * store is configured.
 */
public class DeviceController {

    private Context context;
    private Activity activity;
    private Client kinveyClient;
    private AsyncAppData<Devices> devices;

    /**
     * Constructor for DeviceController object
     *
     * @param context Context value
     */
    public DeviceController(Context context) {

        this.context = context;
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        this.activity = (Activity) context;
    }

    /**
     * To initialize object to access devices collection
     */
    public void initializeController() {

        // The client is fetched here rather than in the constructor, so saveDevice throws
        // NullPointerException until this has run.
        this.kinveyClient = BootstrapApplication.getInstance().getKinveyService();
        devices = kinveyClient.appData("devices", Devices.class);

    }

    /**
     * To save a single device to the collection
     *
     * @param device
     * @param kinveyClientCallback
     */
    public void saveDevice(Devices device, KinveyClientCallback<Devices> kinveyClientCallback) {

        devices.save(device, kinveyClientCallback);
    }

}
