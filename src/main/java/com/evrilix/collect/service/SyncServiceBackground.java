/*
 * Uploads the answers the current user saved while offline, one at a time and in the order of a
 * per-user index. The index is a JSON list of OfflineResponse entries kept in a per-user "offline"
 * subdirectory. Each entry's stored answer is loaded: an empty object id means the answer is
 * submitted with its file, and otherwise only its edit state is sent. Each network callback moves
 * on to the next position, so only one request is in flight at a time. After each accepted upload,
 * that entry is removed from the index on disk by reading, filtering and rewriting the index.
 */
package com.evrilix.collect.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.kinvey.android.Client;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.helper.Authenticator;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.object.AnswerCallback;
import com.evrilix.collect.object.AnswerEdit;
import com.evrilix.collect.object.OfflineResponse;
import com.evrilix.collect.object.Response;
import com.evrilix.collect.util.Utils;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import retrofit.Callback;
import retrofit.Retrofit;

public class SyncServiceBackground extends IntentService {

  private String TAG = SyncServiceBackground.class.getSimpleName();

  public SyncServiceBackground() {
    super("sync background service");
  }

  @Override protected void onHandleIntent(Intent intent) {
    responseSubmission();
  }

  private void responseSubmission() {

    Client kinveyClient = BootstrapApplication.getInstance().getKinveyService();

    // Both a network connection and an auth token on the client's user are needed; if either is
    // missing, the service logs and stops without reading the index.
    if (Utils.hasConnection() && kinveyClient.user().getAuthToken() != null) {

      // The index lives in a subdirectory named "offline" plus the user id, so user id "u1" reads
      // file "Offline" under "offlineu1".
      String offlineIndexFile = BootstrapApplication.getInstance()
          .readFileSubDirectory("offline"
              + BootstrapApplication.getInstance().getKinveyService().user().getId(),
              "Offline");

      Utils.logDebugMessage("save file android read", offlineIndexFile);

      ArrayList<OfflineResponse> offlineResponses = new ArrayList<>();
      Gson gson = new Gson();

      if (offlineIndexFile != null) {
        if (!offlineIndexFile.isEmpty()) {
          // A TypeToken is needed because the generic element type of the list is erased at
          // runtime and Gson could not rebuild OfflineResponse items without it.
          Type type = new TypeToken<ArrayList<OfflineResponse>>() {
          }.getType();
          offlineResponses = gson.fromJson(offlineIndexFile, type);
        } else {
          stopSelf();
        }
      } else {
        stopSelf();
      }

      if (offlineResponses != null) {
        if (offlineResponses.size() > 0) {
          // Only position 0 is started here; every later position is started by uploadResponse
          // itself or by the upload callbacks.
          uploadResponse(offlineResponses, 0);
        } else {
          stopSelf();
          Utils.logErrorMessage("submit error:", "size zero");
        }
      } else {
        stopSelf();
      }
    } else {
      Utils.logErrorMessage(TAG, "no internet");
      stopSelf();
    }
  }

  /**
   * Handles the entry at pos and ends the run once pos reaches the size. An entry with missing or
   * empty answer data is skipped at once with a direct call for pos + 1. Otherwise the request
   * callback advances the walk. With three entries where entry 1 has no data: 0 uploads, its
   * callback calls 1, that skips to 2, 2 uploads, and its callback calls 3, which stops.
   */
  private void uploadResponse(final ArrayList<OfflineResponse> offlineResponses, final int pos) {

    if (pos < offlineResponses.size()) {

      Utils.logDebugMessage(TAG, "response type: " + offlineResponses.get(pos).getResponseType());

      String dataFromIndex = ResponseHelper.readResponseFromAnswersFolder(
          offlineResponses.get(pos).getAnswerId());

      File file = ResponseHelper.getFileFromAnswerFolder(
          offlineResponses.get(pos).getAnswerId());

      Gson gson = new Gson();

      if (dataFromIndex != null && !dataFromIndex.isEmpty()) {

        // A lenient reader lets Gson accept answer JSON that is not strictly well formed.
        JsonReader jsonReader = new JsonReader(new StringReader(dataFromIndex));
        jsonReader.setLenient(true);
        Response answers = gson.fromJson(jsonReader, Response.class);

        // An empty object id marks an answer the server does not yet hold, so it is submitted new;
        // any other value means it is sent as an edit of that server record.
        if (answers.getObjectId().isEmpty()) {
          saveResponse(file, answers, pos, offlineResponses);
        } else {
          updateResponse(answers, pos, offlineResponses);
        }
      } else {
        uploadResponse(offlineResponses, pos + 1);
      }
    } else {
      stopSelf();
    }
  }

