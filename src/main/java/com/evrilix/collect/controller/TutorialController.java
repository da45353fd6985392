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
import com.evrilix.collect.object.Tutorials;
import com.evrilix.collect.util.Utils;

/**
 * Wraps the Kinvey "tutorials" collection. initializeController must run before any save or get,
 * because tutorials stays null until then.
 */
public class TutorialController {

    private Client kinveyClient;
    private Context context;
    private Activity activity;
    private AsyncAppData<Tutorials> tutorials;

    /**
     * Constructor for tutorialFile controller
     *
     * @param context  Context value
     * @param activity Activity value
     */
    public TutorialController(Context context, Activity activity) {
        this.activity = activity;
        this.context = context;
        this.kinveyClient = BootstrapApplication.getInstance().getKinveyService();
    }

    /**
     * To initialize controller for TutorialFiles object
     */
    public void initializeController() {

        this.tutorials = kinveyClient.appData("tutorials", Tutorials.class);
        // Reads try the server first and use the in-memory LRU cache as the fallback.
        tutorials.setCache(new InMemoryLRUCache(), CachePolicy.NETWORKFIRST);
        // The SQLite offline store is built on the activity given to the constructor.
        tutorials.setOffline(OfflinePolicy.ONLINE_FIRST, new SqlLiteOfflineStore(this.activity));

    }

    /**
     * Method to upload a tutorialFile to the kinvey collection
     *
     * @param tutorial
     * @param kinveyClientCallback
     */
    public void uploadTutorialFile(Tutorials tutorial, KinveyClientCallback<Tutorials> kinveyClientCallback) {

        // Uses the same log tag and text as the answer upload.
        Utils.logDebugMessage("submit", "save answer upload");
        // The saved entity or the error comes back asynchronously through kinveyClientCallback.
        tutorials.save(tutorial, kinveyClientCallback);
    }

    /**
     * Method to get a list of tutorialFiles from the Kinvey collection
     *
     * @param kinveyListCallback
     */
    public void getTutorialWithoutQuery(KinveyListCallback<Tutorials> kinveyListCallback) {

        // No query is applied, so every tutorial the collection returns is passed to the callback.
        this.tutorials.get(kinveyListCallback);
    }

    /**
     * Method to get a list of filtered tutorialFiles from the Kinvey collection
     *
     * @param query
     * @param kinveyListCallback
     */
    public void getTutorialWithQuery(Query query, KinveyListCallback<Tutorials> kinveyListCallback) {

        this.tutorials.get(query, kinveyListCallback);
    }
}
