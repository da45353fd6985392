// Stand-in for Kinvey Java 2.x com.kinvey.java.core.KinveyClientCallback (called on the main thread).
package com.kinvey.java.core;

public interface KinveyClientCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable error);
}
