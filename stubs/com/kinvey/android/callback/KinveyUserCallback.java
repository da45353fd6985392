// Stand-in for Kinvey Android 2.x com.kinvey.android.callback.KinveyUserCallback.
package com.kinvey.android.callback;

import com.kinvey.java.User;
import com.kinvey.java.core.KinveyClientCallback;

public interface KinveyUserCallback extends KinveyClientCallback<User> {
}
