/*
 * Holds the answers of the response being viewed in shared static maps, and keeps per-user JSON
 * files for drafts, offline answers and response indexes. Answers are keyed by question id, or by
 * question id joined with a header for tabular answers. The setAnswers… methods fill the maps from
 * a Response, and the getters return "" when a key is missing. saveResponses writes every response
 * to the Answers folder on a background task, builds a ResponseIndex for each response whose
 * survey is found, and saves that index map as the flag or online index file;
 * setResponseIndexesFromFile reads the index back later. Nothing here clears the maps, so each
 * call sees whatever earlier calls left; setMinorSurvey and setAnswerMinorMap replace whole maps.
 */
package com.evrilix.collect.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.kinvey.android.Client;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.interfaces.Callback;
import com.evrilix.collect.object.Answer;
import com.evrilix.collect.object.FlaggedQuestion;
import com.evrilix.collect.object.MapLocation;
import com.evrilix.collect.object.OfflineResponse;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.object.Response;
import com.evrilix.collect.object.ResponseIndex;
import com.evrilix.collect.object.Surveys;
import com.evrilix.collect.object.TabularAnswer;
import com.evrilix.collect.util.TimeUtils;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.QuestionListActivity;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Class---ResponseHelper--Helper class for maintaining all the operations on
 * list of responses displayed on clicking records.
 */
public class ResponseHelper {

    /**
     * Answer text per question id, filled by setAnswersHashMap and read through getAnswer(String).
     */
    public static HashMap<String, String> answerMap = new HashMap<>();
    /**
     * Tabular answer text keyed by question id concatenated with header, so "q7" with header
     * "row2" is stored under "q7row2".
     */
    public static HashMap<String, String> answerMinorMap = new HashMap<>();
    /**
     * Time answered for tabular answers, under the same concatenated key as answerMinorMap.
     */
    public static HashMap<String, String> timeMinorStamp = new HashMap<>();
    /**
     * Time answered per question id: copied from stored answers by setAnswersHashMap or set to the
     * current time by setTimeStamp.
     */
    public static HashMap<String, String> timeStamp = new HashMap<>();
    /**
     * Value of each answer's getdB, keyed by question id.
     */
    public static HashMap<String, String> answerBy = new HashMap<>();
    public static String answerId = "";
    /**
     * Map locations keyed by their own id, filled by setMapLocationHashMap.
     */
    public static HashMap<String, MapLocation> mapLocations = new HashMap<>();
    public static HashMap<String, String> filterValues = new HashMap<>();
    public static String pos = "";
    /**
     * Minor survey id per question id; read by getMinorSurvey and replaced wholesale by
     * setMinorSurvey.
     */
    public static HashMap<String, String> minorSurvey = new HashMap<>();
    /**
     * Response currently held through getAnswer() and setAnswer(Response).
     */
    public static Response response = new Response();
    private static String TAG = ResponseHelper.class.getSimpleName();
    /**
     * Tabular answers gathered across calls to setmAPair; entries leave only through removeMaPair.
     */
    public static ArrayList<TabularAnswer> mAPair = new ArrayList<>();


    /**
     * Returns the shared list itself, so changes made by a caller change this helper's state.
     */
    public static ArrayList<TabularAnswer> getmAPair() {
        return mAPair;
    }

    /**
     * Appends rather than replaces, so loading the same response twice through
     * setAnswersTabularHashMap puts every tabular answer in the list twice.
     */
    public static void setmAPair(ArrayList<TabularAnswer> mAPair) {
        ResponseHelper.mAPair.addAll(mAPair);
    }

    /**
     * getter method for response.
     *
     * @return -- response
     */
    public static Response getAnswer() {
        return response;
    }

    /**
     * setter method for response.
     *
     * @param answer -- response obtained on fully parsing answer json.
     */
    public static void setAnswer(Response answer) {
        ResponseHelper.response = answer;
    }

    /**
     * getQuestion API to get all visible questions.
     */
    public static ArrayList<Question> getVisibleQuestions(ArrayList<Question> allQuestions, Response answer) {
        // Walks the response's answers in order and keeps only those with an empty header, which
        // are the non-tabular answers. Each one is turned into a Question by id from allQuestions,
        // so the result follows answer order, not question order, and a repeated qId yields a
        // repeated question.
        ArrayList<Question> questions = new ArrayList<>();
        ArrayList<Answer> answerPairs = answer.getQA();

        for (int i = 0; i < answerPairs.size(); i++) {
            if (answerPairs.get(i).getHeader().isEmpty()) {
                Question question = QuestionHelper.getQuestionById(allQuestions, answerPairs.get(i).getqId());
                questions.add(question);
            }
        }
        return questions;
    }


