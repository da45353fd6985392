/*
 * Builds a survey response from answers held in static maps on ResponseHelper and
 * QuestionListActivity, writes it as JSON to the Answers folder and upserts a matching entry in a
 * per-user offline index file. The public saveResponse copies its arguments into fields, then an
 * AsyncTask builds and writes the response on a pool thread. Back on the UI thread it dismisses
 * the progress dialog, optionally opens an SMS composer, ends the activity, starts the sync
 * service when connected, and for edits marks the earlier version inactive. The activity passed in
 * must be a QuestionListActivity, since several steps cast it.
 */
package com.evrilix.collect.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kinvey.android.Client;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.object.Answer;
import com.evrilix.collect.object.DateTime;
import com.evrilix.collect.object.FlaggedQuestion;
import com.evrilix.collect.object.Monitor;
import com.evrilix.collect.object.OfflineResponse;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.object.Response;
import com.evrilix.collect.object.ResponseIndex;
import com.evrilix.collect.object.SMS;
import com.evrilix.collect.object.Surveys;
import com.evrilix.collect.object.TabularAnswer;
import com.evrilix.collect.service.SyncServiceBackground;
import com.evrilix.collect.util.TimeUtils;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.DraftResponseActivity;
import com.evrilix.collect.view.activity.QuestionListActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class SaveResponseFile {
    private ProgressDialog loading;
    private Context context;
    private Activity activity;
    private String surveyId;
    private String valueSelected;
    private String surveyRevId;
    private Client kinveyClient;
    private Gson gson;
    private boolean edit;
    private String primaryId;
    private boolean pause;
    private boolean isSMS;
    private SMS sms;
    private String responseParentId;
    private ArrayList<Double> location;
    private String responseId;
    /**
     * Index of a paused survey to remove after saving; -1 means there is none.
     */
    private int autoPosition;
    /**
     * Stays empty when the question list has no monitor question, which makes the saved monitor
     * value empty too.
     */
    private String monitorQuestionId = "";
    private String TAG = SaveResponseFile.class.getSimpleName();

    public SaveResponseFile(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        gson = new Gson();

    }


    /**
     * Fills the SMS template from the answers and opens a composer when a recipient number was
     * answered. For example, text "Hi *q1*" with q1 answered "Ann" becomes "Hi Ann". If there is
     * no number or no telephony, it opens drafts when paused and then ends the activity.
     */
    public void sendSMS(Activity activity, Response response, SMS sms, boolean pause) {
        ArrayList<Answer> answerPairs = response.getQA();

        String text = sms.getText();
        String phoneNumber = "";

        for (int i = 0; i < answerPairs.size(); i++) {

            String id = answerPairs.get(i).getqId();

            // The recipient is the answer whose question id matches the receipt id, ignoring case;
            // if several match, the last one wins.
            if (sms.getReceipt().equalsIgnoreCase(id)) {

                phoneNumber = answerPairs.get(i).getAnswerText();
            }
            // Every answer fills its *id* placeholder, including the one that supplied the phone
            // number.
            text = text.replace("*" + id + "*", answerPairs.get(i).getAnswerText());
        }


        if (!phoneNumber.isEmpty()) {
            // On devices without telephony the composer is not opened; the user gets a toast
            // instead.
            if (activity.getBaseContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                sendSMS(activity, phoneNumber, text);
            } else {
                Utils.showCenteredToast2(activity, "SMS Service not supported!");
                if (pause) {
                    Utils.startActivity(activity, DraftResponseActivity.class);
                }
                endActivity(activity);
            }


        } else {
            if (pause) {
                Utils.startActivity(activity, DraftResponseActivity.class);
            }
            endActivity(activity);
        }


    }


    /**
     * Requires the activity to be a QuestionListActivity; every path that finishes a save ends
     * here.
     */
    private void endActivity(Activity activity) {
        ((QuestionListActivity) activity).finishActivity();
    }

    /**
     * Opens the SMS app through an smsto: URI with the number and body as extras, so the user
     * still sends the message. The activity ends whether or not the intent starts.
     */
    private void sendSMS(Activity activity, String phoneNo, String sms) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("address", phoneNo);
            intent.putExtra("sms_body", sms);
            intent.setData(Uri.parse("smsto:" + phoneNo));
            activity.startActivity(intent);

        } catch (Exception e) {
            Toast.makeText(activity, "SMS failed, please try again later!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        endActivity(activity);
    }

    /**
     * Stores every argument in fields because the background task and its helpers read them there
     * rather than receiving them as parameters. The Answers subdirectory is created before the
     * background write needs it.
     */
    public void saveResponse(String valueSelected, ArrayList<Question> questions, long timeTaken,
                             ProgressDialog loading, String surveyId,
                             boolean edit, String primaryId,
                             boolean pause, String surveyRevId,
                             int autoPosition, boolean isSMS, SMS sms,
                             String responseId, String responseParentId, ArrayList<Double> location) {
        this.loading = loading;
        this.surveyId = surveyId;
        this.valueSelected = valueSelected;
        this.surveyRevId = surveyRevId;
        kinveyClient = BootstrapApplication.getInstance().getKinveyService();
        this.edit = edit;
        this.primaryId = primaryId;
        this.pause = pause;
        this.autoPosition = autoPosition;
        this.sms = sms;
        this.isSMS = isSMS;
        this.responseParentId = responseParentId;
        this.location = location;
        this.responseId = responseId;
        monitorQuestionId = QuestionHelper.getMonitorId(questions);
        BootstrapApplication.getInstance().createSubDir("Answers");
        saveResponse(questions, timeTaken);
    }

    /**
     * File work runs in doInBackground off the UI thread; onPostExecute handles the UI and service
     * steps on the UI thread. The thread-pool executor lets this task run alongside other
     * AsyncTasks instead of queueing behind them.
     */
    private void saveResponse(final ArrayList<Question> questions, final long timeTaken) {
        new AsyncTask<Void, Void, Response>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected Response doInBackground(Void... params) {
                // getQAPair runs before initialiseResponse, so ResponseHelper.mAPair has already
                // been filled when initialiseResponse reads it.
                Response response = initialiseResponse(getQAPair(questions), timeTaken);
                saveResponseToFileSystemAndAddToIndexFile(response);
                return response;
            }

            @Override
            protected void onPostExecute(Response response) {
                super.onPostExecute(response);
                responseSubmitted(response);

                if (Utils.hasConnection()) {
                    startSyncService();
                }

                // The previous version is deactivated only after the new response has been written
                // and indexed.
                if (edit) {
                    saveEditResponse(response.getResponseParentId(), response.getPrimaryId(), response.getResponseFamilyId());

                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Assembles the response from instance fields, static state on ResponseHelper and
     * QuestionListActivity, and shared preferences. Depending on the edit flag, it sets the
     * primary id, flag state, media flag and monitor value.
     */
    private Response initialiseResponse(ArrayList<Answer> answers, long timeTaken) {
        Response response = new Response();
        response.setSurveyId(surveyId);
        response.setQa(answers);
        response.setmAPair(ResponseHelper.mAPair);
        response.setResponseParentId(responseParentId);
        response.setTimeTaken((double) timeTaken);
        response.setRelativeParentId(ResponseHelper.answerId);
        response.setPosition(ResponseHelper.pos);
        response.setResponseFamilyId(((QuestionListActivity) activity).responseFamilyId);
        // With three drafts, a new response records "2" and an edited one records "3".
        if (!edit) {
            response.setDraftCount(String.valueOf(SurveyHelper.getDraftSize() - 1));
        } else {
            response.setDraftCount(String.valueOf(SurveyHelper.getDraftSize()));
        }
        response.setOfflineCount(String.valueOf(ResponseHelper.getOfflineCount()));
        response.setFlagResponseCount(String.valueOf(ResponseHelper.getFlaggedCount()));
        response.setLogs(((QuestionListActivity) activity).logs);
        response.setAppArray(((QuestionListActivity) activity).appVersionArray);
        response.setSurveyRevArray(((QuestionListActivity) activity).surveyRevArrayId);
        response.setIsMediaEnabled(((QuestionListActivity) activity).isMediaEnabled);
        response.setIsForceSave(((QuestionListActivity) activity).forceSave);
        String orgId = Utils.getSharedPreferences(context, "orgId");
        response.setOrgId(orgId);
        // A non-empty incoming id is reused. A null or empty id is replaced by a random UUID that
        // is also stored in the field, so later file names and index entries use the same id.
        if (responseId != null) {
            if (!responseId.isEmpty()) {
                response.setResponseId(responseId);
            } else {
                responseId = java.util.UUID.randomUUID().toString();
                response.setResponseId(responseId);
            }
        } else {
            responseId = java.util.UUID.randomUUID().toString();
            response.setResponseId(responseId);
        }


        // Edits keep their primary id and are flagged only when valueSelected is "flag", ignoring
        // case; new responses always get primary id "0" and are never flagged.
        if (edit) {
            response.setPrimaryId(primaryId);
            if (valueSelected.equalsIgnoreCase("flag")) {
                response.setResponseFlagged("true");
            } else {
                response.setResponseFlagged("false");
            }
            response.setMediaUpdated(((QuestionListActivity) activity).mediaUpdated);
        } else {
            response.setPrimaryId("0");
            response.setResponseFlagged("false");
            response.setMediaUpdated(false);
        }


        response.setSurveyRevId(surveyRevId);
        response.setOfflineResponse(Utils.hasConnection());
        response.setActive(true);
        response.setFlag(false);
        response.setDateCreatedISO(TimeUtils.getISODate());
        response.setFlagUserId("");
        response.setDeviceId(Utils.getSharedPreferences(context, "deviceId"));
        response.setUserId(kinveyClient.user().getId());
        response.setMonitorBaseId(QuestionListActivity.monitorBaseId);
        response.setMonitorHashMap((HashMap) QuestionListActivity.monitorValue);
        response.setMapLocation(new ArrayList<>(ResponseHelper.mapLocations.values()));
        // Geo coordinates are only set when a location was passed; otherwise the field keeps
        // whatever default Response has.
        if (location != null) {
            response.setGeoCoord(location);
        }

        if (monitorQuestionId.isEmpty()) {
            response.setMonitorValue("");
        } else {

            // Edits reuse the static QuestionListActivity.mon. New responses parse the stored
            // monitor JSON into a Monitor and flatten it with getMonitor.
            if (edit) {
                response.setMonitorValue(QuestionListActivity.mon);

            } else {

                if (QuestionListActivity.monitorValue.get(monitorQuestionId) != null) {
                    // A stored but empty monitor string leaves the monitor value unset rather than
                    // setting it to an empty string.
                    if (!QuestionListActivity.monitorValue.get(monitorQuestionId).isEmpty()) {
                        String s = QuestionListActivity.monitorValue.get(monitorQuestionId);
                        Gson gson = new Gson();
                        Utils.logDebugMessage(TAG, "response monitor value : " + s);
                        Utils.logDebugMessage(TAG, "response monitor value converted: " + getMonitor(gson.fromJson(s, Monitor.class)));
                        response.setMonitorValue(getMonitor(gson.fromJson(s, Monitor.class)));
                    }
                } else {
                    response.setMonitorValue("");
                }
            }


        }
        // Any failure while reading the package version name stores an empty string instead.
        try {
            response.setAppVersion(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (Exception e) {
            response.setAppVersion("");
        }

        // Overwrites the value taken from ResponseHelper.answerId above, so the saved response
        // carries an empty relative parent id.
        response.setRelativeParentId("");
        DateTime dt = TimeUtils.getDateTimeUTC();
        response.setDateCreated(dt);
        return response;
    }

    /**
     * Builds one string from the survey's unique questions. Each question adds its alias with no
     * separator, then a space and its answer text. For example, Name/Ann and Age/30 give "Name
     * AnnAge 30". If the survey is not found, unique data is not set at all; if the string stays
     * empty, an empty list is stored.
     */
    private void setResponseUniqueIdentifiers(OfflineResponse offlineResponse, Response response) {

        ArrayList<String> uniqueValues = new ArrayList<>();
        Surveys surveys = SurveyHelper.getSurveyFromMotherList(response.getSurveyId());
        if (surveys != null) {
            String value = "";

            if (surveys.getResponseNote() != null && surveys.getResponseNote().getUniqueQuestions() != null) {
                Utils.logDebugMessage(TAG, "set unique data size: flagged note is not null");

                for (int j = 0; j < surveys.getResponseNote().getUniqueQuestions().size(); j++) {
                    String id = surveys.getResponseNote().getUniqueQuestions().get(j).getQuestionId();
                    String header = surveys.getResponseNote().getUniqueQuestions().get(j).getContext();
                    Utils.logDebugMessage(TAG, "set unique data size: unique questions loop");
                    Question question = QuestionHelper.getQuestionById(surveys.getQuestions(), id);
                    if (question != null) {
                        String alias = question.getAlias();
                        if (!alias.isEmpty()) {
                            value = value + alias;
                        }
                    }
                    Answer answerPair = null;
                    TabularAnswer answerTabularPair = null;

                    // A non-empty header means the answer lives in the matrix pairs, looked up by
                    // question id and header; otherwise the plain question-answer pairs are
                    // searched.
                    if (header != null) {
                        if (!header.isEmpty()) {
                            answerTabularPair = ResponseHelper.getMAPAirById(response.getmAPair(), id, header);
                        } else {
                            answerPair = ResponseHelper.getQAPAirById(response.getQA(), id);

                        }
                    } else {
                        answerPair = ResponseHelper.getQAPAirById(response.getQA(), id);
                    }

                    if (answerPair != null) {
                        value += " " + answerPair.getAnswerText();
                    }

                    if (answerTabularPair != null) {
                        value += " " + answerTabularPair.getAnswerText();
                    }
                }


                Utils.logDebugMessage(TAG, "set unique data size: unique values: " + value);
                if (!value.isEmpty())
                    uniqueValues.add(value);
            }

            offlineResponse.setUniqueData(uniqueValues);
        }
    }


    /**
     * Writes the answer file first and then updates the offline index with the same object. The
     * paused draft is removed only when autoPosition is not -1.
     */
    private void saveResponseToFileSystemAndAddToIndexFile(final Response response) {
        Response r = saveResponseAsFile(response);
        saveOfflineResponse(r);
        if (autoPosition != -1) {
            ResponseHelper.removePausedSurvey(context, autoPosition, kinveyClient);

        }

    }


    /**
     * Loads the earlier version, fills an empty response or family id, marks it inactive, then
     * rewrites its index entry (type "1") and its file. The rest depends on valueSelected: "flag"
     * drops it from the flag index, "offline" triggers sync when connected, and "online" drops it
     * from the online index.
     */
    private void saveEditResponse(String responseParentId, String primaryId, String responseFamilyId) {

        // The arguments are passed crosswise: primaryId fills getResponseById's objectId and
        // responseParentId fills its primaryId.
        Response response = getResponseById(primaryId, responseParentId, valueSelected);

        if (response != null) {
            if (response.getResponseId().isEmpty()) {
                response.setResponseId(responseParentId);
            }
            if (response.getResponseFamilyId().isEmpty()) {
                response.setResponseFamilyId(responseFamilyId);
            }
            response.setActive(false);
            saveOfflineResponse(response);
            saveResponseAsFile(response);
            if (valueSelected.equalsIgnoreCase("flag")) {
                deleteFlagResponseFile(response);
            }

            if (valueSelected.equalsIgnoreCase("offline")) {
                if (Utils.hasConnection()) {
                    startSyncService();
                }
            }

            if (valueSelected.equalsIgnoreCase("online")) {
                deleteOnlineResponseFromFile(response);
            }

        }
    }


    /**
     * Dismisses the dialog before leaving the screen. The SMS path handles drafts and ending the
     * activity itself. The confirmation toast uses the stored context, so it still shows after the
     * activity finishes.
     */
    private void responseSubmitted(Response response) {
        loading.cancel();

        if (isSMS) {
            sendSMS(activity, response, sms, pause);
        } else {
            if (pause) {
                Utils.startActivity(activity, DraftResponseActivity.class);
            }
            endActivity(activity);
        }

        Utils.showCenteredToast2(context, context.getString(R.string.response_confirmation_message));


    }


    /**
     * Produces one Answer per question in list order; a question is minor when its type is "mg",
     * ignoring case. When minor questions exist, their extra pairs are appended, and the shared
     * mAPair list is built only if it is null or empty, so a filled one is kept.
     */
    private ArrayList<Answer> getQAPair(ArrayList<Question> questions) {
        ArrayList<Answer> qa = new ArrayList<>();


        for (int i = 0; i < questions.size(); i++) {
            String id = questions.get(i).getObjectId();
            boolean optional = !(questions.get(i).isMandatory());
            boolean minor = questions.get(i).getType().equalsIgnoreCase("mg");

            String answer = getAnswer(id, optional, minor);
            qa.add(getQaPair(answer, id));
        }
        if (QuestionHelper.checkIfMinorQuestionExits(questions)) {
            qa.addAll(QuestionHelper.setQAPair(context, questions));

            if (ResponseHelper.mAPair == null) {
                QuestionHelper.setMAPair(context, questions);
            } else {
                if (ResponseHelper.mAPair.isEmpty()) {
                    QuestionHelper.setMAPair(context, questions);
                }
            }
        }

        return qa;
    }


    /**
     * Option ids and option codes are attached only when the static maps hold an entry for this
     * question.
     */
    private Answer getQaPair(String answer, String id) {
        Answer qaP = new Answer();
        qaP.setAnswerText(answer);
        qaP.setqId(id);

        if (QuestionListActivity.optionIds.get(id) != null)
            qaP.setOptionIds(QuestionListActivity.optionIds.get(id));

        if (QuestionListActivity.optionCode.get(id) != null)
            qaP.setOptionCodes(QuestionListActivity.optionCode.get(id));

        qaP.setdB(getAnswerBy(id));
        qaP.setTimeAnswered(ResponseHelper.getTimeStamp(id));
        return qaP;

    }


    /**
     * Returns an empty string both when no entry exists and when the entry is empty.
     */
    private String getAnswerBy(String id) {
        if (ResponseHelper.answerBy.get(id) != null) {
            if (!ResponseHelper.answerBy.get(id).isEmpty())
                return ResponseHelper.answerBy.get(id);
        }

        return "";
    }


    // On a forced save, unanswered questions are stored as "."
    private String getAnswer(String id, boolean isOptional, boolean minor) {
        // A non-empty stored answer always wins. A stored empty answer stays empty unless the save
        // is forced. An unanswered mandatory "mg" question becomes "minor Survey" when not forced.
        // An unanswered mandatory non-minor question stays empty even on a forced save.
        String answer = "";
        if (((QuestionListActivity) activity).forceSave) {
            answer = ".";
        }
        if (ResponseHelper.answerMap.get(id) != null) {
            answer = ResponseHelper.answerMap.get(id);
            if (answer.isEmpty()) {

                if (((QuestionListActivity) activity).forceSave) {
                    answer = ".";

                }
            }
        } else {

            if (isOptional) {
                if (((QuestionListActivity) activity).forceSave) {
                    answer = ".";
                }
            } else {
                if (minor) {
                    if (((QuestionListActivity) activity).forceSave) {
                        answer = ".";
                    } else {
                        answer = "minor Survey";
                    }
                }
            }


        }
        return answer;
    }

    /**
     * Joins the non-empty values with ", ", then appends ", aId=" and the responses when present.
     * Values ["a","b"] give "a, b". Values ["","b"] give ", b", because only index 0 starts the
     * string without a separator. A null monitor gives "".
     */
    private String getMonitor(Monitor monitor) {
        String result = "";
        if (monitor != null) {
            if (monitor.getValues() != null) {

                for (int i = 0; i < monitor.getValues().size(); i++) {
                    if (monitor.getValues().get(i) != null) {
                        if (!monitor.getValues().get(i).isEmpty()) {
                            if (i == 0) {
                                result = monitor.getValues().get(i);
                            } else {
                                result = result + ", " + monitor.getValues().get(i);
                            }
                        }

                    }
                }
            }

            if (monitor.getResponses() != null) {
                result = result + ", aId=" + monitor.getResponses();

            }

        }


        return result;
    }

    private void startSyncService() {
        Intent intent = new Intent(activity, SyncServiceBackground.class);
        activity.startService(intent);
    }

    /**
     * Removes the entry keyed by the response's object id from the online index and rewrites the
     * whole map as JSON, even when nothing was removed.
     */
    private void deleteOnlineResponseFromFile(Response response) {
        HashMap<String, ResponseIndex> responseIndexHashMap = ResponseHelper.getOnlineAnswerIndexMap();
        Utils.logDebugMessage(TAG, "response index hashmap size: " + responseIndexHashMap.size());
        Utils.logDebugMessage(TAG, "response value exist: " + String.valueOf(responseIndexHashMap.get(response.getObjectId())));
        if (responseIndexHashMap.get(response.getObjectId()) != null) {
            Utils.logDebugMessage(TAG, "response deleted online: " + response.getObjectId());
            responseIndexHashMap.remove(response.getObjectId());
        } else {
            Utils.logDebugMessage(TAG, "response not deleted online: " + response.getObjectId());
        }
        Gson gson = new Gson();
        Utils.logDebugMessage(TAG, "response index removed hashmap size: " + responseIndexHashMap.size());
        String json = gson.toJson(responseIndexHashMap);
        ResponseHelper.saveOnlineAnswers(json);
    }

    /**
     * Same rewrite as for the online index, applied to the flag index.
     */
    private void deleteFlagResponseFile(Response response) {
        HashMap<String, ResponseIndex> answer = ResponseHelper.getFlagAnswerIndexMap();
        if (answer.get(response.getObjectId()) != null)
            answer.remove(response.getObjectId());
        Gson gson = new Gson();
        String json = gson.toJson(answer);
        ResponseHelper.saveFlagAnswers(json);

    }


    /**
     * In offline mode it reads the file named by primaryId first and falls back to objectId. Other
     * modes read only objectId. It returns null when no file content is found.
     */
    private Response getResponseById(String objectId, String primaryId, String value) {
        Response response = null;
        Gson gson = new Gson();
        if (value.equalsIgnoreCase("offline")) {

            String json = ResponseHelper.readResponseFromAnswersFolder(primaryId);
            if (json.isEmpty()) {
                json = ResponseHelper.readResponseFromAnswersFolder(objectId);
            }

            if (!json.isEmpty()) {
                response = gson.fromJson(json, Response.class);
            }
        } else {
            String json = ResponseHelper.readResponseFromAnswersFolder(objectId);
            if (!json.isEmpty()) {
                response = gson.fromJson(json, Response.class);
            }
        }

        return response;
    }


    /**
     * The index is a JSON list of OfflineResponse in the file "offline" plus the user id. Each
     * call replaces the entry for this response or appends one, then rewrites the whole list.
     * Active responses get type "0" and deactivated ones get type "1".
     */
    private void saveOfflineResponse(Response response) {

        BootstrapApplication.getInstance().createSubDir("Offline");
        String offline = ResponseHelper.readResponseFromOfflineFolder("offline" + kinveyClient.user().getId());
        ArrayList<OfflineResponse> offlineResponses = new ArrayList<>();
        Gson gson = new Gson();
        if (offline != null && !offline.isEmpty()) {

            Type type = new TypeToken<ArrayList<OfflineResponse>>() {
            }.getType();
            offlineResponses = gson.fromJson(offline, type);

        }
        OfflineResponse offlineResponse = new OfflineResponse();
        offlineResponse.setAnswerId(response.getResponseId());
        offlineResponse.setDeviceId(response.getDeviceId());
        offlineResponse.setUserId(response.getUserId());
        setResponseUniqueIdentifiers(offlineResponse, response);
        if (response.isActive()) {
            offlineResponse.setResponseType("0");

        } else {
            offlineResponse.setResponseType("1");
        }
        // Covers the case where Gson returns null for the file content.
        if (offlineResponses == null) {
            offlineResponses = new ArrayList<>();
        }

        // Matches by response id first, then by object id, so an entry stored under either id is
        // replaced instead of duplicated.
        int pos = checkIfValueExist(response.getResponseId(), offlineResponses);

        if (pos == -1) {
            pos = checkIfValueExist(response.getObjectId(), offlineResponses);
        }

        if (pos != -1) {
            offlineResponses.set(pos, offlineResponse);
        } else {

            offlineResponses.add(offlineResponse);
        }

        offline = gson.toJson(offlineResponses);

        ResponseHelper.saveResponseInOfflineFolder("offline" + kinveyClient.user().getId(), offline);

    }

    /**
     * Compares ids ignoring case and returns the last matching index, or -1 when none match.
     */
    private int checkIfValueExist(String id, ArrayList<OfflineResponse> offlineResponses) {
        int pos = -1;
        for (int i = 0; i < offlineResponses.size(); i++) {
            if (offlineResponses.get(i).getAnswerId().equalsIgnoreCase(id)) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Serialises the whole response and stores it under its response id; the same object is
     * returned so callers can chain the index update.
     */
    private Response saveResponseAsFile(Response response) {


        String data = gson.toJson(response);
        ResponseHelper.saveResponseInAnswerFolder(response.getResponseId(), data);

        return response;
    }
}
