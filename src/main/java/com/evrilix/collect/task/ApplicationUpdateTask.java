/*
 * Downloads the app package whose backend file _id equals appId and writes it to "collect.apk" at
 * the root of external storage, on a background thread. When the download succeeds, the archive is
 * checked against the installed app. It must have the same package name and equal signing
 * certificates. Only then is the system installer opened on it with a view intent.
 */
package com.evrilix.collect.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.evrilix.collect.util.Utils;
import com.kinvey.android.Client;
import com.kinvey.java.Query;
import com.kinvey.java.core.DownloaderProgressListener;
import com.kinvey.java.core.MediaHttpDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class ApplicationUpdateTask extends AsyncTask<Void, Void, String> {

  private Context context;
  private Client kinveyClient;
  private String appId;

  public ApplicationUpdateTask(Context activity, Client kinveyClient, String appId) {
    this.context = activity;
    this.kinveyClient = kinveyClient;
    this.appId = appId;
  }

  protected String doInBackground(Void... params) {
    Query query = new Query().equals("_id", appId);
    try {
      String path = Environment.getExternalStorageDirectory().toString();
      File sdCard = new File(path);
      File apk = new File(sdCard, "collect.apk");
      // Opening the stream creates or truncates collect.apk before any bytes arrive.
      FileOutputStream fos = new FileOutputStream(apk);

      // Progress and failure callbacks do nothing; only a successful download goes on to the
      // signature check and the install prompt.
      kinveyClient.file().download(query, fos, new DownloaderProgressListener() {
        @Override public void progressChanged(MediaHttpDownloader mediaHttpDownloader)
            throws IOException {
        }

        @Override public void onSuccess(Void aVoid) {
          updateIntent();
        }

        @Override public void onFailure(Throwable throwable) {
        }
      });
    } catch (Exception e) {
      Utils.logException("ApplicationUpdateTask", e.toString(), e);
    }
    // The task always yields null, and onPostExecute does nothing with it.
    return null;
  }

  protected void onPostExecute(String result) {
  }

  @SuppressWarnings("deprecation") public void updateIntent() {
    // Rebuilds the same path written by doInBackground, as the listener does not pass the file
    // along.
    File apk = new File(Environment.getExternalStorageDirectory() + "/" + "collect.apk");
    if (!hasSameSignerAsInstalledApp(apk)) {
      return;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
    // NEW_TASK is required because the stored context may not be an Activity, and starting an
    // activity from a non-Activity context needs it.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @SuppressWarnings("deprecation")
  private boolean hasSameSignerAsInstalledApp(File apk) {
    PackageManager pm = context.getPackageManager();
    PackageInfo archive =
        pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
    if (archive == null || !context.getPackageName().equals(archive.packageName)) {
      return false;
    }
    try {
      PackageInfo installed =
          pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
      return archive.signatures != null && installed.signatures != null
          && archive.signatures.length > 0
          && Arrays.equals(archive.signatures, installed.signatures);
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}
