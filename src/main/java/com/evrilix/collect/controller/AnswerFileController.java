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
import com.evrilix.collect.object.AnswerFile;
import com.evrilix.collect.util.Utils;

/**
 * Wraps the Kinvey "answerFile" collection. initializeController must run before any save or get,
 * because answerFile stays null until then.
 */
public class AnswerFileController {

    private Client kinveyClient;
    private Context context;
    private Activity activity;
    private AsyncAppData<AnswerFile> answerFile;

    /**
     * Constructor for answerFile controller
     *
     * @param context  Context value
     * @param activity Activity value
     */
    public AnswerFileController(Context context, Activity activity) {
        this.activity = activity;
        this.context = context;
        this.kinveyClient = BootstrapApplication.getInstance().getKinveyService();
    }

    /**
     * To initialize controller for AnswerFile object
     */
    public void initializeController() {

        this.answerFile = kinveyClient.appData("answerFile", AnswerFile.class);
        // Reads try the server first and use the in-memory LRU cache as the fallback.
        answerFile.setCache(new InMemoryLRUCache(), CachePolicy.NETWORKFIRST);
        // The SQLite offline store is built on the activity given to the constructor, so that
        // activity has to outlive the queued requests.
        answerFile.setOffline(OfflinePolicy.ONLINE_FIRST, new SqlLiteOfflineStore(this.activity));

    }

    /**
     * Method to upload an answerFile to the kinvey collection
     *
     * @param answer
     * @param kinveyClientCallback
     */
    public void uploadAnswerFile(AnswerFile answer, KinveyClientCallback<AnswerFile> kinveyClientCallback) {

        Utils.logDebugMessage("submit", "save answer upload");
        // The saved entity or the error comes back asynchronously through kinveyClientCallback,
        // not as a return value.
        answerFile.save(answer, kinveyClientCallback);
    }

    /**
     * Method to get a list of answerFiles from the Kinvey collection
     *
     * @param kinveyListCallback
     */
    public void getAnswerWithoutQuery(KinveyListCallback<AnswerFile> kinveyListCallback) {

        // No query is applied, so every entity the collection returns is passed to the callback.
        this.answerFile.get(kinveyListCallback);
    }

    /**
     * Method to get a list of filtered answerFiles from the Kinvey collection
     *
     * @param query
     * @param kinveyListCallback
     */
    public void getAnswerWithQuery(Query query, KinveyListCallback<AnswerFile> kinveyListCallback) {

        this.answerFile.get(query, kinveyListCallback);
    }
}
