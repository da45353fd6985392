// Stand-in for Kinvey Java 2.x com.kinvey.java.User: the user entity (GenericJson) with its session token.
package com.kinvey.java;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;
import com.kinvey.java.core.KinveyJson;

public class User extends GenericJson {

    @Key("_id")
    protected String id;

    protected String authToken;

    public String getId() {
        return id;
    }

    public String getAuthToken() {
        return authToken;
    }

    public boolean isUserLoggedIn() {
        return id != null || authToken != null;
    }

    @Override
    public String toString() {
        return KinveyJson.toJson(this).toString();
    }
}
