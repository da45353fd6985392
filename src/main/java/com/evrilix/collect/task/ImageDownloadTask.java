/*
 * Loads a Bitmap from a URL off the UI thread with GSONFunctions.getBitmapFromURL and delivers it
 * to the callback in onPostExecute, on the UI thread. The constructor stores the context, link and
 * callback. The result is forwarded unchanged, so the callback receives whatever the helper
 * returns.
 */
package com.evrilix.collect.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.evrilix.collect.connection.GSONFunctions;
import com.evrilix.collect.interfaces.ICallback;

/**
 * AsyncTask For Downloading the Image from the Specified Link
 */
public class ImageDownloadTask extends AsyncTask<Void, Void, Bitmap> {

  private Context context;
  private String link;
  private ICallback<Bitmap> responseDataICallback;

  public ImageDownloadTask(Context context, String url, ICallback<Bitmap> responseDataICallback) {
    this.context = context;
    this.link = url;
    this.responseDataICallback = responseDataICallback;
  }

  @Override
  protected Bitmap doInBackground(Void... params) {
    return GSONFunctions.getBitmapFromURL(link, context);
  }

  @Override
  protected void onPostExecute(Bitmap result) {
    super.onPostExecute(result);
    responseDataICallback.getResponse(result);
  }
}
