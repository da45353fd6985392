// Stand-in for Kinvey Android 2.x com.kinvey.android.AsyncUser: the client's current user and its calls
// (/user/{appKey}/...). The session is kept in the Client's SharedPreferences.
package com.kinvey.android;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kinvey.android.callback.KinveyListCallback;
import com.kinvey.android.callback.KinveyUserDeleteCallback;
import com.kinvey.java.Query;
import com.kinvey.java.User;
import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.core.KinveyJson;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

public class AsyncUser extends User {

    private final Client client;

    AsyncUser(Client client) {
        this.client = client;
    }

    public void login(String username, String password, KinveyClientCallback<User> callback) {
        // A login while a session exists simply replaces that session, while the Kinvey library
        // refuses it with a KinveyException until logout.
        sendCredentials("login", username, password, callback);
    }

    public void create(String username, String password, KinveyClientCallback<User> callback) {
        sendCredentials("", username, password, callback);
    }

    /** Posts the credentials to /user/{appKey}/{path} and signs in as the user the reply names. */
    private void sendCredentials(final String path, final String username, final String password,
                                 KinveyClientCallback<User> callback) {
        client.run(new Callable<User>() {
            @Override
            public User call() throws Exception {
                JsonObject body = new JsonObject();
                body.addProperty("username", username);
                body.addProperty("password", password);
                // This sends the user's name and password as Basic auth, while the Kinvey library
                // puts the app key and secret there and sends the credentials only in the body.
                return signIn(client.call("POST", "/user/" + client.getAppKey() + "/" + path, body,
                        Client.basic(username, password)));
            }
        }, callback);
    }

    @SuppressWarnings("unchecked")
    public <T> void retrieve(final KinveyClientCallback<T> callback) {
        client.run(new Callable<T>() {
            @Override
            public T call() throws Exception {
                fill(client.call("GET", "/user/" + client.getAppKey() + "/" + id, null, null), authToken);
                return (T) AsyncUser.this;
            }
        }, callback);
    }

    /** The users that the query's filter matches. */
    public void retrieve(final Query query, KinveyListCallback<User> callback) {
        client.run(new Callable<User[]>() {
            @Override
            public User[] call() throws Exception {
                return KinveyJson.fromJson(client.call("GET", "/user/" + client.getAppKey() + "/?query="
                        + URLEncoder.encode(query.getQueryFilterJson(), "UTF-8"), null, null), User[].class);
            }
        }, callback);
    }

    public void update(final User changed, KinveyClientCallback<User> callback) {
        client.run(new Callable<User>() {
            @Override
            public User call() throws Exception {
                fill(client.call("PUT", "/user/" + client.getAppKey() + "/" + changed.getId(),
                        KinveyJson.toJson(changed), null), authToken);
                return AsyncUser.this;
            }
        }, callback);
    }

    public void delete(final Boolean hardDelete, KinveyUserDeleteCallback callback) {
        client.run(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                client.call("DELETE", "/user/" + client.getAppKey() + "/" + id + "?hard=" + hardDelete, null, null);
                endSession();
                return null;
            }
        }, callback);
    }

    public LogoutRequest logout() {
        return new LogoutRequest();
    }

    public final class LogoutRequest {
        public void execute() {
            endSession();
        }
    }

    void restore(String userJson, String token) {
        if (userJson != null) {
            fill(KinveyJson.parse(userJson), token);
        }
    }

    private User signIn(JsonElement reply) {
        JsonObject kmd = reply.getAsJsonObject().getAsJsonObject("_kmd");
        fill(reply, kmd != null && kmd.has("authtoken") ? kmd.get("authtoken").getAsString() : null);
        return this;
    }

    /** Replaces this user's fields by the server entity and stores the session. */
    private synchronized void fill(JsonElement entity, String token) {
        getUnknownKeys().clear();
        id = null;
        User read = KinveyJson.fromJson(entity, User.class);
        for (Map.Entry<String, Object> e : read.entrySet()) {
            set(e.getKey(), e.getValue());
        }
        authToken = token;
        client.saveSession(KinveyJson.toJson(this).toString(), token);
    }

    private synchronized void endSession() {
        getUnknownKeys().clear();
        id = null;
        authToken = null;
        client.clearSession();
    }
}
