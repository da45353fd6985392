/*
 * Re-uploads answers the server reports as failed for the current user. The user id is posted to
 * the "survey" API, and a 200 reply's list is handed to a sequential walk. For each failed entry,
 * the walk submits the local answer file with that response id to the "answer" API. Each step runs
 * only after the previous request's callback or a skip, and the service stops once the index
 * passes the end of the list.
 */
package com.evrilix.collect.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.helper.Authenticator;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.object.AnswerCallback;
import com.evrilix.collect.object.FailedResponse;
import com.evrilix.collect.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class UploadResponseIfFoundInCollection extends IntentService {

  public UploadResponseIfFoundInCollection() {
    // TAG can be used in the constructor because it is a static field, which is initialized when
    // the class loads, before any instance is built.
    super(TAG);
  }

  public static final String TAG = UploadResponseIfFoundInCollection.class.getSimpleName();

  @Override protected void onHandleIntent(Intent intent) {

    JsonObject params = new JsonObject();
    params.addProperty("user_id",
        BootstrapApplication.getInstance().getKinveyService().user().getId());

    RestClient restClient = new RestClient("survey");
    restClient.get()
        .fetchFailedResponses(Authenticator.getEnv(), Authenticator.getContentType(),
            Authenticator.getAuthToken(), params)
        .enqueue(new Callback<ArrayList<FailedResponse>>() {
          @Override public void onResponse(Response<ArrayList<FailedResponse>> response,
              Retrofit retrofit) {
            // Only status 200 passes the list on; any other code is logged together with the error
            // body text when there is one. Reading that body can throw IOException, which is also
            // logged.
            if (response.code() == 200) {
              Utils.logDebugMessage(TAG, "success");
              syncfiles(response.body());
            } else {
              try {
                Utils.logErrorMessage(TAG,
                    "error message: " + response.code() + (response.errorBody() != null ? response.errorBody().string() : ""));
              } catch (IOException e) {
                e.printStackTrace();
                Utils.logErrorMessage(TAG, "error message: " + response.code() + e.toString());
              }
            }
          }

          @Override public void onFailure(Throwable t) {
            Utils.logErrorMessage(TAG, "error message: " + t.toString());
          }
        });
  }

  /**
   * @param body fetch files.
   */

  private void syncfiles(ArrayList<FailedResponse> body) {

    int size = body.size();
    // An empty list stops the service at once instead of starting a walk.
    if (size > 0) {
      uploadResponse(body, 0);
    } else {
      stopService();
    }
  }

  private void stopService() {
    stopSelf();
  }

  /**
   * Handles the failed response at index i, and each path calls it again with i + 1 until i
   * reaches the size.
   */
  private void uploadResponse(final ArrayList<FailedResponse> body, final int i) {

    // all failed responses have been handled
    if (i >= body.size()) {
      stopService();
      return;
    }

    String id = body.get(i).getResponseId();
    File file = ResponseHelper.getFileFromAnswerFolder(id);
    // A failed response with no local answer file cannot be re-sent, so it is logged and skipped
    // at once.
    if (file == null) {
      Utils.logErrorMessage(TAG, "no answer file: " + id);
      uploadResponse(body, i + 1);
      return;
    }

    RestClient restClient = new RestClient("answer");
    restClient.get()
        .submitAnswerEndPoint(ResponseHelper.getHashMap(id, file), Authenticator.getAuthToken())
        .enqueue(new Callback<AnswerCallback>() {
          @Override public void onResponse(Response<AnswerCallback> response,
              Retrofit retrofit) {

            // Success leaves no local record to update; only other status codes are logged, and
            // either way the next index is requested.
            if ((response.code() == 201) || response.code()
                == 200) {
              if (response.body() != null && !response.body().getId().isEmpty()) {
              }
            } else {
              Utils.logErrorMessage(TAG, "save response code: " + response.code());
            }

            uploadResponse(body, i + 1);
          }

          @Override public void onFailure(Throwable t) {
            // A network failure also moves on, so one unreachable request does not halt the
            // remaining uploads.
            uploadResponse(body, i + 1);
            Utils.logErrorMessage(TAG, t.toString());
          }
        });
  }
}
