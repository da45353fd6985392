// Stand-in for Kinvey Android 2.x com.kinvey.android.AsyncCustomEndpoints: POST /rpc/{appKey}/custom/{name};
// the result is a GenericJson whose toString() is the JSON reply.
package com.kinvey.android;

import com.kinvey.java.core.KinveyClientCallback;
import com.kinvey.java.core.KinveyJson;

import java.util.concurrent.Callable;

public class AsyncCustomEndpoints<I, O> {

    private final Client client;

    AsyncCustomEndpoints(Client client) {
        this.client = client;
    }

    public void callEndpoint(final String commandName, final I input, KinveyClientCallback<O> callback) {
        client.run(new Callable<O>() {
            @Override
            @SuppressWarnings("unchecked")
            public O call() throws Exception {
                return (O) KinveyJson.fromJson(client.call("POST", "/rpc/" + client.getAppKey() + "/custom/" + commandName,
                        KinveyJson.toJson(input), null), KinveyJson.Result.class);
            }
        }, callback);
    }
}