    /**
     * API for fetching the minor survey id saved against an id.
     */
    static String getMinorSurvey(String id) {
        // Returns "" both for an id never stored and for one stored with a null value.
        return minorSurvey.get(id) != null ? minorSurvey.get(id) : "";
    }

    /**
     * setter method for minor survey hashmap.
     *
     * @param minorSurvey -- hash map for saving minor survey ids against question
     *                    id
     */
    public static void setMinorSurvey(HashMap<Object, Object> minorSurvey) {
        // The unchecked raw cast swaps in the caller's map as is; the previous map is dropped, not
        // merged.
        ResponseHelper.minorSurvey = (HashMap) minorSurvey;
    }


    /**
     * API to fetch answer text of corresponding question id.
     */
    public static String getAnswer(String questionId) {
        // Gives "" when the map is null, the id is absent, or its stored value is null, so callers
        // never get null.
        return answerMap != null && answerMap.get(questionId) != null ? answerMap.get(questionId) : "";
    }

    public static String getMinorAnswer(String questionId) {
        return answerMinorMap != null && answerMinorMap.get(questionId) != null ? answerMinorMap.get(questionId) : "";
    }

    /**
     * Function to set answers by question id
     *
     * @param answer -- response whose answers need to be traversed
     */
    public static void setAnswersHashMap(Response answer) {
        ArrayList<Answer> answerPair = answer.getQA();

        Utils.logDebugMessage(TAG, "ANSWER HASHMAP: response id: " + answer.getObjectId());
        Utils.logDebugMessage(TAG, "ANSWER HASHMAP: QA size: " + answer.getQA().size());
        Utils.logDebugMessage(TAG, "ANSWER HASHMAP: ma size: " + answer.getmAPair().size());

        // Copies each answer's text, time and getdB into the shared maps under its qId. A later
        // answer with the same qId overwrites an earlier one.
        for (int i = 0; i < answerPair.size(); i++) {
            Utils.logDebugMessage(TAG, "ANSWER HASHMAP: QID: " + answerPair.get(i).getqId());
            String qId = answerPair.get(i).getqId();
            Utils.logDebugMessage(TAG, "ANSWER HASHMAP: Answer Text: " + answerPair.get(i).getAnswerText());
            String answerText = answerPair.get(i).getAnswerText();
            String timeStam = answerPair.get(i).getTimeAnswered();
            String answeredBy = answerPair.get(i).getdB();

            // Option ids and codes go into QuestionListActivity's static maps only when present,
            // so a value already stored for that qId stays when this answer has none.
            if (answerPair.get(i).getOptionIds() != null) {
                QuestionListActivity.optionIds.put(qId, answerPair.get(i).getOptionIds());
            }

            if (answerPair.get(i).getOptionCodes() != null) {
                QuestionListActivity.optionCode.put(qId, answerPair.get(i).getOptionCodes());
            }

            // Put even when the value is null; getTimeStamp and getAnswer then turn a null value
            // into "".
            timeStamp.put(qId, timeStam);
            answerMap.put(qId, answerText);
            answerBy.put(qId, answeredBy);
        }
    }

    /**
     * Function to set map location data by question id
     *
     * @param answer -- response whose answers need to be traversed
     */
    public static void setMapLocationHashMap(Response answer) {
        ArrayList<MapLocation> mapLocationArray = answer.getMapLocation();

        // A later location with the same id replaces the earlier one.
        for (int i = 0; i < mapLocationArray.size(); i++) {
            mapLocations.put(mapLocationArray.get(i).getId(), mapLocationArray.get(i));
        }
    }

    /**
     * Function to set tabular answers by question id
     *
     * @param answer -- response whose answers need to be traversed
     */
    public static void setAnswersTabularHashMap(Response answer) {
        // The tabular answers are first appended to the shared mAPair, then indexed into the minor
        // maps by qId plus header.
        setmAPair(answer.getmAPair());

        for (int i = 0; i < answer.getmAPair().size(); i++) {
            String qId = answer.getmAPair().get(i).getqId();

            String answerText = answer.getmAPair().get(i).getAnswerText();
            String contextName = answer.getmAPair().get(i).getHeader();
            String timeStam = answer.getmAPair().get(i).getTimeAnswered();


            // Concatenated key: qId "q7" with header "row2" gives "q7row2", which getMinorAnswer
            // and getAnswerMinorMap expect.
            answerMinorMap.put(qId + contextName, answerText);
            timeMinorStamp.put(qId + contextName, timeStam);

            if (answer.getmAPair().get(i).getOptionIds() != null) {
                QuestionListActivity.optionMinorIds.put(qId + contextName, answer.getmAPair().get(i).getOptionIds());
            }
            if (answer.getmAPair().get(i).getOptionCodes() != null) {
                // optionCode is the same map setAnswersHashMap fills by plain qId; here the
                // header-suffixed key stores tabular codes in it too.
                QuestionListActivity.optionCode.put(qId + contextName, answer.getmAPair().get(i).getOptionCodes());
            }
        }
    }

