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
import com.evrilix.collect.object.Organisation;

/**
 * The Kinvey collection is named "organization", spelled differently from the class.
 */
public class OrganisationController {

    Context context;
    Activity activity;
    Client kinveyClient;
    AsyncAppData<Organisation> organisation;

    /**
     * Constructor for OrganisationController
     *
     * @param context Context value
     * @param activity Activity value
     */
    public OrganisationController(Context context, Activity activity) {

        this.context = context;
        this.activity = activity;

    }

    /**
     * To initialize controller for organisation object
     */
    public void initializeController() {

        kinveyClient = BootstrapApplication.getInstance().getKinveyService();
        organisation = kinveyClient.appData("organization", Organisation.class);

        organisation.setCache(new InMemoryLRUCache(), CachePolicy.NETWORKFIRST);
        // The SQLite offline store is tied to the activity passed to the constructor.
        organisation.setOffline(OfflinePolicy.ONLINE_FIRST, new SqlLiteOfflineStore(activity));


    }

    /**
     * To get Organisation from the collection
     *
     * @param id id organisation
     * @param callback Callback
     */
    public void getOrganisation( String id, KinveyListCallback<Organisation> callback) {

        // Filters on the Kinvey entity id, so the list passed to callback holds at most one
        // organisation.
        Query mQuery = new Query().equals("_id", id);
        organisation.get(mQuery, callback);
    }

    /**
     * To get organisation offline
     *
     * @param callback Callback value
     */
    public void getOrganisationOffline(KinveyListCallback<Organisation> callback) {

        // No query is applied, so every organisation the server or offline store returns is passed
        // on.
        organisation.get(callback);
    }


}
