/*
 * Android Application subclass whose onCreate publishes itself as a static singleton, builds the
 * Kinvey client, sets Realm's default configuration and creates the app's root folder on external
 * storage. The other methods read and write UTF-8 text files and bitmaps under that root,
 * optionally in a subfolder, and all of them resolve paths through getRoot. Failures are logged
 * through Utils and swallowed, so callers only notice them as a missing file or an empty string.
 */
package com.evrilix.collect.configuration;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;

import com.evrilix.collect.helper.Authenticator;
import com.evrilix.collect.object.Migration;
import com.evrilix.collect.util.Utils;
import com.kinvey.android.Client;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class BootstrapApplication extends Application {

    private static final String TAG = BootstrapApplication.class.getSimpleName();

    /**
     * Set in onCreate; getInstance returns null until the application object has been created.
     */
    private static BootstrapApplication instance;

    private Client kinveyClient;

    public static BootstrapApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The Kinvey environment comes from Authenticator.getEnv, and getKinveyService hands out
        // this single client.
        kinveyClient = new Client.Builder(Authenticator.getEnv(), "YOUR_KINVEY_APP_SECRET", this).build();
        // With schema version 1 and Migration, opening a Realm file written at a lower version
        // runs the migration.
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder(this)
                .schemaVersion(1)
                .migration(new Migration())
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);
        // mkdirs returns false instead of throwing when the folder cannot be created, so later
        // writes fail and are only logged.
        getRoot().mkdirs();
    }

    public Client getKinveyService() {
        return kinveyClient;
    }

    // root folder of the app's files: <external storage>/Collect
    private File getRoot() {
        return new File(Environment.getExternalStorageDirectory(), "Collect");
    }

    public void createSubDir(String subDirectory) {
        new File(getRoot(), subDirectory).mkdirs();
    }

    public void storeData(String fileName, String data) {
        writeFile(new File(getRoot(), fileName), data);
    }

    public void storeDataSubDirectory(String fileName, String data, String subDirectory) {
        writeFile(new File(new File(getRoot(), subDirectory), fileName), data);
    }

    public String readFile(String fileName) {
        return readText(new File(getRoot(), fileName));
    }

    public String readFileSubDirectory(String fileName, String subDirectory) {
        return readText(new File(new File(getRoot(), subDirectory), fileName));
    }

    /**
     * Returns null when no name is given or when the path is not an existing regular file, so
     * callers can check that a save really produced a file.
     */
    public File getFile(String fileName, String subDirectory) {
        if (fileName == null) {
            return null;
        }
        File file = new File(new File(getRoot(), subDirectory), fileName);
        return file.isFile() ? file : null;
    }

    public void saveBitmap(String fileName, String subDirectory, Bitmap bitmap) {
        saveBitmap(fileName, subDirectory, bitmap, Bitmap.CompressFormat.PNG);
    }

    // photos are JPEG: the one format whose EXIF (a located picture's fix) ExifInterface writes on every Android version
    public void saveBitmap(String fileName, String subDirectory, Bitmap bitmap, Bitmap.CompressFormat format) {
        File dir = new File(getRoot(), subDirectory);
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            try {
                // PNG is lossless, so it ignores quality 100; the stream is closed in finally even
                // when compress throws.
                bitmap.compress(format, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Utils.logErrorMessage(TAG, "saveBitmap " + fileName + ": " + e.toString());
        }
    }

    private void writeFile(File file, String data) {
        try {
            // Creating missing parent folders first lets storeDataSubDirectory write into a
            // subfolder that createSubDir was never called for.
            file.getParentFile().mkdirs();
            FileUtils.writeStringToFile(file, data, "UTF-8");
        } catch (Exception e) {
            Utils.logErrorMessage(TAG, "write " + file + ": " + e.toString());
        }
    }

    private String readText(File file) {
        // A missing file and an empty one both give "", so callers cannot tell them apart.
        if (!file.isFile()) {
            return "";
        }
        try {
            return FileUtils.readFileToString(file, "UTF-8");
        } catch (Exception e) {
            Utils.logErrorMessage(TAG, "read " + file + ": " + e.toString());
            return "";
        }
    }
}
