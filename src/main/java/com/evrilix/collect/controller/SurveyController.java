/*
 * Reads survey records from the "survey" collection through Kinvey's AsyncAppData, using an
 * in-memory LRU cache with a network-first policy and a SQLite offline store with an online-first
 * policy. initializeSurvey must run after construction and before either fetch, because surveys
 * stays null until then.
 */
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
import com.kinvey.java.offline.OfflinePolicy;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.object.Surveys;
import com.evrilix.collect.util.Utils;

public class SurveyController {

    private Client kinveyClient;
    private Context context;
    private Activity activity;
    private AsyncAppData<Surveys> surveys;

    /**
     * Constructor for Survey object
     *
     * @param context Context value
     */
    public SurveyController(Context context) {

        // The context must be an Activity; any other Context throws ClassCastException here.
        this.activity = (Activity) context;
        this.context = context;
        this.kinveyClient = BootstrapApplication.getInstance().getKinveyService();
    }

    /**
     * To initialize survey object
     */
    public void initializeSurvey() {

        surveys = kinveyClient.appData("survey", Surveys.class);
        surveys.setCache(new InMemoryLRUCache(), CachePolicy.NETWORKFIRST);
        surveys.setOffline(OfflinePolicy.ONLINE_FIRST, new SqlLiteOfflineStore(this.activity));

    }

    /**
     * To get all active surveys of the organisation from surveys collection
     *
     * @param kinveyListCallBack KinveyListCallback object
     */
    public void getAllSurveys(KinveyListCallback<Surveys> kinveyListCallBack) {

        // The organisation id is read from shared preferences, so it reflects whatever was stored
        // there last.
        String orgId = Utils.getSharedPreferences(context, "orgId");

        Query requiredQuery = new Query().equals("iA", true);
        Query requiredQueryOrg = new Query().equals("orgId", orgId);

        // Both conditions must hold: with orgId "A", only records with iA true and orgId "A" are
        // returned.
        surveys.get(requiredQueryOrg.and(requiredQuery), kinveyListCallBack);

    }
    /**
     * To get All surveys from surveys collection
     *
     * @param kinveyListCallback KinveyListCallback object
     */
    public void getAllSurveysOffline(KinveyListCallback<Surveys> kinveyListCallback) {

        // No filter, so every record the store returns comes back, active or not and from any
        // organisation.
        surveys.get(kinveyListCallback);

    }


}
