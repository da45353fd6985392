/*
 * Copies selected fields of a Kinvey user into shared preferences, one entry per field, under the
 * same key names. A field that is absent on the user is skipped, so any value stored earlier for
 * that key stays in place. Mobile number and id are also skipped when empty. The id is read from
 * "_id" but stored under "userId".
 */
package com.evrilix.collect.helper;

import android.content.Context;

import com.kinvey.java.User;
import com.evrilix.collect.util.Utils;

public class UserHelper {

    private static final String KEY_USERNAME = "username";
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_IU = "iU";
    private static final String KEY_MOB_NUMBER = "mobNumber";
    private static final String KEY_ID = "_id";
    private static final String KEY_USER_ID = "userId";

    public static void setUserValues(Context context, User user) {
        if (user.get(KEY_USERNAME) != null) {
            Utils.setSharedPreferences(context, KEY_USERNAME, user.get(KEY_USERNAME).toString());
        }
        if (user.get(KEY_FIRST_NAME) != null) {
            Utils.setSharedPreferences(context, KEY_FIRST_NAME, user.get(KEY_FIRST_NAME).toString());
        }
        if (user.get(KEY_LAST_NAME) != null) {
            Utils.setSharedPreferences(context, KEY_LAST_NAME, user.get(KEY_LAST_NAME).toString());
        }
        if (user.get(KEY_IU) != null) {
            Utils.setSharedPreferences(context, KEY_IU, user.get(KEY_IU).toString());
        }
        // The empty-string check applies only here and to the id; the name and iU fields would
        // store an empty string as given.
        if (user.get(KEY_MOB_NUMBER) != null && !user.get(KEY_MOB_NUMBER).toString().equalsIgnoreCase("")) {
            Utils.setSharedPreferences(context, KEY_MOB_NUMBER, user.get(KEY_MOB_NUMBER).toString());
        }
        if (user.get(KEY_ID) != null && !user.get(KEY_ID).toString().equalsIgnoreCase("")) {
            Utils.setSharedPreferences(context, KEY_USER_ID, user.get(KEY_ID).toString());
        }
    }

}