    /**
     * API to remove corresponding paused survey on deleting from list.
     */
    public static void removePausedSurvey(Context context, int position, Client kinveyClient) {
        // The three draft files are pruned at the same position so their lists stay aligned. An
        // exception is logged and not rethrown, and it stops the removals that follow, so later
        // files keep the entry.
        try {
            removeDraftSurveyList(position, kinveyClient);
            removeDraftSurvey(position, kinveyClient);
            removeDraftSurveyPer(position, kinveyClient);
        } catch (Exception e) {
            Utils.logDebugMessage(TAG, "removed paused surveys error sub" + e.toString());
        }
    }

    /**
     * Function to remove corresponding paused survey from position if from
     * paused surveys
     *
     * @param position -- position of the paused survey in the list
     */
    private static void removeDraftSurveyList(int position, Client kinveyClient) {
        Gson gson = new Gson();
        ArrayList<String> pausedSurveys = new ArrayList<>();
        // The draft id list is stored per user in the "Draft" subdirectory, named "draftSurveyId"
        // plus the user id.
        String json = BootstrapApplication.getInstance()
                .readFileSubDirectory("draftSurveyId" + kinveyClient.user().getId(), "Draft");

        pausedSurveys = getStrings(json, gson, pausedSurveys);

        // An index at or past the end leaves the list unchanged but the file is still rewritten. A
        // negative index throws, which removePausedSurvey catches.
        if (position < pausedSurveys.size()) {
            pausedSurveys.remove(position);
        }

        String jsonText = gson.toJson(pausedSurveys);

        BootstrapApplication.getInstance()
                .storeDataSubDirectory("draftSurveyId" + kinveyClient.user().getId(), jsonText, "Draft");
    }


    /**
     * Function to remove corresponding paused survey from position if from
     * paused surveys
     *
     * @param position -- position of the paused survey in the list
     */
    private static void removeDraftSurvey(int position, Client kinveyClient) {
        Gson gson = new Gson();
        ArrayList<String> pausedSurveys = new ArrayList<>();

        // Same steps as removeDraftSurveyList, applied to the "draftSurveyFileName" file of this
        // user.
        String json = BootstrapApplication.getInstance().readFileSubDirectory(
                "draftSurveyFileName" + kinveyClient.user().getId(), "Draft");
        pausedSurveys = getStrings(json, gson, pausedSurveys);

        if (position < pausedSurveys.size()) {
            pausedSurveys.remove(position);
        }

        String jsonText = gson.toJson(pausedSurveys);

        BootstrapApplication.getInstance()
                .storeDataSubDirectory("draftSurveyFileName" + kinveyClient.user().getId(), jsonText, "Draft");
    }

    /**
     * Function to remove corresponding paused survey from position if from
     * paused surveys
     *
     * @param position -- position of the paused survey in the list
     */
    private static void removeDraftSurveyPer(int position, Client kinveyClient) {
        Gson gson = new Gson();
        ArrayList<String> pausedSurveys = new ArrayList<>();

        // Same steps again, applied to the "draftSurveyPer" file of this user.
        String json = BootstrapApplication.getInstance().readFileSubDirectory(
                "draftSurveyPer" + kinveyClient.user().getId(), "Draft");

        pausedSurveys = getStrings(json, gson, pausedSurveys);

        if (position < pausedSurveys.size()) {
            pausedSurveys.remove(position);
        }

        String jsonText = gson.toJson(pausedSurveys);

        BootstrapApplication
                .getInstance()
                .storeDataSubDirectory("draftSurveyPer"
                        + kinveyClient
                        .user()
                        .getId(), jsonText, "Draft");
    }

    /**
     * Parses a JSON array of strings with a lenient reader. The list passed in is returned
     * unchanged when json is empty or parsing throws, so callers pass an empty list as the
     * fallback.
     */
    public static ArrayList<String> getStrings(String json, Gson gson, ArrayList<String> pausedSurveys) {
        if (!json.isEmpty()) {
            Type arraylist = new TypeToken<ArrayList<String>>() {
            }.getType();
            try {
                JsonReader reader = new JsonReader(new StringReader(json));
                reader.setLenient(true);
                pausedSurveys = gson.fromJson(reader,
                        arraylist);
            } catch (Exception e) {
                Utils.logErrorMessage(TAG, "exception: " + e.toString());
            }
        }
        return pausedSurveys;
    }

