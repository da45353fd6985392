/*
 * Static helpers that supply request header values and a JSON filter. The session token and
 * organisation id are read afresh on each call, from the application singleton and shared
 * preferences.
 */
package com.evrilix.collect.helper;

import com.kinvey.android.Client;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.util.Utils;

import org.json.JSONObject;

public class Authenticator{

    private static String TAG = Authenticator.class.getSimpleName() ;


    // header values for GET & POST requests

    public static String getContentType() {
        return "application/json; charset=utf-8";
    }

    public static String getAuthToken () {
        Client kinveyClient = BootstrapApplication.getInstance().getKinveyService();
        // Builds the value as the word Kinvey, a space, and then the current user's session token.
        return "Kinvey " + kinveyClient.user().getAuthToken () ;
    }



    public static JSONObject getSurveyFetchQuery(){
        JSONObject temp = new JSONObject();
        try {
            temp.put("orgId", Utils.getSharedPreferences(BootstrapApplication.getInstance(),"orgId"));
            temp.put("iA",true);
        } catch (Exception e) {
            Utils.logErrorMessage(TAG, "error getSurveyFetchQuery(): "+e.toString());
        }
        return temp;
    }

    public static String getEnv() {
        return "YOUR_KINVEY_APP_KEY";
    }
}
