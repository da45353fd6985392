/*
 * Wraps the Kinvey client's user API for creating an account, logging in, updating, retrieving and
 * deleting users. Each method hands the caller's callback straight to the client, so results come
 * back through that callback. The client is not fetched in the constructor.
 * initializeUserController must run first to pull it from the application singleton, because every
 * other method dereferences that field. updateUserInfo is the only method that changes data before
 * sending; the rest each delegate a single call.
 */
package com.evrilix.collect.controller;

import android.content.Context;

import com.kinvey.android.Client;
import com.kinvey.android.callback.KinveyListCallback;
import com.kinvey.android.callback.KinveyUserCallback;
import com.kinvey.android.callback.KinveyUserDeleteCallback;
import com.kinvey.java.Query;
import com.kinvey.java.User;
import com.evrilix.collect.configuration.BootstrapApplication;

public class UserController {

    private Context context;
    /**
     * Null until initializeUserController runs, so any call made before that fails with a
     * NullPointerException.
     */
    private Client  kinveyClient;

    public UserController(Context context) {
        this.context = context;
    }

    public void initializeUserController() {
        kinveyClient = BootstrapApplication.getInstance().getKinveyService();
    }

    public void createUser(final String username, final String password, final KinveyUserCallback kinveyCallback) {
        kinveyClient.user().create(username, password, kinveyCallback);
    }

    public void login(String username, String password, final KinveyUserCallback kinveyCallback) {
        kinveyClient.user().login(username, password, kinveyCallback);
    }

    public boolean isLoggedIn() {
        return kinveyClient.user().isUserLoggedIn();
    }

    /**
     * Writes the names with set and the other fields with put onto the given user, then sends the
     * whole object in one update. Status and role are reset to 0 on every call, overwriting any
     * earlier values.
     */
    public void updateUserInfo(User user, String phoneNumber, String firstName, String lastName, String orgCode, String deviceId, final KinveyUserCallback kinveyCallback) {
        user.set("first_name", firstName);
        user.set("last_name", lastName);
        user.put("orgId", orgCode);
        user.put("status", Integer.valueOf(0));
        user.put("role", Integer.valueOf(0));
        user.put("mobNumber", phoneNumber);
        user.put("dI", deviceId);
        kinveyClient.user().update(user, kinveyCallback);
    }

    public void updateUser(User user, final KinveyUserCallback kinveyCallback){
        kinveyClient.user().update(user, kinveyCallback);
    }

    public void getUserData(final KinveyUserCallback kinveyCallback){
        kinveyClient.user().retrieve(kinveyCallback);
    }

    public void deleteUser(final KinveyUserDeleteCallback kinveyCallback){
        kinveyClient.user().delete(true, kinveyCallback);
    }

    /**
     * Retrieve a User.
     *
     * @param kinveyCallback {@link com.kinvey.android.callback.KinveyUserCallback}
     */
    public void retrieveUser(KinveyUserCallback kinveyCallback) {
        kinveyClient.user().retrieve(kinveyCallback);
    }

    /* Retrieve the user from server
            * @param query query parameter
            * @param kinveyCallback {@link com.kinvey.android.callback.KinveyListCallback}
    */
    public void retrieveUser(Query query, KinveyListCallback<User> kinveyCallback) {
        // Unlike the no-argument overload, which fetches the current user, this one runs the query
        // and reports a list of matching users.
        kinveyClient.user().retrieve(query, kinveyCallback);
    }


}
