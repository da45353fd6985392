// Stand-in for Kinvey Android 2.x com.kinvey.android.callback.KinveyListCallback (results come as arrays).
package com.kinvey.android.callback;

import com.kinvey.java.core.KinveyClientCallback;

public interface KinveyListCallback<T> extends KinveyClientCallback<T[]> {
}