    /**
     * setter method for time stamp.
     *
     * @param answerId -- question id against which time stamp needs to be saved
     */
    public static void setTimeStamp(String answerId) {
        // Overwrites any time copied from a stored answer with the current time from TimeUtils.
        String time = TimeUtils.currentDateString();
        timeStamp.put(answerId, time);
    }

    /**
     * method to fetch timestamp.
     *
     * @return --timestamp for question with question id.
     */
    static String getTimeStamp(String key) {
        // A missing key, or one stored with a null value, gives "".
        String time = timeStamp.get(key);
        if (time == null) {
            time = "";
        }
        return time;
    }

    /**
     * setter method for minor timestamp.
     *
     * @param questionId -- question id + minor survey id against which time
     *                   stamp needs to be saved
     */
    public static void setTimeStampMinor(String questionId) {
        // The key is expected to be question id plus minor survey id, matching the keys written by
        // setAnswersTabularHashMap.
        String time = TimeUtils.currentDateString();
        timeMinorStamp.put(questionId, time);
    }

    /**
     * method to fetch answer.
     *
     * @param key --question id + minor survey id
     * @return --answer for question with corresponding minor survey id.
     */
    public static String getAnswerMinorMap(String key) {
        // Unlike getMinorAnswer, this does not check the map for null; it does return "" for
        // absent or null values.
        return answerMinorMap.get(key) != null ? answerMinorMap.get(key) : "";
    }

    /**
     * setter method for answerMinor hashmap.
     *
     * @param answerMinorMap --map for storing answers of minor surveys.
     */
    public static void setAnswerMinorMap(HashMap<Object, Object> answerMinorMap) {
        // Replaces the whole minor answer map with the caller's map through a raw cast; previous
        // entries are dropped.
        ResponseHelper.answerMinorMap = (HashMap) answerMinorMap;
    }

    /**
     * to fetch position of currently clicked response from responses displayed
     * in records.
     *
     * @param Answers -- global array of responses displayed in record list.
     * @param answer  -- current clicked response
     * @return position if found else returns -1.
     */
    public static int getAnswerPosition(ArrayList<Response> Answers, Response answer) {
        // Linear search that compares object ids ignoring case and returns the index of the first
        // match. With ids [A, B, C] and a clicked response "b", the result is 1; with no match or
        // an empty list it is -1.
        int pos = -1;
        ArrayList<Response> answers = new ArrayList<>();
        answers.addAll(Answers);
        if (Answers != null && Answers.size() > 0) {
            int i = 0;
            for (Response answ : answers) {
                if (answ.getObjectId().equalsIgnoreCase(answer.getObjectId())) {
                    pos = i;
                    break;
                }
                i++;
            }
        }

        return pos;
    }

    /**
     * to fetch position of currently clicked response from responses displayed
     * in records.
     *
     * @param Answers -- global array of responses displayed in record list.
     * @param answer  -- current clicked response
     * @return position if found else returns -1.
     */
    public static int getAnswerPositionByResponseId(ArrayList<Response> Answers, Response answer) {
        // Same search as getAnswerPosition, but it matches on responseId instead of object id.
        int pos = -1;
        ArrayList<Response> answers = new ArrayList<>();
        answers.addAll(Answers);
        if (Answers != null && Answers.size() > 0) {
            int i = 0;
            for (Response answ : answers) {
                if (answ.getResponseId().equalsIgnoreCase(answer.getResponseId())) {
                    pos = i;
                    break;
                }
                i++;
            }
        }

        return pos;
    }


    /**
     * get count for flags.
     *
     * @param flagAnswers -- list of flagged responses.
     * @return string value of size of responses flagged.
     */
    public static String getCount(ArrayList<OfflineResponse> flagAnswers) {
        // Counts only responses whose type equals "0"; null and empty types are skipped. Types
        // ["0", "1", "", "0"] give "2". The count is returned as a string.
        int count = 0;


        for (OfflineResponse ans : flagAnswers) {
            if (ans.getResponseType() != null && !ans.getResponseType().isEmpty()) {
                Utils.logDebugMessage("flag value: ", ans.getResponseType());
                if (ans.getResponseType().equalsIgnoreCase("0")) {
                    count++;
                }
            }
        }

        Utils.logDebugMessage("count value: ", " " + count);

        return String.valueOf(count);
    }


