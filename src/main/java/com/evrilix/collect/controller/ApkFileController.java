package com.evrilix.collect.controller;

import android.app.Activity;
import android.content.Context;

import com.kinvey.android.AsyncAppData;
import com.kinvey.android.Client;
import com.kinvey.android.callback.KinveyListCallback;
import com.kinvey.android.offline.SqlLiteOfflineStore;
import com.kinvey.java.Query;
import com.kinvey.java.cache.CachePolicy;
import com.kinvey.java.cache.InMemoryLRUCache;
import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.offline.OfflinePolicy;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.object.ApkFiles;
import com.evrilix.collect.util.Utils;

/**
 * Wraps the Kinvey "apkFiles" collection. initializeController must be called first, as apkFiles
 * is null until then.
 */
public class ApkFileController {

    private Client kinveyClient;
    private Context context;
    private Activity activity;
    private AsyncAppData<ApkFiles> apkFiles;

    /**
     * Constructor for APK controller
     *
     * @param context  Context value
     * @param activity Activity value
     */
    public ApkFileController(Context context, Activity activity) {

        this.activity = activity;
        this.context = context;
        this.kinveyClient = BootstrapApplication.getInstance().getKinveyService();
    }

    /**
     * To initialize controller for ApkFiles object
     */
    public void initializeController() {

        this.apkFiles = kinveyClient.appData("apkFiles", ApkFiles.class);
        // Reads try the server first and use the in-memory LRU cache as the fallback.
        apkFiles.setCache(new InMemoryLRUCache(), CachePolicy.NETWORKFIRST);
        // The SQLite offline store is tied to the activity passed to the constructor.
        apkFiles.setOffline(OfflinePolicy.ONLINE_FIRST, new SqlLiteOfflineStore(this.activity));


    }

    /**
     * Method to upload an apk to the kinvey collection
     *
     * @param apkFile
     * @param kinveyClientCallback
     */
    public void uploadApk(ApkFiles apkFile, KinveyClientCallback<ApkFiles> kinveyClientCallback) {

        // Uses the same log tag and text as the answer upload.
        Utils.logDebugMessage("submit", "save answer upload");
        apkFiles.save(apkFile, kinveyClientCallback);
    }

    /**
     * Method to get a list of filtered apkFiles from the Kinvey collection
     *
     * @param query
     * @param kinveyListCallback
     */
    public void getApkWithQuery(Query query, KinveyListCallback<ApkFiles> kinveyListCallback) {

        this.apkFiles.get(query, kinveyListCallback);
    }

}
