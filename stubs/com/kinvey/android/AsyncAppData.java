// Stand-in for Kinvey Android 2.x com.kinvey.android.AsyncAppData: a collection at /appdata/{appKey}/{name}.
// Cache and offline settings are accepted; every call goes to the backend.
package com.kinvey.android;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kinvey.android.callback.KinveyListCallback;
import com.kinvey.android.offline.SqlLiteOfflineStore;
import com.kinvey.java.Query;
import com.kinvey.java.cache.CachePolicy;
import com.kinvey.java.cache.InMemoryLRUCache;
import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.core.KinveyJson;
import com.kinvey.java.offline.OfflinePolicy;

import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

public class AsyncAppData<T> {

    private final Client client;
    private final String collection;
    private final Class<T> cls;

    AsyncAppData(Client client, String collection, Class<T> cls) {
        this.client = client;
        this.collection = collection;
        this.cls = cls;
    }

    /**
     * Both arguments are ignored, so even under CACHEONLY a get still goes to the backend, where
     * the Kinvey library would answer from its cache.
     */
    public void setCache(InMemoryLRUCache cache, CachePolicy policy) {
    }

    public void setOffline(OfflinePolicy policy, SqlLiteOfflineStore store) {
    }

    public void get(KinveyListCallback<T> callback) {
        fetch("", callback);
    }

    public void get(Query query, KinveyListCallback<T> callback) {
        try {
            fetch("?query=" + URLEncoder.encode(query.getQueryFilterJson(), "UTF-8"), callback);
        } catch (java.io.UnsupportedEncodingException e) {
            callback.onFailure(e);
        }
    }

    public void save(final T entity, KinveyClientCallback<T> callback) {
        client.run(new Callable<T>() {
            @Override
            public T call() throws Exception {
                JsonObject json = KinveyJson.toJson(entity).getAsJsonObject();
                String path = "/appdata/" + client.getAppKey() + "/" + collection + "/";
                JsonElement saved = json.has("_id")
                        ? client.call("PUT", path + json.get("_id").getAsString(), json, null)
                        : client.call("POST", path, json, null);
                return KinveyJson.fromJson(saved, cls);
            }
        }, callback);
    }

    private void fetch(final String query, KinveyListCallback<T> callback) {
        client.run(new Callable<T[]>() {
            @Override
            @SuppressWarnings("unchecked")
            public T[] call() throws Exception {
                JsonElement reply = client.call("GET", "/appdata/" + client.getAppKey() + "/" + collection + "/" + query,
                        null, null);
                return (T[]) KinveyJson.fromJson(reply, Array.newInstance(cls, 0).getClass());
            }
        }, callback);
    }
}
