/*
 * Fetches text from a URL off the UI thread through GSONFunctions.getGSONFromURL and passes it to
 * the callback in onPostExecute, on the UI thread. The task is built with a context, link and
 * callback and then executed. doInBackground logs the link and context before the fetch, and
 * whatever the fetch returns is forwarded unchanged.
 */
package com.evrilix.collect.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evrilix.collect.connection.GSONFunctions;
import com.evrilix.collect.interfaces.ICallback;

/**
 * AsyncTask for fetching the response text from the specified link
 */
public class FileDownloadTask extends AsyncTask<Void, Void, String> {

  private Context context;
  private String link;
  private ICallback<String> responseDataICallback;

  public FileDownloadTask(Context context, String url, ICallback<String> responseDataICallback) {
    this.context = context;
    this.link = url;
    this.responseDataICallback = responseDataICallback;
  }

  @Override
  protected String doInBackground(Void... params) {
    Log.d("TAG", "Link Passed is " + link);
    Log.d("TAG", "Context " + context);
    return GSONFunctions.getGSONFromURL(link, context);
  }

  @Override
  protected void onPostExecute(String result) {
    super.onPostExecute(result);
    responseDataICallback.getResponse(result);
  }
}