  /**
   * @param responseInFile file response.
   */
  private void saveResponse(File file, final Response responseInFile, final int pos,
      final ArrayList<OfflineResponse> offlineResponses) {

    // Sends the response id and its answer file to the "answer" endpoint; the shared callback
    // decides whether the index entry is dropped.
    RestClient restClient = new RestClient("answer");
    restClient.get()
        .submitAnswerEndPoint(ResponseHelper.getHashMap(responseInFile.getResponseId(), file),
            Authenticator.getAuthToken())
        .enqueue(uploaded(responseInFile, pos, offlineResponses));
  }

  /**
   * Sends the edit of a response the server already holds (its _id): its state, such as iA false for
   * the old copy of an edited response.
   */
  private void updateResponse(final Response responseInFile, final int pos,
      final ArrayList<OfflineResponse> offlineResponses) {

    // Only the object id, response id, family id and active flag are copied, so an update changes
    // the server record's state, not its answer content.
    AnswerEdit answerEdit = new AnswerEdit();
    answerEdit.setObjectId(responseInFile.getObjectId());
    answerEdit.setResponseId(responseInFile.getResponseId());
    answerEdit.setResponseFamilyId(responseInFile.getResponseFamilyId());
    answerEdit.setActive(responseInFile.isActive());

    new RestClient("answer").get()
        .updateAnswerEndPoint(responseInFile.getObjectId(), Authenticator.getContentType(),
            Authenticator.getAuthToken(), answerEdit)
        .enqueue(uploaded(responseInFile, pos, offlineResponses));
  }

  /**
   * Builds the callback shared by submit and update. The index entry is removed only for status
   * 200 or 201 with a body carrying a non-empty id. Any other status or a network failure leaves
   * the entry in the on-disk index, so it is retried on a later run.
   */
  private Callback<AnswerCallback> uploaded(final Response responseInFile, final int pos,
      final ArrayList<OfflineResponse> offlineResponses) {
    return new Callback<AnswerCallback>() {
      @Override public void onResponse(retrofit.Response<AnswerCallback> response,
          Retrofit retrofit) {

        if ((response.code() == 201) || response.code()
            == 200) {
          if (response.body() != null && !response.body().getId().isEmpty()) {
            responseSubmitted(responseInFile);
          }
        } else {
          Utils.logErrorMessage(TAG, "save response code: " + response.code());
        }

        // The walk advances whatever the outcome, so one rejected answer does not block the ones
        // after it.
        uploadResponse(offlineResponses, pos + 1);
      }

      @Override public void onFailure(Throwable t) {
        uploadResponse(offlineResponses, pos + 1);
        Utils.logErrorMessage(TAG, t.toString());
      }
    };
  }

  /**
   * @param param response sent to server.
   */
  private void responseSubmitted(Response param) {

    // The index is read again from disk rather than taken from the list being walked, so the
    // positions of that in-memory list stay stable while entries are removed from the file.
    String dataFromIndex = ResponseHelper.readResponseFromOfflineFolder(
        "offline"
            + BootstrapApplication.getInstance().getKinveyService().user().getId());

    ArrayList<OfflineResponse> offlineResponses = new ArrayList<>();
    Gson gson = new Gson();

    if (dataFromIndex != null && !dataFromIndex.isEmpty()) {
      Type type = new TypeToken<ArrayList<OfflineResponse>>() {
      }.getType();

      offlineResponses = gson.fromJson(dataFromIndex, type);
    }

    if (offlineResponses != null) {
      if (offlineResponses.size() > 0) {
        Iterator<OfflineResponse> offlineResponseIterator = offlineResponses.iterator();
        while (offlineResponseIterator.hasNext()) {
          OfflineResponse offlineInner = offlineResponseIterator.next();
          // An entry matches by the response id or the server object id, ignoring case, so an
          // index id "ABC" matches a response id "abc".
          if (offlineInner.getAnswerId().equalsIgnoreCase(param.getResponseId())) {
            offlineResponseIterator.remove();
          }

          if (offlineInner.getAnswerId().equalsIgnoreCase(param.getObjectId())) {
            offlineResponseIterator.remove();
          }
        }
      }
    }

    // The whole filtered list replaces the stored index for this user.
    String strData = gson.toJson(offlineResponses);

    Utils.logDebugMessage(TAG, "offline index value: " + strData);
    ResponseHelper.saveResponseInOfflineFolder(
        "offline"
            + BootstrapApplication.getInstance().getKinveyService().user().getId(), strData);
  }
}
