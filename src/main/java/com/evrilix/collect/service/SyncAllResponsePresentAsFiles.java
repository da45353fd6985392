/*
 * Uploads saved survey responses from the Answers folder on external storage, one file at a time,
 * through a chain of asynchronous Retrofit calls. onHandleIntent first asks the server whether
 * sync is required for the current user; only a state of active leads to checkForResponses, which
 * reports every UUID-named file and, once the server accepts that list, starts uploadResponse at
 * index 0. uploadResponse skips files that already have a ResponseStatus row in Realm and hands
 * the rest to saveResponse, whose callback moves to the next index whatever the outcome; the chain
 * ends with stopSelf.
 */
package com.evrilix.collect.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kinvey.android.Client;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.helper.Authenticator;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.object.ResponseStatus;
import com.evrilix.collect.util.DeviceUtils;
import com.evrilix.collect.util.Utils;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SyncAllResponsePresentAsFiles extends IntentService{


    public static final String TAG = SyncAllResponsePresentAsFiles.class.getSimpleName();
    /**
     * Created in checkForResponses and read by saveResponse, which is reached only after
     * checkForResponses has run.
     */
    private Gson gson;
    public SyncAllResponsePresentAsFiles() {
        super(TAG);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if(Utils.hasConnection()){

            final Client client = BootstrapApplication.getInstance().getKinveyService();

            JsonObject jsonObject = new JsonObject();

            jsonObject.addProperty("uI",client.user().getId());
            jsonObject.addProperty("state","active");

            // Any name other than answer or monitor makes RestClient use its ROOT base URL, so
            // this call and the later uploads all go there.
            new RestClient("response_sync_required").get()
                    .checkResponseSyncRequired(Authenticator.getEnv(),Authenticator.getContentType(),Authenticator.getAuthToken(),jsonObject)
                    .enqueue(new Callback<JsonArray>() {
                        @Override
                        public void onResponse(Response<JsonArray> response, Retrofit retrofit) {
                            // Proceeds only on HTTP 200 with a non-empty array whose first element
                            // has a state field equal to active, ignoring case; for example
                            // [{"state":"Active"}] passes, while [] or a 204 with no body is only
                            // logged.
                            if(response.code() == 200 && response.body() != null && response.body().size() > 0 && response.body().get(0) != null &&  response.body().get(0).getAsJsonObject().get("state").getAsString().equalsIgnoreCase("active")){

                                Utils.logDebugMessage(TAG,"state:  "+response.body().get(0).getAsJsonObject().get("state").getAsString());

                                checkForResponses(client);

                            }else{
                                // errorBody().string() can throw IOException, hence the try;
                                // without an error body the status code is logged instead.
                                try {
                                    Utils.logErrorMessage(TAG,"error: "+(response.errorBody() != null ? response.errorBody().string() : response.code()));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Utils.logErrorMessage(TAG,"error: "+e.toString());

                                }
                            }

                        }

                        @Override
                        public void onFailure(Throwable t) {

                            Utils.logErrorMessage(TAG,"error:  "+t.toString());

                        }
                    });


        }else{
            // With no connection nothing is queued and the service stops at once.
            stopSelf();
        }
    }

    private void checkForResponses(Client client) {

        gson = new Gson();
        String path = Environment.getExternalStorageDirectory().toString() + "/Collect/Answers";

        Utils.logDebugMessage("Files", "Path: " + path);

        File directory = new File(path);

        File[] files = directory.listFiles();

        // listFiles() returns null when the folder does not exist
        if (files == null) {
            files = new File[0];
        }

        Utils.logDebugMessage("Files", "Size: "+ files.length);

        final ArrayList<String> filenew = new ArrayList<>();

        JsonArray array = new JsonArray();

        for (int i = 0; i < files.length; i++)
        {
            String fileName = files[i].getName();

            Utils.logDebugMessage("Files", "FileName:" + fileName);

            // Pattern.matches needs the whole name to match the 8-4-4-4-12 hex form, so
            // 3f2a9c10-4b1d-4e2f-9a7b-0c1d2e3f4a5b is kept while the same name with a .json
            // suffix, or any other file, is skipped.
            if(Pattern.matches("[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}",fileName)){

                filenew.add(fileName);

                array.add(fileName);

            }

        }


        JsonObject data = new JsonObject();

        data.add("files",array);
        // The list goes out with the user id under uI and the device id under dI; an empty files
        // array is still sent when nothing matched.
        data.addProperty("uI",client.user().getId());
        data.addProperty("dI", DeviceUtils.getDeviceId(getApplicationContext()));

        Utils.logDebugMessage(TAG," json object: "+data);

        Utils.logDebugMessage(TAG," env: "+Authenticator.getEnv());


        new RestClient("all_response").get()
                    .syncAllResponseFilenames(Authenticator.getEnv(),Authenticator.getContentType(),Authenticator.getAuthToken(),data)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Response<JsonObject> response, Retrofit retrofit) {
                            // Uploads start only after the server returns 200 or 201 for the file
                            // list; any other code or a network failure is logged and no file is
                            // uploaded.
                            if(response.code() == 200 || response.code() == 201){

                                Utils.logDebugMessage(TAG," response: "+response.code());

                                    uploadResponse(filenew,0);

                            }else{
                                try {
                                    Utils.logErrorMessage(TAG,"error:  "+(response.errorBody() != null ? response.errorBody().string() : response.code()));
                                } catch (IOException e) {
                                    Utils.logErrorMessage(TAG,"error:  "+e.toString());
                                    e.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public void onFailure(Throwable t) {

                            Utils.logErrorMessage(TAG,"error:  "+t.toString());

                        }
                    });

    }

    /**
     * Walks filenew from index i by recursion: each call handles one file, then either moves to i
     * + 1 or, past the last index, stops the service. For a file that already has a ResponseStatus
     * the next index is handled in the same call; for a new one the next step happens in
     * saveResponse's callback. With three files where only the second has a status, the steps run
     * 0 (upload), 1 (skip), 2 (upload), 3 (stopSelf).
     */
    public void uploadResponse(ArrayList<String> filenew,int i) {

        int n = filenew.size();

        if (i < n) {

            Realm realm = Realm.getDefaultInstance();
            ResponseStatus status = realm.where(ResponseStatus.class).equalTo("responseId", filenew.get(i)).findFirst();
            realm.close();

            if (status == null) {

                Utils.logDebugMessage(TAG, "response status: null");

                saveResponse(filenew, i);

            } else {

                Utils.logDebugMessage(TAG, "response status: not null");

                uploadResponse(filenew, i + 1);
            }


        } else {

            stopSelf();

        }

    }

    private void saveResponse(final ArrayList<String> filenew, final int i) {

        String responseString = ResponseHelper.readResponseFromAnswersFolder(filenew.get(i));

        JsonElement json = gson.fromJson(responseString,JsonElement.class);

        JsonObject jsonObject = json.getAsJsonObject();

        new RestClient("all_response").get()
                .syncAllResponse(Authenticator.getEnv(),Authenticator.getContentType(),Authenticator.getAuthToken(),jsonObject)
                .enqueue(new Callback<com.evrilix.collect.object.Response>() {
                    @Override
                    public void onResponse(Response<com.evrilix.collect.object.Response> response, Retrofit retrofit) {
                        // Success needs 200 or 201 and a parsed body, because the status row takes
                        // its id from that body.
                        if((response.code() == 200 || response.code() == 201) && response.body() != null){

                            Realm realm = Realm.getDefaultInstance();

                            realm.beginTransaction();

                            ResponseStatus status = new ResponseStatus();

                            Utils.logDebugMessage(TAG,"response id: "+response.body().getResponseId());

                            // The row is keyed by the id the server returns, while uploadResponse
                            // looks rows up by file name, so a later run skips this file only when
                            // the two are equal.
                            status.setResponseId(response.body().getResponseId());
                            status.setStatus(true);

                            realm.copyToRealmOrUpdate(status);

                            realm.commitTransaction();

                            realm.close();

                            Utils.logDebugMessage(TAG," json response ");

                            uploadResponse(filenew, i + 1);



                        }else{
                            try {
                                Utils.logErrorMessage(TAG,"error response:  "+(response.errorBody() != null ? response.errorBody().string() : response.code()));
                            } catch (IOException e) {
                                Utils.logErrorMessage(TAG,"error response:  "+e.toString());
                                e.printStackTrace();
                            }

                            // A failed upload records no status, so the file is tried again on a
                            // later run, and the chain still moves on so one bad file does not
                            // block the rest.
                            uploadResponse(filenew, i + 1);

                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        uploadResponse(filenew, i + 1);

                        Utils.logErrorMessage(TAG,"error: "+t.toString());

                    }
                });


    }




}
