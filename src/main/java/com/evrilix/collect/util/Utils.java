/*
 * Static helpers used across the app: logging through android.util.Log, centered toasts, system
 * typefaces, string preferences in one private file named by PREFERENCES, a connectivity check,
 * switching the app language and starting activities. hasConnection gets its Context through
 * BootstrapApplication.getInstance, so it works only after that application's onCreate has run.
 */
package com.evrilix.collect.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.evrilix.collect.configuration.BootstrapApplication;

import java.util.ArrayList;
import java.util.Locale;

public class Utils {

    private static final String PREFERENCES = "Collect";

    public static void logDebugMessage(String tag, String message) {
        // String.valueOf turns a null message into "null", so Log never receives null text.
        Log.d(tag, String.valueOf(message));
    }

    public static void logErrorMessage(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    // no crash-report service is linked in: the report goes to the error log
    public static void logCrashlyticsError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logException(String tag, String message, Exception exception) {
        Log.e(tag, String.valueOf(message), exception);
    }

    public static void showCenteredToast(Activity activity, String message) {
        // The Activity overload only forwards to showCenteredToast2, which accepts any Context.
        showCenteredToast2(activity, message);
    }

    public static void showCenteredToast2(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /*
    No font files ship with the app: [0] regular, [1] bold, [2] italic system typefaces.
     */
    public static ArrayList<Typeface> getTypeface(Context context, int count) {
        ArrayList<Typeface> typefaces = new ArrayList<>();
        typefaces.add(Typeface.DEFAULT);
        typefaces.add(Typeface.DEFAULT_BOLD);
        typefaces.add(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        // This loop only pads: count 5 gives regular, bold, italic, regular, regular, and any
        // count below 3 still returns the three entries.
        while (typefaces.size() < count) {
            typefaces.add(Typeface.DEFAULT);
        }
        return typefaces;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getSharedPreferences(Context context, String key) {
        // A key that was never stored reads as "", the same as a key stored as empty text.
        return preferences(context).getString(key, "");
    }

    public static void setSharedPreferences(Context context, String key, String value) {
        // apply writes to disk asynchronously, but the next read sees the new value at once.
        preferences(context).edit().putString(key, value).apply();
    }

    public static void clearSharedPreferences(Context context) {
        preferences(context).edit().clear().apply();
    }

    public static boolean hasConnection() {
        ConnectivityManager manager = (ConnectivityManager) BootstrapApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void selectLanguage(String languageCode, Activity activity) {
        Locale locale = new Locale(languageCode);
        // Both the default Locale and the resource configuration change, and recreate rebuilds the
        // activity so its views load strings in the new language.
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        activity.recreate();
    }

    public static void setText(TextView textView, String text) {
        textView.setText(text);
    }

    public static void startActivity(Context context, Class<?> activityClass) {
        context.startActivity(newIntent(context, activityClass));
    }

    public static void startActivity(Context context, Class<?> activityClass, String key1, String value1,
                                     String key2, String value2, String key3, boolean value3) {
        Intent intent = newIntent(context, activityClass);
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        intent.putExtra(key3, value3);
        context.startActivity(intent);
    }

    private static Intent newIntent(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