    /**
     * API to get count for answers saved offline.
     *
     * @return integer value of count of responses saved offline
     */
    static int getOfflineCount() {

        // Reads this user's "offline" file from the Offline folder and counts the OfflineResponse
        // entries in it. There is no try here, so malformed JSON makes Gson throw to the caller,
        // while a missing or empty file gives 0.
        String fcount = readResponseFromOfflineFolder("offline" + BootstrapApplication.getInstance().getKinveyService().user().getId());
        Utils.logDebugMessage("save file android read", fcount);
        Gson gson = new Gson();


        if (fcount != null && !fcount.isEmpty()) {
            ArrayList<OfflineResponse> flagAnswers = new ArrayList<>();
            Type arraylist = new TypeToken<ArrayList<OfflineResponse>>() {
            }.getType();
            JsonReader reader = new JsonReader(new StringReader(fcount));
            reader.setLenient(true);
            flagAnswers = gson.fromJson(reader,
                    arraylist);

            if (flagAnswers != null) {

                return flagAnswers.size();
            }


        }

        return 0;
    }

    /**
     * API to get count for answers flagged.
     */
    static int getFlaggedCount() {

        // Number of entries in the flag index map read from this user's flag_answers_index_ file.
        return getFlagAnswerIndex().size();
    }


    /**
     * API to get list of flagged response indexes from the answers folder.
     */
    private static ArrayList<ResponseIndex> getFlagAnswerIndex() {
        // Returns the map's values; since it is a HashMap, the list order does not follow the
        // saved order.
        String jsonFlag = readResponseFromAnswersFolder("flag_answers_index_" + BootstrapApplication.getInstance().getKinveyService().user().getId());
        HashMap<String, ResponseIndex> responseIndexMap = getResponseIndex(jsonFlag);
        return new ArrayList<>(responseIndexMap.values());

    }


    /**
     * API to get list of online response indexes from the answers folder.
     */
    private static ArrayList<ResponseIndex> getOnlineAnswerIndex() {

        // Same as getFlagAnswerIndex, but it reads the online_answers_index_ file.
        String jsonFlag = readResponseFromAnswersFolder("online_answers_index_" + BootstrapApplication.getInstance().getKinveyService().user().getId());
        HashMap<String, ResponseIndex> responseIndexHashMap = getResponseIndex(jsonFlag);
        return new ArrayList<>(responseIndexHashMap.values());

    }

    /**
     * Decodes a JSON object of id to ResponseIndex with a lenient reader. Empty input gives an
     * empty map, and a parse failure is logged and also gives an empty map.
     */
    private static HashMap<String, ResponseIndex> getResponseIndex(String json) {
        HashMap<String, ResponseIndex> responseIndexHashMap = new HashMap<>();
        if (!json.isEmpty()) {
            Gson gson = new Gson();
            Type responseType = new TypeToken<HashMap<String, ResponseIndex>>() {
            }.getType();

            try {
                JsonReader reader = new JsonReader(new StringReader(json));
                reader.setLenient(true);
                responseIndexHashMap = gson.fromJson(reader, responseType);
            } catch (Exception e) {
                Utils.logErrorMessage(TAG, "Error while executing: " + e.toString());
            }
        }
        return responseIndexHashMap;
    }

    /**
     * API to store the index of flagged responses in the answers folder.
     *
     * @param json -- serialized index of flagged responses.
     */
    static void saveFlagAnswers(String json) {
        // The file name must match the one getFlagAnswerIndex and getFlagAnswerIndexMap read.
        saveResponseInAnswerFolder("flag_answers_index_" + BootstrapApplication.getInstance().getKinveyService().user().getId(), json);
    }

    /**
     * API to store the index of online responses in the answers folder.
     *
     * @param json -- serialized index of online responses.
     */
    static void saveOnlineAnswers(String json) {
        // The file name must match the one getOnlineAnswerIndex and getOnlineAnswerIndexMap read.
        saveResponseInAnswerFolder("online_answers_index_" + BootstrapApplication.getInstance().getKinveyService().user().getId(), json);
    }

    /**
     * Function to remove pair against the header(minor survey id) of child
     * before updating instantaneously
     *
     * @param header -- id of minor survey whose pair need to be removed
     */
    public static void removeMaPair(String questionId, String header) {
        // Removing through the iterator lets the list shrink during the walk without a
        // ConcurrentModificationException. Every entry whose qId and header both match, ignoring
        // case, is removed, not just the first.
        Iterator<TabularAnswer> iter = mAPair.iterator();

        while (iter.hasNext()) {
            TabularAnswer tabularAnswer = iter.next();

            if (tabularAnswer.getqId().equalsIgnoreCase(questionId) && tabularAnswer.getHeader().equalsIgnoreCase(header)) {
                iter.remove();
            }
        }
    }

