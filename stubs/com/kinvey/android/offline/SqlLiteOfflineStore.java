// Stand-in for Kinvey Android 2.x com.kinvey.android.offline.SqlLiteOfflineStore (accepted, stays plain).
package com.kinvey.android.offline;

import android.content.Context;

public class SqlLiteOfflineStore<T> {

    public SqlLiteOfflineStore(Context context) {
    }
}
