// Stand-in for Kinvey Android 2.x com.kinvey.android.Client: talks HTTP (OkHttp) to a Kinvey-style backend at
// System property collect.kinvey.url; callbacks run on the main thread; the session lives in SharedPreferences.
package com.kinvey.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.core.KinveyException;
import com.kinvey.java.core.KinveyJson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class Client {

    static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String appKey;
    private final String appSecret;
    private final String baseUrl = System.getProperty("collect.kinvey.url", "https://baas.kinvey.com");
    private final OkHttpClient http = new OkHttpClient();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SharedPreferences store;
    private final AsyncUser user;

    private Client(String appKey, String appSecret, Context context) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.store = context.getSharedPreferences("kinvey_client_user", Context.MODE_PRIVATE);
        http.setConnectTimeout(30, TimeUnit.SECONDS);
        http.setReadTimeout(60, TimeUnit.SECONDS);
        this.user = new AsyncUser(this);
        user.restore(store.getString("user", null), store.getString("authtoken", null));
    }

    public AsyncUser user() {
        return user;
    }

    public <T> AsyncAppData<T> appData(String collectionName, Class<T> cls) {
        return new AsyncAppData<>(this, collectionName, cls);
    }

    public AsyncCustomEndpoints customEndpoints() {
        return new AsyncCustomEndpoints(this);
    }

    public AsyncFile file() {
        return new AsyncFile(this);
    }

    String getAppKey() {
        return appKey;
    }

    String getBaseUrl() {
        return baseUrl;
    }

    OkHttpClient getHttp() {
        return http;
    }

    void saveSession(String userJson, String authToken) {
        store.edit().putString("user", userJson).putString("authtoken", authToken).commit();
    }

    void clearSession() {
        store.edit().clear().commit();
    }

    /** Basic auth header from the given credentials. */
    static String basic(String name, String secret) {
        return "Basic " + Base64.encodeToString((name + ":" + secret).getBytes(), Base64.NO_WRAP);
    }

    /** Sends a JSON request to the backend (path relative to the host) and returns the parsed JSON reply. */
    JsonElement call(String method, String path, JsonElement body, String authorization) throws IOException {
        Request.Builder builder = new Request.Builder().url(path.startsWith("http") ? path : baseUrl + path)
                .header("Authorization", authorization != null ? authorization : "Kinvey " + user.getAuthToken());
        RequestBody requestBody = body == null ? null : RequestBody.create(JSON, body.toString());
        if (requestBody == null && (method.equals("POST") || method.equals("PUT"))) {
            requestBody = RequestBody.create(JSON, "{}");
        }
        Response response = http.newCall(builder.method(method, requestBody).build()).execute();
        String text = response.body().string();
        check(response, text);
        return KinveyJson.parse(text);
    }

    /** Throws the Kinvey error ("baas ...") for a refused request. */
    static void check(Response response, String text) {
        if (!response.isSuccessful()) {
            throw new KinveyException("baas error " + response.code() + " " + response.request().method() + " "
                    + response.request().urlString() + ": " + text);
        }
    }

    /** Runs the work off the main thread and delivers its result or error to the callback on the main thread. */
    <T> void run(final Callable<T> work, final KinveyClientCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = work.call();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                } catch (final Throwable error) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(error);
                            }
                        }
                    });
                }
            }
        });
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static class Builder {

        private final String appKey;
        private final String appSecret;
        private final Context context;

        public Builder(String appKey, String appSecret, Context context) {
            this.appKey = appKey;
            this.appSecret = appSecret;
            this.context = context;
        }

        public Client build() {
            return new Client(appKey, appSecret, context);
        }
    }
}