    /**
     * Keyed form of getFlagAnswerIndex, for callers that look entries up by response object id.
     */
    static HashMap<String, ResponseIndex> getFlagAnswerIndexMap() {
        String jsonFlag = readResponseFromAnswersFolder("flag_answers_index_" + BootstrapApplication.getInstance().getKinveyService().user().getId());
        return getResponseIndex(jsonFlag);
    }

    /**
     * Keyed form of getOnlineAnswerIndex.
     */
    static HashMap<String, ResponseIndex> getOnlineAnswerIndexMap() {
        String jsonFlag = readResponseFromAnswersFolder("online_answers_index_" + BootstrapApplication.getInstance().getKinveyService().user().getId());
        return getResponseIndex(jsonFlag);
    }

    /**
     * API TO GET COUNT OF PAUSED SURVEYS.
     *
     * @return - size of saved surveys
     */
    public static int getDraftCount() {
        // Counts only the draftSurveyId list. Unlike getStrings, this parse is strict and not
        // wrapped in a try, so malformed JSON throws to the caller.
        ArrayList<String> pausedSurveys = new ArrayList<>();
        Client kinveyClient = BootstrapApplication.getInstance().getKinveyService();
        String json = BootstrapApplication.getInstance().readFileSubDirectory(
                "draftSurveyId" + kinveyClient.user().getId(), "Draft");
        Gson gson = new Gson();
        Type arraylist = new TypeToken<ArrayList<String>>() {
        }.getType();
        if (json != null && !json.isEmpty()) {
            pausedSurveys = gson.fromJson(json, arraylist);
        }

        return pausedSurveys != null ? pausedSurveys.size() : 0;
    }


    /**
     * Returns the first answer whose qId matches, ignoring case, or null when there is none.
     */
    public static Answer getQAPAirById(ArrayList<Answer> answers, String qId) {
        Answer answer = null;
        {
            for (Answer pair : answers) {
                String id = pair.getqId();
                if (id.equalsIgnoreCase(qId)) {
                    answer = pair;
                    break;
                }
            }
        }
        return answer;
    }

    /**
     * Both qId and header must match, ignoring case; header is dereferenced, so callers must pass
     * a non-null header.
     */
    public static TabularAnswer getMAPAirById(ArrayList<TabularAnswer> tabularAnswers, String qId, String header) {
        TabularAnswer answer = null;
        {
            for (TabularAnswer pair : tabularAnswers) {
                String id = pair.getqId();

                String contextName = pair.getHeader();
                if (id.equalsIgnoreCase(qId) && header.equalsIgnoreCase(contextName)) {
                    answer = pair;
                    break;
                }
            }
        }
        return answer;
    }

    public static HashMap<String, RequestBody> getHashMap(String imageKey, File file) {

        HashMap<String, RequestBody> map = new HashMap<>();
        String filePath = file.getAbsolutePath();
        // Takes the text after the last '/' as the file name, so "/data/x/r1.json" gives
        // "r1.json".
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        RequestBody fileContent = RequestBody.create(
                MediaType.parse("application/json"), file);

        // The key closes the quoted part name and adds a filename attribute: for "r1.json" it
        // reads file"; filename="r1.json.
        String key = "file\"; filename=\"" + fileName;
        map.put(key, fileContent);

        return map;
    }

    static void saveResponseInAnswerFolder(String responseId, String answer) {
        // Responses and the two index files share the "Answers" subdirectory, each named by the id
        // passed in.
        BootstrapApplication.getInstance().storeDataSubDirectory(responseId, answer, "Answers");
    }

    public static void saveResponseInOfflineFolder(String responseId, String answer) {
        BootstrapApplication.getInstance().storeDataSubDirectory(responseId, answer, "Offline");
    }

    public static String readResponseFromOfflineFolder(String responseId) {
        // Reads from the "Offline" subdirectory; getOfflineCount uses it with "offline" plus the
        // user id.
        return BootstrapApplication.getInstance().readFileSubDirectory(responseId, "Offline");
    }

    public static String readResponseFromAnswersFolder(String responseId) {
        return BootstrapApplication.getInstance().readFileSubDirectory(responseId, "Answers");
    }

    public static File getFileFromAnswerFolder(String responseId) {
        // Returns a File handle from the Answers folder rather than its contents, for uploads such
        // as getHashMap.
        return BootstrapApplication.getInstance().getFile(responseId, "Answers");
    }

