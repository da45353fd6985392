// Stand-in for SimpleStorage's SimpleStorage: tells whether external storage is mounted for writing.
package com.sromku.simple.storage;

import android.os.Environment;

public class SimpleStorage {

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
