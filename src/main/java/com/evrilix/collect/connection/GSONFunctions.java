/*
 * Fetches a URL over HttpURLConnection, either as UTF-8 text or as a decoded Bitmap, and closes
 * the stream and disconnects in finally blocks. Both methods log any exception and return null
 * instead of throwing, so callers must handle null.
 */
package com.evrilix.collect.connection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evrilix.collect.util.Utils;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GSONFunctions {

    private static final String TAG = GSONFunctions.class.getSimpleName();

    // body text of the link, null on failure
    public static String getGSONFromURL(String url, Context context) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Only 200 counts as success; any other code, including other 2xx codes, is logged
                // and gives null.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Utils.logErrorMessage(TAG, url + " answered " + connection.getResponseCode());
                    return null;
                }
                InputStream in = connection.getInputStream();
                try {
                    return IOUtils.toString(in, "UTF-8");
                } finally {
                    in.close();
                }
            } finally {
                // Runs after the body has been read and also on the early return for a bad status.
                connection.disconnect();
            }
        } catch (Exception e) {
            Utils.logErrorMessage(TAG, "getGSONFromURL " + url + ": " + e.toString());
            return null;
        }
    }

    // picture of the link, null on failure
    public static Bitmap getBitmapFromURL(String url, Context context) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // There is no status check here: for error codes getInputStream throws and the
                // catch handles it, and a body that is not an image makes decodeStream return
                // null.
                InputStream in = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Utils.logErrorMessage(TAG, "getBitmapFromURL " + url + ": " + e.toString());
            return null;
        }
    }
}
