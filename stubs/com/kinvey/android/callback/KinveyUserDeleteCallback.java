// Stand-in for Kinvey Android 2.x com.kinvey.android.callback.KinveyUserDeleteCallback.
package com.kinvey.android.callback;

import com.kinvey.java.core.KinveyClientCallback;

public interface KinveyUserDeleteCallback extends KinveyClientCallback<Void> {
}