    /**
     * Runs on the thread pool executor, so it can overlap other tasks. onPostExecute hands the
     * callback the index values on the UI thread. state selects the flag index (true) or the
     * online index (false), both for the file written and for how unique data is built.
     */
    public static void saveResponses(final ArrayList<Response> responses, final boolean state, final Callback<ArrayList<ResponseIndex>> callback) {
        new android.os.AsyncTask<Void, Void, HashMap<String, ResponseIndex>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(HashMap<String, ResponseIndex> answerHashMap) {
                super.onPostExecute(answerHashMap);
                callback.onSuccess(new ArrayList<>(answerHashMap.values()));
            }

            @Override
            protected HashMap<String, ResponseIndex> doInBackground(Void... params) {
                HashMap<String, ResponseIndex> indexHashMap = new HashMap<>();

                Gson gson = new Gson();
                Utils.logDebugMessage(TAG, "response count: " + responses.size());
                for (int i = 0; i < responses.size(); i++) {
                    // Every response is saved under its object id, including responses whose
                    // survey is not found and so get no index entry.
                    String responseAsJson = gson.toJson(responses.get(i));
                    saveResponseInAnswerFolder(responses.get(i).getObjectId(), responseAsJson);

                    Utils.logDebugMessage(TAG, "response timeTaken: " + responses.get(i).getTimeTaken());
                    Utils.logDebugMessage(TAG, "response state: " + responses.get(i).isActive());
                    Utils.logDebugMessage(TAG, "response answer size: " + responses.get(i).getQA().size());

                    Surveys surveyObjectFromId = null;
                    if (responses.get(i) != null && responses.get(i).getSurveyId() != null) {
                        surveyObjectFromId = SurveyHelper.getSurveyFromMotherList(responses.get(i).getSurveyId());
                    }

                    // Only responses whose survey exists in the survey list get an index entry.
                    if (surveyObjectFromId != null) {
                        ResponseIndex chunks = new ResponseIndex();
                        chunks.setId(responses.get(i).getObjectId());
                        Utils.logDebugMessage(TAG, "survey title on adding: " + surveyObjectFromId.getTitle());
                        chunks.setSurveyTitle(surveyObjectFromId.getTitle());



                        // Sets the state label from primaryId. Empty gives "". "0" gives "", or
                        // the force label when force-saved. Any other id gives the edited label,
                        // or edited plus a space plus force when force-saved.
                        if (responses.get(i).getPrimaryId().isEmpty()) {
                            chunks.setState("");
                        } else if (responses.get(i).getPrimaryId().equalsIgnoreCase("0")) {
                            chunks.setState("");

                            if (responses.get(i).isForceSave()) {
                                chunks.setState(BootstrapApplication.getInstance().getString(R.string.force));
                            }

                        } else {
                            chunks.setState(BootstrapApplication.getInstance().getString(R.string.edited));
                            if (responses.get(i).isForceSave()) {
                                String myString = BootstrapApplication.getInstance().getString(R.string.edited) + " " + BootstrapApplication.getInstance().getString(R.string.force);
                                chunks.setState(myString);
                            }
                        }

                        chunks.setTimeTaken(String.valueOf(responses.get(i).getTimeTaken()));
                        chunks.setResponseId(responses.get(i).getResponseId());
                        chunks.setTimeStamp(responses.get(i).getMeta().getLastModifiedTime());
                        chunks.setAnswerSize(String.valueOf(responses.get(i).getQA().size()));

                        // Online responses take their unique questions from the survey's response
                        // note; flagged ones take them from the response's own flagged note.
                        if (!state) {
                            setResponseUniqueIdentifiers(i, surveyObjectFromId, chunks, responses);
                        } else {
                            setFlagUniqueIdentifiers(i, surveyObjectFromId, chunks, responses);
                        }

                        indexHashMap.put(responses.get(i).getObjectId(), chunks);
                    }

                }
                // The whole index file is rewritten with this batch alone; entries saved by
                // earlier calls are not merged in.
                String recentAnswersWithState = gson.toJson(indexHashMap);


                if (state) {
                    saveFlagAnswers(recentAnswersWithState);
                } else {
                    saveOnlineAnswers(recentAnswersWithState);
                }


                return indexHashMap;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the unique data for a survey's response note by concatenating every unique question
     * into one string, so the list holds at most one element. With alias "Name" answered "Ann" and
     * alias "Age" answered "30", the result is "Name AnnAge 30".
     */
    private static void setResponseUniqueIdentifiers(int i, Surveys surveyObjectFromId, ResponseIndex chunks, ArrayList<Response> responses) {
        ArrayList<String> uniqueData = new ArrayList<>();
        if (surveyObjectFromId != null) {
            String finalAns = "";
            if (surveyObjectFromId.getResponseNote() != null && surveyObjectFromId.getResponseNote().getUniqueQuestions() != null) {
                Utils.logDebugMessage(TAG, "set unique data size: flagged note is not null");
                ArrayList<FlaggedQuestion> uniqueParts = surveyObjectFromId.getResponseNote().getUniqueQuestions();
                for (int k = 0; k < uniqueParts.size(); k++) {
                    String qId = uniqueParts.get(k).getQuestionId();
                    String header = uniqueParts.get(k).getContext();
                    Utils.logDebugMessage(TAG, "set unique data size: unique questions loop");
                    Question question = QuestionHelper.getQuestionById(surveyObjectFromId.getQuestions(), qId);

                    if (question != null) {
                        String alias = question.getAlias();
                        if (!alias.isEmpty()) {
                            finalAns = finalAns + alias;
                        }
                    }

                    Answer qa = null;
                    TabularAnswer ma = null;

                    // A null or empty header means a plain answer in QA; a non-empty header means
                    // a tabular answer found by qId and header.
                    if (header != null) {
                        if (!header.isEmpty()) {
                            ma = getMAPAirById(responses.get(i).getmAPair(), qId, header);
                        } else {
                            qa = getQAPAirById(responses.get(i).getQA(), qId);
                        }
                    } else {
                        qa = getQAPAirById(responses.get(i).getQA(), qId);
                    }

                    if (qa != null) {
                        finalAns = finalAns + " " + qa.getAnswerText();

                    }
                    if (ma != null) {
                        finalAns = finalAns + " " + ma.getAnswerText();
                    }
                }
                Utils.logDebugMessage(TAG, "set unique data size: unique values: " + finalAns);
                if (!finalAns.isEmpty()) {
                    uniqueData.add(finalAns);
                }
            }

            // When the survey has no response note or unique questions, an empty list is set.
            chunks.setUniqueData(uniqueData);
        }
    }

    /**
     * Builds the unique data for a flagged response from its own flagged note, one string per
     * unique question. With the same answers as above it gives ["Name Ann", "Age 30"]. If the note
     * or its question list is null, setUniqueData is not called and the index keeps its default.
     */
    private static void setFlagUniqueIdentifiers(int i, Surveys surveyObjectFromId, ResponseIndex chunks, ArrayList<Response> responses) {
        ArrayList<String> uniqueData = new ArrayList<>();
        if (responses.get(i).getFlaggedNote() != null && responses.get(i).getFlaggedNote().getUniqueQuestions() != null) {
            Utils.logDebugMessage(TAG, "set unique data size: flagged note is not null");
            ArrayList<FlaggedQuestion> uniqueParts = responses.get(i).getFlaggedNote().getUniqueQuestions();
            for (int k = 0; k < uniqueParts.size(); k++) {
                String qId = uniqueParts.get(k).getQuestionId();
                String header = uniqueParts.get(k).getContext();
                Utils.logDebugMessage(TAG, "set unique data size: unique questions loop");
                // Resets for each question, unlike setResponseUniqueIdentifiers. An answer without
                // an alias gives " Ann" with a leading space, and a question with neither an alias
                // nor an answer adds nothing.
                String finalAns = "";

                if (surveyObjectFromId != null) {
                    Question question = QuestionHelper.getQuestionById(surveyObjectFromId.getQuestions(), qId);

                    if (question != null) {
                        String alias = question.getAlias();
                        if (!alias.isEmpty()) {
                            finalAns = finalAns + alias;
                        }
                    }

                    Answer qa = null;
                    TabularAnswer ma = null;

                    if (header != null) {
                        if (!header.isEmpty()) {
                            ma = getMAPAirById(responses.get(i).getmAPair(), qId, header);
                        } else {
                            qa = getQAPAirById(responses.get(i).getQA(), qId);
                        }
                    } else {
                        qa = getQAPAirById(responses.get(i).getQA(), qId);
                    }

                    if (qa != null) {
                        finalAns = finalAns + " " + qa.getAnswerText();

                    }
                    if (ma != null) {
                        finalAns = finalAns + " " + ma.getAnswerText();
                    }
                }

                Utils.logDebugMessage(TAG, "set unique data size: unique values: " + finalAns);
                if (!finalAns.isEmpty()) {
                    uniqueData.add(finalAns);
                }
            }

            chunks.setUniqueData(uniqueData);
        }
    }

    /**
     * Reads the flag or online index file on the thread pool and gives the callback the entries on
     * the UI thread, in HashMap order.
     */
    public static void setResponseIndexesFromFile(final boolean forFlag, final Callback<ArrayList<ResponseIndex>> callback) {
        new android.os.AsyncTask<Void, Void, ArrayList<ResponseIndex>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(ArrayList<ResponseIndex> chunks) {
                super.onPostExecute(chunks);
                callback.onSuccess(chunks);
            }

            @Override
            protected ArrayList<ResponseIndex> doInBackground(Void... params) {
                return forFlag ? getFlagAnswerIndex() : getOnlineAnswerIndex();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
