/*
 * Runs one survey-filling screen: it loads a survey by the id in the launching intent, then
 * restores a saved draft file, loads a stored response for editing, or starts a fresh response
 * with new ids, and lists the resulting questions in a ListView. Answers, timestamps, media paths,
 * option ids and monitor values sit in static maps on this class and on ResponseHelper and
 * QuestionHelper, which adapters and fragments also reach, so clearValues runs before each load
 * and again when the screen closes. Answers come back through onActivityResult or endTabular,
 * update those maps and, outside edit mode, autosave into a draft file whose survey id, file name
 * and answer count sit at the same draftPosition in three per-user lists. Submission runs the
 * mandatory or tabular checks, asks for confirmation, rewrites the draft as submitted and hands
 * the data to SaveResponseFile, while GoogleApiClient and SmartLocation supply readings for
 * location and media questions.
 */
package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kinvey.android.Client;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.controller.MediaController;
import com.evrilix.collect.helper.DraftSurvey;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.helper.SaveResponseFile;
import com.evrilix.collect.helper.ViewHelper;
import com.evrilix.collect.interfaces.Callback;
import com.evrilix.collect.object.AvailableFlows;
import com.evrilix.collect.object.Error;
import com.evrilix.collect.object.EventDialog;
import com.evrilix.collect.object.FlaggedNote;
import com.evrilix.collect.object.FlowDetails;
import com.evrilix.collect.object.Logs;
import com.evrilix.collect.object.OptionCode;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.object.ResponseValidation;
import com.evrilix.collect.object.SMS;
import com.evrilix.collect.util.DebouncedOnClickListener;
import com.evrilix.collect.util.ProjectConstants;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.adapter.ParameterListAdapter;
import com.evrilix.collect.view.adapter.QuestionListViewAdapter;
import com.evrilix.collect.view.adapter.TabularAdapter;
import com.evrilix.collect.view.fragment.QuestionsViewFrag;
import com.evrilix.collect.view.fragment.QuestionsViewMandatoryFrag;
import com.evrilix.collect.view.fragment.TabularFrag;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import static com.evrilix.collect.helper.QuestionHelper.answered;
import static com.evrilix.collect.helper.QuestionHelper.checkConditionality;
import static com.evrilix.collect.helper.QuestionHelper.checkIfMediaQuestionExists;
import static com.evrilix.collect.helper.QuestionHelper.checkIfMinorMediaQuestionExits;
import static com.evrilix.collect.helper.QuestionHelper.checkIfMonitorChildQuestionExits;
import static com.evrilix.collect.helper.QuestionHelper.conditionA;
import static com.evrilix.collect.helper.QuestionHelper.conditionb;
import static com.evrilix.collect.helper.QuestionHelper.deleteMAPair;
import static com.evrilix.collect.helper.QuestionHelper.setMAPair;
import static com.evrilix.collect.helper.QuestionHelper.sizeMinor;
import static com.evrilix.collect.helper.ResponseHelper.answerBy;
import static com.evrilix.collect.helper.ResponseHelper.answerMap;
import static com.evrilix.collect.helper.ResponseHelper.answerMinorMap;
import static com.evrilix.collect.helper.ResponseHelper.getAnswer;
import static com.evrilix.collect.helper.ResponseHelper.minorSurvey;
import static com.evrilix.collect.helper.ResponseHelper.removePausedSurvey;
import static com.evrilix.collect.helper.ResponseHelper.setTimeStamp;
import static com.evrilix.collect.helper.ResponseHelper.timeStamp;
import static com.evrilix.collect.helper.SurveyHelper.getMainSurvey;
import static com.evrilix.collect.helper.SurveyHelper.getSurveyFromMotherList;
import static com.evrilix.collect.helper.SurveyHelper.setMainSurvey;
import static io.nlopez.smartlocation.location.config.LocationParams.BEST_EFFORT;
import static io.nlopez.smartlocation.location.config.LocationParams.LAZY;
import static io.nlopez.smartlocation.location.config.LocationParams.NAVIGATION;

/**
 * The activity is also the GoogleApiClient callback target, so onConnected can resume whichever
 * location request (a location question or a media question) was waiting for the client to be
 * built when it was asked for.
 */
public class QuestionListActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Monitor values keyed by question id; restored from a draft or from the edited response,
     * cloned into each draft snapshot and emptied by clearValues.
     */
    public static HashMap<String, String> monitorValue = new HashMap<>();
    /**
     * Text to display for "mo" and "mn" answers, keyed by question id; setAnswerMap shows this
     * text instead of the raw answer, and setInput drops the entry of the monitor child question
     * when the monitor answer changes.
     */
    public static HashMap<String, String> monitor = new HashMap<>();
    /**
     * Saved image paths keyed by question id; cloned into the draft as the image path map and
     * replaced from it by setHashMap on resume.
     */
    public static HashMap<String, String> imageMap = new HashMap<>();
    /**
     * Same role as imageMap but for the child questions of tabular groups; it is saved and
     * restored under the separate minor image path key.
     */
    public static HashMap<String, String> imageMinorMap = new HashMap<>();
    public static HashMap<String, String> imageMinorName = new HashMap<>();
    public static HashMap<String, String> imageName = new HashMap<>();
    /**
     * Selected option ids per question id; unlike most maps it is handed to the draft without a
     * clone, so the draft object shares this very map until setHashMap replaces it.
     */
    public static HashMap<String, ArrayList<String>> optionIds = new HashMap<>();
    public static HashMap<String, ArrayList<String>> optionMinorIds = new HashMap<>();
    public static HashMap<String, ArrayList<OptionCode>> optionCode = new HashMap<>();
    /**
     * Question ids read back from a draft, in the order they were listed when it was saved;
     * setDraftValues turns them back into the visible question list.
     */
    public static ArrayList<String> ids = new ArrayList<>();
    /**
     * Per-question media recording state, saved with the draft and restored by setHashMap; it is
     * passed by reference, not cloned.
     */
    public static HashMap<Object, Object> mediaRecordingFlag = new HashMap<>();
    /**
     * The list the adapter displays; shared statically, it is rebuilt on each load and grows or
     * shrinks as updateConditionality inserts or removes dependent questions.
     */
    public static ArrayList<Question> questions;
    /**
     * Monitor value copied from a response opened for editing; clearValues resets it to an empty
     * string together with monValue.
     */
    public static String mon;
    public static String monitorBaseId;
    public static String monValue;
    /**
     * Only ever cleared in this class, during clearAnswerMaps.
     */
    private static HashMap<Object, Object> imageUrl = new HashMap<>();
    /**
     * Recorded by startTabularFrag together with questionId, with currentTabularPosition reset to
     * 0, just before the tabular fragment is shown.
     */
    public int questionPosition;
    public String questionId;
    public ArrayList<String> surveyRevArrayId;
    public int currentTabularPosition;
    public String surveyId;
    public String responseFamilyId;
    /**
     * True when the screen resumes a saved draft (the "pause" intent extra); it wins over edit
     * when both extras are set, and changes titles, delete options and how duration is computed.
     */
    public boolean pause;
    public boolean edit;
    /**
     * Set true by terminate just before a forced submission and false by submitResponseToFile
     * before a normal one.
     */
    public boolean forceSave;
    /**
     * Replaced by the edited response's note only when valueSelected is "flag"; a non-empty
     * message is shown in the notification bar after loading.
     */
    public FlaggedNote flaggedNote;
    /**
     * Status entries with timestamps that travel with the draft and the response; fresh responses
     * start with "Survey Started", drafts get "Draft opened" and edits get "Edit opened".
     */
    public ArrayList<Logs> logs;
    /**
     * Set to true at submit time when any main or minor media question exists; nothing in this
     * class sets it back to false.
     */
    public boolean isMediaEnabled;
    public boolean mediaUpdated;
    public int mediaQuestionPosition;
    /**
     * App versions that have touched this response; loadPauseSurvey adds the running versionName
     * only if it is not already listed.
     */
    public ArrayList<String> appVersionArray;
    /**
     * Questions found unanswered by the last check; cleared before each check so entries from an
     * earlier attempt do not pile up.
     */
    public ArrayList<Question> unAnsweredQuestion;


    /**
     * These views are bound by ButterKnife.inject in init, so they are null until init runs and
     * must not be touched earlier.
     */
    @InjectView(R.id.linearLayout2)
    RelativeLayout titleLayout;

    @InjectView(R.id.textView_questions_noQue)
    TextView noQuestions;

    @InjectView(R.id.frame_layout)
    FrameLayout frameLayout;

    @InjectView(R.id.iv_question_back)
    TextView back;

    @InjectView(R.id.question_done)
    TextView done;

    @InjectView(R.id.question_options)
    TextView options;

    @InjectView(R.id.listView)
    ListView listView;

    @InjectView(R.id.progressBar3)
    ProgressBar progressBar;

    @InjectView(R.id.search)
    TextView search;

    @InjectView(R.id.view)
    View view;

    @InjectView(R.id.notification_bar_textView)
    TextView notificationBar;

    @InjectView(R.id.layout_ok_cancel)
    LinearLayout submitLayout;

    @InjectView(R.id.list)
    TextView listParameter;

    @InjectView(R.id.iv_question_title)
    TextView title;

    @InjectView(R.id.question_list)
    RelativeLayout list;
    /**
     * Built lazily by the first locationChecker call and then reused, so the accuracy passed on
     * that first call decides the priority of every later settings check.
     */
    LocationRequest locationRequest;
    /**
     * Thirty thousand milliseconds serves both as the request interval and as the cap in
     * startTimer, where ticks of one second stop once timer times 1000 exceeds it, at the 31st
     * tick.
     */
    private final int timeout = 30000;
    /**
     * Request code of the location settings resolution dialog; onActivityResult matches it to
     * resume the pending location or media request.
     */
    private final int REQUEST_CHECK_SETTINGS = 0;
    private final String TAG = QuestionListActivity.class.getSimpleName();
    private QuestionListViewAdapter adapter;
    private BaseAdapter baseAdapter;
    private Context context;
    private DraftSurvey draftSurvey;
    private Activity activity;
    private Gson gson;
    private Location location;
    private long startTime;
    private Client kinveyClient;
    /**
     * One progress dialog reused by most steps through setMessage and show; deleteDraftSurvey and
     * updateConditionality replace it with a fresh ProgressDialog.show result.
     */
    private ProgressDialog loading;
    private GoogleApiClient mGoogleApiClient;
    private SaveResponseFile saveAnswer;
    private Fragment fragment;
    /**
     * Passed unchanged to the list adapter; stays -1 unless the intent carries a numeric "value"
     * extra.
     */
    private int value = -1;
    /**
     * Index of this response in the three per-user draft lists; -1 means no draft file has been
     * written yet, and saveDraftSurveyList(String) sets it to the newly appended slot.
     */
    private int draftPosition;

    private String valueSelected;
    private FlowDetails flowDetails;
    private ArrayList<AvailableFlows> availableFlows;
    private ArrayList<String> availableFlowsTypes;
    /**
     * One of "high", "medium", "low" or "last_location"; it picks the SmartLocation parameters,
     * the settings priority and the target radius in startTimer.
     */
    private String accuracy;
    private ArrayList<ResponseValidation> responseValidations;
    private boolean isForceSave;
    private String latestVersion;
    private boolean endSurvey;
    /**
     * Overwritten by locationChecker with its submit argument.
     */
    private boolean submit;
    private String parentResponseId;
    /**
     * Seconds already spent in earlier sessions of this draft; setDuration adds it to the time of
     * the current session.
     */
    private long draftDuration;
    private MediaController mediaController;
    /**
     * True while a location question is being filled; it keeps fetchLocation requesting new
     * readings until startTimer clears it, and tells onConnected and onActivityResult to resume
     * that request.
     */
    private boolean updateLocation;
    private boolean isSMS;
    /**
     * Seconds taken by the stored response being edited; submitResponse adds the time spent in
     * this session.
     */
    private long durationEdit;
    /**
     * Marks a media location request that had to wait for the client to connect or for the
     * settings dialog; onConnected and onActivityResult read it to resume the request.
     */
    private boolean media;
    private boolean minor;
    /**
     * Child question id lists per tabular parent, read from a draft; setMinorQuestions resolves
     * them into QuestionHelper.minorQuestions and empties this map as it goes.
     */
    private HashMap<Object, Object> minorIds = new HashMap<>();
    private String surveyRevId = "";
    private String responseId;
    private String primaryId = "";
    private SMS sms = new SMS();
    /**
     * Force-save flag of the response being edited; passed to the adapter when it is created.
     */
    private boolean answerForceSave;


    /**
     * Resets per-load instance state; it runs on the loading thread after clearValues and before
     * setIntentValues, so a "position" extra can still overwrite the -1 given to draftPosition
     * here.
     */
    private void initVariable() {
        startTime = 0;
        draftPosition = -1;
        parentResponseId = "";
        flaggedNote = new FlaggedNote();
        logs = new ArrayList<>();
        kinveyClient = BootstrapApplication.getInstance().getKinveyService();
        appVersionArray = new ArrayList<>();
        draftSurvey = new DraftSurvey();
        accuracy = "high";
        surveyRevArrayId = new ArrayList<>();
        unAnsweredQuestion = new ArrayList<>();
        monitorBaseId = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_list_view);
        init();
    }

    /**
     * Views are injected first because everything after this touches them; the progress dialog
     * needs the activity, not the application context, to attach its window.
     */
    private void init() {
        ButterKnife.inject(this);
        context = getApplicationContext();
        activity = this;
        gson = new Gson();
        loading = new ProgressDialog(activity);
        setOrientation();
        setQuestionActivity();
    }

    /**
     * Regular text takes the first typeface of style 3 and buttons the second; the list is fetched
     * again for every call.
     */
    private void setTypeFace() {
        noQuestions.setTypeface(Utils.getTypeface(context, 3).get(0));
        done.setTypeface(Utils.getTypeface(context, 3).get(1));
        options.setTypeface(Utils.getTypeface(context, 3).get(1));
        title.setTypeface(Utils.getTypeface(context, 3).get(0));
    }

    private void setOrientation() {
        // Any stored value other than "Landscape" in any letter case falls back to sensor
        // portrait.
        if (Utils.getSharedPreferences(context, "orientation").equalsIgnoreCase("Landscape")) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Loads the survey and the answer state off the main thread, then builds the list, buttons and
     * title on it; the spinner covers the gap.
     */
    private void setQuestionActivity() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... params) {

                // Static state from the previous survey is cleared before anything new is read,
                // and the intent is read before the survey lookup because the lookup needs
                // surveyId from it.
                clearValues();
                initVariable();
                setIntentValues();
                setMainSurvey(getSurveyFromMotherList(surveyId));

                // With no survey found these fields stay unset; checkForSpecialCase treats a null
                // flow type list as no special flows.
                if (getMainSurvey() != null) {
                    QuestionHelper.questions = getMainSurvey().getQuestions();
                    latestVersion = getMainSurvey().getAppVersion();
                    isForceSave = getMainSurvey().isForceSubmit();
                    surveyRevId = getMainSurvey().getSurveyRevisedId();
                    availableFlows = getMainSurvey().getFlowDetail().getAvailableFlows();
                    availableFlowsTypes = getMainSurvey().getFlowDetail().getAvailableFlowTypes();
                    responseValidations = getMainSurvey().getResponseValidations();
                    isSMS = getMainSurvey().isSMS();
                    sms = getMainSurvey().getSms();
                }

                // The three modes fill questions differently: a draft restores its saved ids, an
                // edit rebuilds from the stored response, and a fresh start takes the parent
                // questions with new response and family ids while parentResponseId stays empty.
                if (pause) {
                    setDraftValues();
                } else if (edit) {
                    setEditValues();
                } else {
                    addSurveyRevId();
                    startLog();
                    responseId = UUID.randomUUID().toString();
                    responseFamilyId = UUID.randomUUID().toString();
                    questions = QuestionHelper.getParentQuestions();
                }

                // Condition maps are built only after questions holds its final list, because they
                // are set up against that list.
                QuestionHelper.setQuestionArray(QuestionHelper.getQuestions());
                QuestionHelper.setConditionMaps(QuestionHelper.getDependencyQuestions(), questions);

                // A media controller is set up only when the survey has main or minor media
                // questions; otherwise mediaController stays null.
                if (checkIfMediaQuestionExists() || checkIfMinorMediaQuestionExits()) {
                    mediaController = new MediaController(context);
                    mediaController.initialiseController();
                }
                saveAnswer = new SaveResponseFile(context, activity);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // The client is built once loading is done; its connection triggers onConnected,
                // which caches the last known coordinates that submission reads back later.
                buildGoogleApiClient();
                String surveyTitle = "";

                if (getMainSurvey() != null) {
                    if (getMainSurvey().getTitle() != null) {
                        surveyTitle = getMainSurvey().getTitle();
                    }
                }
                if (pause) {
                    String draftTitle = "(DRAFT) " + surveyTitle;
                    title.setText(draftTitle);
                } else {
                    title.setText(surveyTitle);
                }

                // In edit mode a survey that forces submission hides the options button, and the
                // done button turns into a red update button.
                if (edit) {
                    if (isForceSave) {
                        options.setVisibility(View.GONE);
                    } else {
                        options.setVisibility(View.VISIBLE);
                    }
                    done.setText(getString(R.string.update_button));
                    done.setTextColor(getResources().getColor(R.color.White));
                    view.setVisibility(View.GONE);
                    done.setBackgroundColor(getResources().getColor(R.color.holo_red_dark));
                }
                checkForSpecialCase();
                submitLayout.setVisibility(View.VISIBLE);
                // With an empty list the adapter is never created, so listView is given a null
                // adapter and only the empty-state text shows.
                if (questions.isEmpty() || questions.size() <= 0) {
                    listView.setVisibility(View.GONE);
                    noQuestions.setVisibility(View.VISIBLE);

                } else {
                    noQuestions.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // The adapter is created on the first load and only notified on later ones,
                    // keeping the one instance that holds this questions list.
                    if (adapter == null) {
                        Utils.logDebugMessage(TAG, "answer id mn: " + ResponseHelper.answerMap.get(QuestionHelper.getMonitorChildId()));
                        adapter = new QuestionListViewAdapter(context, activity, questions, value, edit, pause, listView, latestVersion, answerForceSave);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
                // Taps closer than 1000 ms apart are dropped so a double tap cannot start two
                // submissions or open two dialogs.
                done.setOnClickListener(new DebouncedOnClickListener(1000) {
                    @Override
                    public void onDebouncedClick(View v) {
                        done();
                    }
                });
                options.setOnClickListener(new DebouncedOnClickListener(1000) {
                    @Override
                    public void onDebouncedClick(View v) {
                        showSave(false);
                    }
                });
                listView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                setTypeFace();


                // The bar shows only for a non-null flagged note with a non-empty message,
                // prefixed with "Note: ", and a tap on it hides it.
                if (flaggedNote != null) {
                    if (flaggedNote.getMessage() != null) {
                        if (!flaggedNote.getMessage().isEmpty()) {
                            if (flaggedNote != null) {
                                if (flaggedNote.getMessage() != null) {
                                    if (!flaggedNote.getMessage().isEmpty()) {
                                        notificationBar.setVisibility(View.VISIBLE);
                                        notificationBar.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                notificationBar.setVisibility(View.GONE);
                                            }
                                        });
                                        notificationBar.setText("Note: " + flaggedNote.getMessage());
                                    } else {
                                        notificationBar.setVisibility(View.GONE);
                                    }
                                } else {
                                    notificationBar.setVisibility(View.GONE);
                                }
                            } else {
                                notificationBar.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    notificationBar.setVisibility(View.GONE);
                }
                // The start time is taken last so the time spent loading is not counted in the
                // response duration.
                setStartTime();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Adds the current revision id only if missing; for example, a list ["r1"] with current
     * revision "r2" becomes ["r1","r2"], while a second call leaves it unchanged.
     */
    private void addSurveyRevId() {
        if (!surveyRevArrayId.contains(surveyRevId)) {
            surveyRevArrayId.add(surveyRevId);
        }
    }

    /**
     * Loads the stored response into the helper maps; its response id becomes the parent id of the
     * new response, a fresh responseId is drawn for this edit, and a missing response or family id
     * gets a new UUID.
     */
    private void setEditValues() {
        ResponseHelper.setAnswersHashMap(ResponseHelper.getAnswer());
        ResponseHelper.setAnswersTabularHashMap(ResponseHelper.getAnswer());
        ResponseHelper.setMapLocationHashMap(ResponseHelper.getAnswer());
        if (!ResponseHelper.getAnswer().getResponseId().isEmpty()) {
            parentResponseId = ResponseHelper.getAnswer().getResponseId();
        } else {
            parentResponseId = UUID.randomUUID().toString();
        }

        if (!ResponseHelper.getAnswer().getResponseFamilyId().isEmpty()) {
            responseFamilyId = ResponseHelper.getAnswer().getResponseFamilyId();
        } else {
            responseFamilyId = UUID.randomUUID().toString();
        }

        if (ResponseHelper.getAnswer() != null) {
            if (ResponseHelper.getAnswer().getSurveyRevArray() != null) {
                surveyRevArrayId = ResponseHelper.getAnswer().getSurveyRevArray();
            }
        }
        addSurveyRevId();
        responseId = UUID.randomUUID().toString();
        appVersionArray = ResponseHelper.getAnswer().getAppArray();
        answerForceSave = ResponseHelper.getAnswer().isForceSave();
        // Earlier log entries are kept, and the "Edit opened" entry is appended after them so it
        // comes last.
        logs.addAll(ResponseHelper.getAnswer().getLogs());
        addEditLog();

        if (valueSelected.equalsIgnoreCase("flag")) {
            flaggedNote = ResponseHelper.getAnswer().getFlaggedNote();
        }

        if (ResponseHelper.getAnswer().getMonitorValue() != null) {
            mon = ResponseHelper.getAnswer().getMonitorValue();
            monValue = ResponseHelper.getAnswer().getMonitorValue();
        }
        if (ResponseHelper.getAnswer().getMonitorHashMap() != null) {
            // The stored monitor map replaces the static one, or the static map is emptied so no
            // values from an earlier response remain.
            monitorValue = (HashMap) ResponseHelper.getAnswer().getMonitorHashMap();
        } else {
            monitorValue.clear();
        }
        if (ResponseHelper.getAnswer().getMonitorBaseId() != null) {
            monitorBaseId = ResponseHelper.getAnswer().getMonitorBaseId();
        }
        // timeTaken is parsed as a double and truncated; for example "125.7" becomes 125 seconds.
        durationEdit = Double.valueOf(ResponseHelper.getAnswer().getTimeTaken()).longValue();
        mediaUpdated = ResponseHelper.getAnswer().isMediaUpdated();
        questions = QuestionHelper.getEditParentQuestions();
    }

    /**
     * Rebuilds the visible list from the draft's saved ids in their saved order, skipping ids no
     * longer in the survey, then restores the tabular child lists and records the current
     * revision.
     */
    private void setDraftValues() {
        getValues();
        questions = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            Question question = QuestionHelper.getQuestionById(ids.get(i));
            if (question != null) {
                questions.add(question);
            }
        }
        setMinorQuestions(QuestionHelper.questions);
        addSurveyRevId();
    }

    /**
     * Finds the draft file by looking up draftPosition in the per-user file name list; when the
     * list is "[]" or the position is -1 or out of range, an empty DraftSurvey goes to setHashMap,
     * which then clears the shared maps.
     */
    private void getValues() {
        DraftSurvey draftSurvey = new DraftSurvey();
        String arraySaveTime = BootstrapApplication.getInstance().readFileSubDirectory("draftSurveyFileName" + kinveyClient.user().getId(), "Draft");
        ArrayList<String> pausedSurveysTime = new ArrayList<>();
        if (!arraySaveTime.equalsIgnoreCase("[]")) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            pausedSurveysTime = gson.fromJson(arraySaveTime, type);
        }
        if (draftPosition != -1) {
            if (draftPosition < pausedSurveysTime.size()) {
                if (pausedSurveysTime.get(draftPosition) != null) {
                    String fileName = pausedSurveysTime.get(draftPosition);
                    // Draft files are named surveyId followed by the millisecond time string
                    // stored in the list, inside the "Draft" subdirectory.
                    String json = BootstrapApplication.getInstance().readFileSubDirectory(surveyId + fileName, "Draft");
                    if (json != null && !json.isEmpty()) {
                        Type type = new TypeToken<DraftSurvey>() {
                        }.getType();
                        draftSurvey = gson.fromJson(json, type);
                    }
                }
            }
        }

        setHashMap(draftSurvey);
    }

    /**
     * Reads mode and ids from the launching intent; "value" and "position" are parsed with
     * Integer.parseInt, so a non-numeric extra throws NumberFormatException on the loading thread.
     */
    private void setIntentValues() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getStringExtra("valueSelected") != null) {
                valueSelected = intent.getStringExtra("valueSelected");
            } else {
                valueSelected = "";
            }
            surveyId = intent.getStringExtra("id");
            edit = intent.getBooleanExtra("edit", false);
            if (intent.getStringExtra("value") != null) {
                value = Integer.parseInt(intent.getStringExtra("value"));
            }
            if (intent.getStringExtra("pI") != null) {
                primaryId = intent.getStringExtra("pI");
            }

            if (intent.getStringExtra("position") != null) {
                String pos = intent.getStringExtra("position");
                draftPosition = Integer.parseInt(pos);
            }
            pause = intent.getBooleanExtra("pause", false);

            // Resets the helper cursors so a new session does not start from the last question or
            // answer of the previous one.
            QuestionHelper.pos = 0;
            ResponseHelper.answerId = "";
            ResponseHelper.pos = "";
        }
    }

    /**
     * Only a resumed draft returns to the draft list; other modes just finish.
     */
    private void startPauseActivity(final Activity activity) {
        if (pause) {
            Utils.startActivity(activity, DraftResponseActivity.class);
        }
    }

    /**
     * A fresh response with no draft yet creates one (save=true); afterwards draftPosition points
     * at it and later answers update the same slot. For example, the first answer appends a third
     * draft at index 2, and the second answer overwrites index 2.
     */
    public void autoSave() {
        if (pause) {
            pauseSurvey(false, false);
        } else {
            if (draftPosition == -1) {
                pauseSurvey(true, false);
            } else {
                pauseSurvey(false, false);
            }
        }
    }

    /**
     * Nothing is written while both the main and the minor answer maps are empty; a toast says so
     * instead.
     */
    private void pauseSurvey(boolean save, boolean submit) {
        if (ResponseHelper.answerMap.isEmpty() && ResponseHelper.answerMinorMap.isEmpty()) {
            Utils.showCenteredToast(activity, activity.getString(R.string.error_draft));
        } else {
            loadPauseSurvey(save, submit);
        }
    }

    /**
     * Takes the ids in the current visible order, so questions inserted by conditions are restored
     * in place when the draft reopens.
     */
    private ArrayList<String> getQuestionIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Question question : questions) {
            ids.add(question.getObjectId());
        }
        return ids;
    }

    /**
     * Writes a new draft file named surveyId plus the current millis, then appends to the three
     * per-user lists in order: survey id, file name (which sets draftPosition) and answer count,
     * keeping them index-aligned.
     */
    private void saveDraftSurvey() {
        String json = gson.toJson(draftSurvey);
        String time = String.valueOf(System.currentTimeMillis());
        BootstrapApplication.getInstance().storeDataSubDirectory(surveyId + time, json, "Draft");
        saveDraftSurveyList();
        saveDraftSurveyList(time);
        saveDraftSurveyListPercentage();
    }

    /**
     * Overwrites an existing draft file: the name comes from the slot at draftPosition, or from
     * the last slot when draftPosition is -1; with no usable slot the name ends in a single space.
     */
    private void updateDraftSurvey() {
        String json = gson.toJson(draftSurvey);
        ArrayList<String> draftSurveyId = getDraftFileNames(gson);
        String time = " ";
        Utils.logDebugMessage(TAG, "draft Survey json: " + json);
        if (draftPosition != -1) {
            if (draftPosition < draftSurveyId.size()) {
                time = draftSurveyId.get(draftPosition);
            }
        } else {
            if (draftSurveyId.size() > 0) {
                time = draftSurveyId.get(draftSurveyId.size() - 1);
            }
        }
        BootstrapApplication.getInstance().storeDataSubDirectory(surveyId + time, json, "Draft");

        // The three lists are updated only at an in-range draftPosition, so the survey id, file
        // name and count of one draft stay together.
        updateDraftSurveyList();
        updateDraftSurveyList(time);
        updateDraftSurveyPercentage();
    }


    /**
     * Appends this survey id to the per-user survey id list; the user id comes from the current
     * backend user.
     */
    private void saveDraftSurveyList() {
        ArrayList<String> draftSurveyId = new ArrayList<>();
        String ids = BootstrapApplication.getInstance().readFileSubDirectory("draftSurveyId" + BootstrapApplication.getInstance().getKinveyService().user().getId(), "Draft");
        draftSurveyId = ResponseHelper.getStrings(ids, gson, draftSurveyId);
        draftSurveyId.add(surveyId);
        String json = gson.toJson(draftSurveyId);
        BootstrapApplication.getInstance().storeDataSubDirectory("draftSurveyId" + BootstrapApplication.getInstance().getKinveyService().user().getId(), json, "Draft");
    }

    /**
     * Returns the per-user list of draft file names, filled by ResponseHelper.getStrings from the
     * stored JSON into the new list passed in.
     */
    private ArrayList<String> getDraftFileNames(Gson gson) {
        ArrayList<String> draftSurveyId = new ArrayList<>();
        String ids = BootstrapApplication.getInstance().readFileSubDirectory("draftSurveyFileName" + BootstrapApplication.getInstance().getKinveyService().user().getId(), "Draft");
        return ResponseHelper.getStrings(ids, gson, draftSurveyId);
    }

    private ArrayList<String> getDraftPercentages(Gson gson) {
        ArrayList<String> draftSurveyId = new ArrayList<>();
        String ids = BootstrapApplication.getInstance().readFileSubDirectory("draftSurveyPer" + BootstrapApplication.getInstance().getKinveyService().user().getId(), "Draft");
        return ResponseHelper.getStrings(ids, gson, draftSurveyId);
    }

    /**
     * Puts this survey id back at draftPosition without changing the list length; an out-of-range
     * position leaves the list as read.
     */
    private void updateDraftSurveyList() {
        ArrayList<String> draftSurveyId = new ArrayList<>();
        String ids = BootstrapApplication.getInstance().readFileSubDirectory("draftSurveyId" + BootstrapApplication.getInstance().getKinveyService().user().getId(), "Draft");
        draftSurveyId = ResponseHelper.getStrings(ids, gson, draftSurveyId);
        Utils.logDebugMessage(TAG, "draft position updateDraftSurveyList: " + draftPosition);
        Utils.logDebugMessage(TAG, "draft survey id updateDraftSurveyList: " + draftSurveyId);
        if (draftPosition != -1) {
            if (draftPosition < draftSurveyId.size()) {
                draftSurveyId.set(draftPosition, surveyId);
            }
        }
        String json = gson.toJson(draftSurveyId);
        BootstrapApplication.getInstance().storeDataSubDirectory("draftSurveyId" + BootstrapApplication.getInstance().getKinveyService().user().getId(), json, "Draft");
    }

    /**
     * Sets the file name at draftPosition to the given time string; with draftPosition -1 the list
     * is written back unchanged.
     */
    private void updateDraftSurveyList(String time) {
        ArrayList<String> draftSurveyId = getDraftFileNames(gson);
        Utils.logDebugMessage(TAG, "draft position updateDraftSurveyList: " + draftPosition);
        if (draftPosition != -1) {
            if (draftPosition < draftSurveyId.size()) {
                draftSurveyId.set(draftPosition, time);
            }
        }
        String json = gson.toJson(draftSurveyId);
        BootstrapApplication.getInstance().storeDataSubDirectory("draftSurveyFileName" + BootstrapApplication.getInstance().getKinveyService().user().getId(), json, "Draft");
    }

    /**
     * Appends the new file name and points draftPosition at it; with two drafts already listed,
     * the new one lands at index 2.
     */
    private void saveDraftSurveyList(String time) {
        ArrayList<String> draftSurveyId = getDraftFileNames(gson);
        draftSurveyId.add(time);
        draftPosition = draftSurveyId.size() - 1;
        Utils.logDebugMessage(TAG, "draft position saveDraftSurveyList: " + draftPosition);
        String json = gson.toJson(draftSurveyId);
        BootstrapApplication.getInstance().storeDataSubDirectory("draftSurveyFileName" + BootstrapApplication.getInstance().getKinveyService().user().getId(), json, "Draft");
    }

    /**
     * Refreshes the stored answer count at draftPosition with the current count.
     */
    private void updateDraftSurveyPercentage() {
        ArrayList<String> draftSurveyId = getDraftPercentages(gson);

        if (draftPosition != -1) {
            if (draftPosition < draftSurveyId.size()) {
                draftSurveyId.set(draftPosition, getQuestionsCompleted());
            }
        }
        Utils.logDebugMessage(TAG, "draft position updateDraftSurveyPercentage: " + draftPosition);
        String json = gson.toJson(draftSurveyId);
        BootstrapApplication.getInstance().storeDataSubDirectory("draftSurveyPer" + BootstrapApplication.getInstance().getKinveyService().user().getId(), json, "Draft");
    }

    /**
     * Appends the answer count as the third list entry of a new draft, at the same index as the
     * file name appended just before.
     */
    private void saveDraftSurveyListPercentage() {
        ArrayList<String> draftSurveyId = getDraftPercentages(gson);
        draftSurveyId.add(getQuestionsCompleted());
        String json = gson.toJson(draftSurveyId);
        BootstrapApplication.getInstance().storeDataSubDirectory("draftSurveyPer" + BootstrapApplication.getInstance().getKinveyService().user().getId(), json, "Draft");
    }

    /**
     * Returns the number of top-level answers as a string, or an empty string when there are none;
     * for example 7 stored answers give "7". Minor answers are not counted.
     */
    private String getQuestionsCompleted() {
        int size = ResponseHelper.answerMap.size();
        Utils.logDebugMessage(TAG, " completed size:  " + size);

        if (size > 0) {
            return String.valueOf(size);
        } else {
            return "";
        }
    }

    /**
     * Empties the shared maps in place rather than replacing them, so any other holder of the same
     * map object also sees it empty; null maps are skipped.
     */
    private void clearAnswerMaps() {
        if (ResponseHelper.answerMap != null) {
            ResponseHelper.answerMap.clear();
        }

        if (ResponseHelper.timeStamp != null) {
            ResponseHelper.timeStamp.clear();
        }

        if (ResponseHelper.timeMinorStamp != null) {
            ResponseHelper.timeMinorStamp.clear();
        }
        if (ResponseHelper.answerMinorMap != null) {
            ResponseHelper.answerMinorMap.clear();
        }

        if (QuestionHelper.minorTimeValue != null) {
            QuestionHelper.minorTimeValue.clear();
        }


        if (ResponseHelper.mAPair != null) {
            ResponseHelper.mAPair.clear();
        }
        if (ResponseHelper.answerBy != null) {
            ResponseHelper.answerBy.clear();
        }
        if (ResponseHelper.minorSurvey != null) {
            ResponseHelper.minorSurvey.clear();
        }
        if (QuestionHelper.sizeMinor != null) {
            QuestionHelper.sizeMinor.clear();
        }

        if (imageMap != null) {
            imageMap.clear();
        }
        if (imageUrl != null) {
            imageUrl.clear();
        }
        if (imageName != null) {
            imageName.clear();
        }
        if (ids != null) {
            ids.clear();
        }

        if (imageMinorMap != null) {
            imageMinorMap.clear();
        }
        if (imageMinorName != null) {
            imageMinorName.clear();
        }
    }

    /**
     * Adds the tabular and option state to the answer maps cleared above; setInput also uses it to
     * drop all answers when the monitor answer changes.
     */
    private void clearHashMap() {
        clearAnswerMaps();
        if (QuestionHelper.minorQuestions != null) {
            QuestionHelper.minorQuestions.clear();
        }

        if (TabularMandatoryActivity.item != null) {
            TabularMandatoryActivity.item.clear();
        }

        if (TabularFrag.questionChild != null) {
            TabularFrag.questionChild.clear();
        }

        if (TabularFrag.items != null) {
            TabularFrag.items.clear();
        }


        if (optionIds != null) {
            optionIds.clear();
        }
        if (optionMinorIds != null) {
            optionMinorIds.clear();
        }
        if (optionCode != null) {
            optionCode.clear();
        }

        if (minorIds != null) {
            minorIds.clear();
        }

        if (mediaRecordingFlag != null) {
            mediaRecordingFlag.clear();
        }

        if (ResponseHelper.mapLocations != null) {
            ResponseHelper.mapLocations.clear();
        }
    }

    /**
     * Full reset before loading and before leaving: answers, tabular state, condition lists and
     * monitor values, plus a fresh empty flagged note.
     */
    private void clearValues() {
        clearHashMap();
        if (QuestionHelper.conditionMaps != null) {
            QuestionHelper.conditionMaps.clear();
        }
        if (QuestionHelper.conditionA != null) {
            QuestionHelper.conditionA.clear();
        }
        if (QuestionHelper.conditionb != null) {
            QuestionHelper.conditionb.clear();
        }
        if (QuestionHelper.conditionTabularMaps != null) {
            QuestionHelper.conditionTabularMaps.clear();
        }
        ResponseHelper.answerId = "";


        if (monitorValue != null) {
            monitorValue.clear();
        }
        monitorBaseId = "";
        mon = "";
        monValue = "";
        if (monitor != null) {
            monitor.clear();
        }

        flaggedNote = new FlaggedNote();
    }

    /**
     * Clears the shared state on a background thread under a progress dialog, then returns to the
     * draft list when resuming a draft and finishes this screen.
     */
    public void finishActivity() {
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {

                super.onPreExecute();
                loading = new ProgressDialog(activity);
                loading = ProgressDialog.show(activity, "", activity.getString(R.string.finish), true);
                loading.show();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                loading.cancel();
                startPauseActivity(activity);
                activity.finish();
            }

            @Override
            protected Void doInBackground(Void... params) {
                clearValues();
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the draft snapshot on a background thread from the shared maps, writes it on the main
     * thread, and when submit is true starts the submission only after that write.
     */
    private void loadPauseSurvey(final boolean save, final boolean submit) {
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog loading;

            @Override
            protected void onPreExecute() {

                super.onPreExecute();

            }

            @Override
            protected Void doInBackground(Void... params) {

                draftSurvey.setId(surveyId);
                draftSurvey.setQuestionIds(getQuestionIds());
                // Most maps are cloned so later answers do not change the snapshot while it waits
                // to be serialized.
                draftSurvey.setAnswers((HashMap) ResponseHelper.answerMap.clone());

                draftSurvey.setResponseId(((QuestionListActivity) activity).responseId);
                draftSurvey.setOptionIds((HashMap) optionIds);
                draftSurvey.setPrimaryId(primaryId);
                draftSurvey.setParentResponseId(parentResponseId);
                draftSurvey.setSurveyRevArrayId(surveyRevArrayId);
                draftSurvey.setResponseFamilyId(responseFamilyId);

                try {
                    if (((QuestionListActivity) activity).appVersionArray == null) {
                        ((QuestionListActivity) activity).appVersionArray = new ArrayList<>();
                    }
                    // The running versionName is added once; if the package lookup throws, the
                    // error is logged and the draft goes ahead with whatever version list it
                    // already had.
                    String appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                    if (!((QuestionListActivity) activity).appVersionArray.contains(appVersion)) {
                        ((QuestionListActivity) activity).appVersionArray.add(appVersion);
                    }

                    draftSurvey.setAppVersion(((QuestionListActivity) activity).appVersionArray);
                } catch (Exception e) {
                    Utils.logErrorMessage(TAG, "error draft survey package: " + e);
                }

                draftSurvey.setOptionCode((HashMap) optionCode);
                draftSurvey.setUserId(BootstrapApplication.getInstance().getKinveyService().user().getId());
                draftSurvey.setSurveyId(surveyId);
                draftSurvey.setOrgId(Utils.getSharedPreferences(activity, "orgId"));
                draftSurvey.setOptionMinorIds((HashMap) optionMinorIds);
                draftSurvey.setTime((HashMap) ResponseHelper.timeStamp.clone());
                draftSurvey.setMinorAnswer((HashMap) ResponseHelper.answerMinorMap.clone());
                draftSurvey.setMinorTime((HashMap) ResponseHelper.timeMinorStamp.clone());
                draftSurvey.setImageMinorName((HashMap) imageMinorName.clone());
                draftSurvey.setImageName((HashMap) imageName.clone());
                draftSurvey.setImagePath((HashMap) imageMap.clone());
                draftSurvey.setImageMinorPath((HashMap) imageMinorMap.clone());

                draftSurvey.setMinorAnswerSize((HashMap) ResponseHelper.minorSurvey.clone());
                draftSurvey.setMinorQuestionSize((HashMap) QuestionHelper.sizeMinor.clone());
                draftSurvey.setAnswerBy((HashMap) ResponseHelper.answerBy.clone());
                draftSurvey.setTimeMinor((HashMap) QuestionHelper.minorTimeValue.clone());

                draftSurvey.setMonitor((HashMap) monitor.clone());
                draftSurvey.setMonitorValue((HashMap) monitorValue.clone());
                draftSurvey.setMonitorBaseId(monitorBaseId);

                draftSurvey.setMinorQuestions((HashMap) QuestionHelper.getMinorQuestionIds().clone());
                draftSurvey.setLogs(logs);
                draftSurvey.setTabularAnswers(ResponseHelper.mAPair);
                draftSurvey.setMediaRecordingFlag(mediaRecordingFlag);
                draftSurvey.setMapLocations(ResponseHelper.mapLocations);
                // Duration in seconds: this session plus earlier draft sessions.
                long duration = setDuration();
                draftSurvey.setDuration(String.valueOf(duration));
                BootstrapApplication.getInstance().createSubDir("Draft");
                draftSurvey.setSurveyRevId(surveyRevId);
                // A submitted draft gets the "submitted" state and a millisecond submission time;
                // any other save is marked "in process".
                if (submit) {
                    draftSurvey.setState("submitted");
                    draftSurvey.setSubmissionTime(String.valueOf(System.currentTimeMillis()));
                } else {
                    draftSurvey.setState("in process");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void o) {
                if (loading != null) {
                    if (loading.isShowing()) {
                        loading.cancel();
                    }
                }
                super.onPostExecute(o);

                // save picks between appending a new draft entry and overwriting the one at
                // draftPosition.
                if (save) {
                    saveDraftSurvey();
                } else {
                    updateDraftSurvey();
                }

                // The submission starts after the draft has been written, so a copy marked
                // submitted is on disk before SaveResponseFile runs.
                if (submit) {
                    saveResponse();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Seconds since this session started, truncated by integer division, plus earlier draft time;
     * for example a start at 1,000,000 ms, now 1,045,500 ms and 120 stored seconds give 45 + 120 =
     * 165.
     */
    private long setDuration() {
        long duration = (System.currentTimeMillis() - startTime) / 1000;
        return duration + draftDuration;
    }

    /**
     * Turns each saved child id list into Question objects from the given list, skipping ids not
     * found, stores them in QuestionHelper.minorQuestions under the parent id, and removes the
     * entry from minorIds through the iterator so each is used once.
     */
    private void setMinorQuestions(ArrayList<Question> questions) {

        Iterator it = minorIds.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            ArrayList<String> questionId = (ArrayList<String>) pair.getValue();
            ArrayList<Question> question = new ArrayList<>();
            for (String q : questionId) {
                Question que = QuestionHelper.getQuestionById(questions, q);
                if (que != null) {
                    question.add(que);
                }
            }
            QuestionHelper.minorQuestions.put((String) pair.getKey(), question);
            it.remove();
        }
    }

    private void draftOpened() {
        Logs log = new Logs();
        log.setStatus("Draft opened");
        log.setTimeStamp(System.currentTimeMillis());
        logs.add(log);
    }

    private void submitLog() {
        Logs log = new Logs();
        log.setTimeStamp(System.currentTimeMillis());
        log.setStatus("Submit clicked");
        logs.add(log);
    }

    /**
     * Restores every piece of shared state from a draft: a present, non-empty value replaces the
     * current one (mostly as a clone), otherwise the current value is emptied so nothing leaks
     * from an earlier survey; missing response and family ids get new UUIDs.
     */
    private void setHashMap(DraftSurvey draftSurvey) {
        ids = draftSurvey.getQuestionIds();
        if (draftSurvey.getAnswers() != null && draftSurvey.getAnswers().size() > 0) {
            ResponseHelper.answerMap = (HashMap) draftSurvey.getAnswers().clone();
        }

        if (draftSurvey.getResponseId() != null && !draftSurvey.getResponseId().isEmpty()) {
            responseId = draftSurvey.getResponseId();
        } else {
            responseId = UUID.randomUUID().toString();
        }

        if (draftSurvey.getPrimaryId() != null && !draftSurvey.getPrimaryId().isEmpty()) {
            primaryId = draftSurvey.getPrimaryId();
        }

        if (draftSurvey.getResponseFamilyId() != null && !draftSurvey.getResponseFamilyId().isEmpty()) {
            responseFamilyId = draftSurvey.getResponseFamilyId();
        } else {
            responseFamilyId = UUID.randomUUID().toString();
        }

        // Tabular answers, media flags, option ids and logs are taken as-is without cloning, so
        // the draft object and the shared state hold the same instances.
        if (draftSurvey.getTabularAnswers() != null && !draftSurvey.getTabularAnswers().isEmpty()) {
            ResponseHelper.mAPair = draftSurvey.getTabularAnswers();
        } else if (ResponseHelper.mAPair != null) {
            ResponseHelper.mAPair.clear();
        }

        if (draftSurvey.getOptionCode() != null && !draftSurvey.getOptionCode().isEmpty()) {
            optionCode = (HashMap) draftSurvey.getOptionCode().clone();
        } else if (optionCode != null) {
            optionCode.clear();
        }

        if (draftSurvey.getMediaRecordingFlag() != null && !draftSurvey.getMediaRecordingFlag().isEmpty()) {
            mediaRecordingFlag = draftSurvey.getMediaRecordingFlag();
        } else if (mediaRecordingFlag != null) {
            mediaRecordingFlag.clear();
        }

        if (draftSurvey.getOptionIds() != null && !draftSurvey.getOptionIds().isEmpty()) {
            optionIds = (HashMap) draftSurvey.getOptionIds();
        } else if (optionIds != null) {
            optionIds.clear();
        }

        if (draftSurvey.getOptionMinorIds() != null && !draftSurvey.getOptionMinorIds().isEmpty()) {
            optionMinorIds = (HashMap) draftSurvey.getOptionMinorIds();
        } else if (optionMinorIds != null) {
            optionMinorIds.clear();
        }

        if (draftSurvey.getLogs() != null && !draftSurvey.getLogs().isEmpty()) {
            logs = draftSurvey.getLogs();
        } else if (logs != null) {
            logs.clear();
        }

        if (draftSurvey.getTime() != null && draftSurvey.getTime().size() > 0) {
            ResponseHelper.timeStamp = (HashMap) draftSurvey.getTime().clone();
        } else if (ResponseHelper.timeStamp != null) {
            ResponseHelper.timeStamp.clear();
        }
        if (draftSurvey.getImagePath() != null && draftSurvey.getImagePath().size() > 0) {
            imageMap = (HashMap) draftSurvey.getImagePath().clone();

        } else if (imageMap != null) {
            imageMap.clear();
        }
        if (draftSurvey.getSurveyRevArrayId() != null && draftSurvey.getSurveyRevArrayId().size() > 0) {
            surveyRevArrayId = draftSurvey.getSurveyRevArrayId();
        } else if (surveyRevArrayId != null) {
            surveyRevArrayId.clear();
        }
        if (draftSurvey.getImageMinorPath() != null && draftSurvey.getImageMinorPath().size() > 0) {
            imageMinorMap = (HashMap) draftSurvey.getImageMinorPath().clone();

        } else if (imageMinorMap != null) {
            imageMinorMap.clear();
        }
        if (draftSurvey.getImageName() != null && draftSurvey.getImageName().size() > 0) {
            imageName = (HashMap) draftSurvey.getImageName().clone();

        } else if (imageName != null) {
            imageName.clear();
        }

        if (draftSurvey.getMapLocations() != null && draftSurvey.getMapLocations().size() > 0) {
            ResponseHelper.mapLocations = (HashMap) draftSurvey.getMapLocations().clone();

        } else if (ResponseHelper.mapLocations != null) {
            ResponseHelper.mapLocations.clear();
        }
        if (draftSurvey.getImageMinorName() != null && draftSurvey.getImageMinorName().size() > 0) {
            imageMinorName = (HashMap) draftSurvey.getImageMinorName().clone();

        } else if (imageMinorName != null) {
            imageMinorName.clear();
        }
        if (draftSurvey.getMinorAnswer() != null && draftSurvey.getMinorAnswer().size() > 0) {
            ResponseHelper.answerMinorMap = (HashMap) draftSurvey.getMinorAnswer().clone();
        } else if (ResponseHelper.answerMinorMap != null) {
            ResponseHelper.answerMinorMap.clear();
        }

        if (draftSurvey.getMinorTime() != null && draftSurvey.getMinorTime().size() > 0) {
            ResponseHelper.timeMinorStamp = (HashMap) draftSurvey.getMinorTime().clone();
        } else if (ResponseHelper.timeMinorStamp != null) {
            ResponseHelper.timeMinorStamp.clear();
        }
        if (draftSurvey.getAnswers() != null && draftSurvey.getMinorAnswerSize().size() > 0) {
            ResponseHelper.minorSurvey = (HashMap) draftSurvey.getMinorAnswerSize().clone();
        } else if (ResponseHelper.minorSurvey != null) {
            ResponseHelper.minorSurvey.clear();
        }
        if (draftSurvey.getAnswers() != null && draftSurvey.getMinorQuestionSize().size() > 0) {
            QuestionHelper.sizeMinor = (HashMap) draftSurvey.getMinorQuestionSize().clone();
        } else if (QuestionHelper.sizeMinor != null) {
            QuestionHelper.sizeMinor.clear();
        }

        if (draftSurvey.getAnswerBy() != null && draftSurvey.getAnswerBy().size() > 0) {
            ResponseHelper.answerBy = (HashMap) draftSurvey.getAnswerBy().clone();
        } else if (ResponseHelper.answerBy != null) {
            ResponseHelper.answerBy.clear();
        }
        // Stored duration is whole seconds; an absent or empty value counts as 0.
        if (draftSurvey.getDuration() != null && !draftSurvey.getDuration().isEmpty()) {
            draftDuration = Long.parseLong(draftSurvey.getDuration());
        } else {
            draftDuration = 0;
        }
        if (draftSurvey.getAppVersion() != null && !draftSurvey.getAppVersion().isEmpty()) {
            appVersionArray = draftSurvey.getAppVersion();
        } else if (appVersionArray != null) {
            appVersionArray.clear();
        }
        // Without a stored parent id, an edit gets a new UUID and anything else an empty string.
        if (draftSurvey.getParentResponseId() != null && !draftSurvey.getParentResponseId().isEmpty()) {
            parentResponseId = draftSurvey.getParentResponseId();
        } else if (edit) {
            parentResponseId = UUID.randomUUID().toString();
        } else {
            parentResponseId = "";
        }
        if (draftSurvey.getTimeMinor() != null && draftSurvey.getTimeMinor().size() > 0) {
            QuestionHelper.minorTimeValue = (HashMap) draftSurvey.getTimeMinor().clone();
        } else if (QuestionHelper.minorTimeValue != null) {
            QuestionHelper.minorTimeValue.clear();
        }
        if (draftSurvey.getMonitor() != null && draftSurvey.getMonitor().size() > 0) {
            monitor = (HashMap) draftSurvey.getMonitor().clone();
        } else if (monitor != null) {
            monitor.clear();
        }
        if (draftSurvey.getMonitorValue() != null && draftSurvey.getMonitorValue().size() > 0) {
            monitorValue = (HashMap) draftSurvey.getMonitorValue().clone();
        } else if (monitorValue != null) {
            monitorValue.clear();
        }
        if (draftSurvey.getMonitorBaseId() != null && !draftSurvey.getMonitorBaseId().isEmpty()) {
            monitorBaseId = draftSurvey.getMonitorBaseId();
        } else {
            monitorBaseId = "";
        }
        if (draftSurvey.getMinorQuestions() != null && !draftSurvey.getMinorQuestions().isEmpty()) {
            minorIds = (HashMap) draftSurvey.getMinorQuestions().clone();
        } else if (minorIds != null) {
            minorIds.clear();
        }
        // The "Draft opened" entry is added after logs were replaced above, so it is not lost when
        // the saved logs take over.
        draftOpened();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Marks the start of this session for every duration computed later.
     */
    private void setStartTime() {
        startTime = System.currentTimeMillis();
    }

    @OnClick(R.id.search)
    public void search() {
        startQuestionViewFrag();
    }

    public void done() {
        submitResponseToFile();
    }

    /**
     * A survey with no questions is not submitted; the screen closes and a toast explains that
     * nothing was saved.
     */
    private void submitResponseToFile() {
        if (!questions.isEmpty()) {
            submit = false;
            forceSave = false;
            submitResponseAndCheckIfSpecialCaseExist(false);
        } else {
            finishActivity();
            Utils.showCenteredToast2(context, getString(R.string.error_draft));
        }
    }

    /**
     * When everything required is answered the user is asked to confirm; otherwise the unanswered
     * list is rebuilt and shown in the mandatory-questions fragment.
     */
    private void saveAnswers() {
        checkIfAllQueAnswered(new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    askForConfirmationBeforeSubmission();
                } else {
                    clearUnAnsweredQuestion();
                    getUnAnsweredQuestion();
                    showUnansweredQuestions();
                }
            }

            @Override
            public void onFailure(Error e) {
                Utils.logErrorMessage(TAG, "error checking all question answered: " + e.toString());
            }
        });
    }

    /**
     * A millisecond time string becomes the answer id, and the progress dialog is made
     * non-cancelable so the user cannot back out of a save in progress.
     */
    private void saveResponse() {
        ResponseHelper.answerId = String.valueOf(System.currentTimeMillis());
        if (activity != null) {
            if (loading != null) {
                loading.setMessage(activity.getString(R.string.submit_response));
                loading.show();
                loading.setCancelable(false);
            }
        }

        submitResponse();
    }

    /**
     * Duration depends on the mode: a draft adds earlier draft time, an edit adds the stored time,
     * a fresh response counts only this session. For example an edit with 300 stored seconds and
     * 60 seconds now gives 360.
     */
    private void submitResponse() {

        long duration;
        if (pause) {
            duration = setDuration();
        } else if (edit) {
            duration = durationEdit + (System.currentTimeMillis() - startTime) / 1000;
        } else {
            duration = (System.currentTimeMillis() - startTime) / 1000;
        }

        if (checkIfMediaQuestionExists() || checkIfMinorMediaQuestionExits()) {
            isMediaEnabled = true;
        }
        submitLog();
        // The last cached coordinates, or null when location services are off or nothing is
        // cached, are sent along with the response.
        saveAnswer.saveResponse(valueSelected, questions, duration, loading, surveyId, edit, primaryId, pause, surveyRevId, draftPosition, isSMS, sms, responseId, parentResponseId, getLocation());
    }

    /**
     * Checks the visible questions in order on a background thread; answered() returning true
     * marks a question still needing an answer (getUnAnsweredQuestion reads it the same way), so
     * the first such question makes the result false, and an empty list gives true.
     */
    public void checkIfAllQueAnswered(final Callback<Boolean> callback) {

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {

                for (int i = 0; i < questions.size(); i++) {
                    Question question = questions.get(i);
                    if (answered(context, question)) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading.setMessage(getString(R.string.check_all_answered_question));
                loading.show();
                loading.setCancelable(false);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);

                // The callback runs before the dialog is cancelled, so it may reuse the shared
                // dialog for the next step.
                callback.onSuccess(aBoolean);
                loading.cancel();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showUnansweredQuestions() {
        startQuestionMandatoryFrag();
    }

    @OnClick(R.id.iv_question_back)
    public void back() {
        onBackPressed();
    }

    @OnClick(R.id.iv_question_title)
    public void title() {
        onBackPressed();
    }

    /**
     * With no fragment or a hidden one, back leaves the survey; a visible tabular fragment handles
     * back itself, and any other visible fragment is removed.
     */
    @Override
    public void onBackPressed() {
        if (fragment == null) {
            endActivity();

        } else {
            if (fragment.isVisible()) {
                if (fragment instanceof TabularFrag) {
                    ((TabularFrag) fragment).onBackPressed();
                } else {
                    removeFrag();
                }

            } else {
                endActivity();
            }
        }
    }

    /**
     * At helper position 0 the options dialog opens with its exit row shown; otherwise the answers
     * are saved as a new draft.
     */
    private void endActivity() {
        if (QuestionHelper.pos == 0) {
            showSave(true);
        } else {
            pauseSurvey(true, false);
        }
    }

    /**
     * On confirm a fresh response has its autosaved draft deleted, while a resumed draft is kept
     * and the screen just closes.
     */
    private void showDialogBeforeLeaving() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.leave_survey)
                .setMessage(R.string.leave_survey_help)
                .setPositiveButton(R.string.text_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                int whichButton) {
                                if (!pause) {
                                    deleteDraftSurvey(true);
                                } else {
                                    finishActivity();
                                    dialog.dismiss();
                                }
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).setIcon(getResources().getDrawable(R.drawable.ic_action_exit)).show();
    }

    /**
     * Forced submission: with at least one answer and a non-empty list it goes straight to
     * saveResponse, without the confirm step or the submitted draft write used by the normal path.
     */
    private void terminate(Context context) {
        if (ResponseHelper.answerMap.isEmpty() && ResponseHelper.answerMinorMap.isEmpty()) {
            Utils.showCenteredToast(activity, getString(R.string.error_draft));
        } else {
            if (!questions.isEmpty()) {
                forceSave = true;
                saveResponse();
            } else {
                Utils.showCenteredToast2(context, getString(R.string.error_draft));
                finishActivity();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stops SmartLocation updates, disconnects the client and dismisses a showing dialog so none
     * of them outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SmartLocation.with(context).location().stop();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
        }
    }

    /**
     * Handles three results: the location settings dialog, a text answer from a question screen,
     * and a point picked on the map screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        if (media) {
                            mediaLocationFetch(accuracy, mediaQuestionPosition, minor, baseAdapter);
                        } else {
                            Utils.logDebugMessage(TAG, "onActivityResult(): Result OK after resolution");
                            if (updateLocation) {
                                updateLocationQuestion(accuracy);
                            }
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        // On a refused settings change the spinner is dropped and the pending
                        // request is left as it is.
                        Utils.logDebugMessage(TAG, "onActivityResult(): Result cancel after resolution");
                        if (loading != null) {
                            loading.cancel();
                        }
                        break;
                }
                break;
            case ProjectConstants.TAG_QUESTION:
                if (data != null) {
                    updateInputText(data);
                }
                break;
            case ProjectConstants.MAPS_ACT:

                if (data != null) {
                    String address = data.getStringExtra("address");
                    double lat = data.getDoubleExtra("latitude", 0);
                    double lon = data.getDoubleExtra("longitude", 0);
                    double accuracy = data.getDoubleExtra("accuracy", 0);
                    String provider = data.getStringExtra("provider");
                    // The answer joins the localized latitude and longitude labels with the
                    // values; for example 12.5, 77.25 and accuracy 8.0 read as the latitude label
                    // ": 12.5 ", the longitude label ": 77.25 " and "Accuracy: 8.0". Address and
                    // provider extras are read but not used here.
                    String answer = context.getString(R.string.latitude) + ": " + lat + " " + context.getString(R.string.longitude) + ": " + lon + " " + "Accuracy: " + accuracy;
                    adapter.updateLocation(answer);
                }
                break;

        }

    }

    /**
     * An answer for a question with conditions first updates the visible list and then stores the
     * answer; other answers are stored at once. Unknown ids are ignored.
     */
    private void updateInputText(Intent data) {
        String position = data.getStringExtra("position");
        String answer = data.getStringExtra("answer");
        String id = data.getStringExtra("id");
        Question question = QuestionHelper.getQuestionById(id);

        if (question != null) {
            boolean condition = checkConditionality(question);

            if (condition) {

                updateConditionality(QuestionHelper.conditionA, QuestionHelper.conditionb, answer, id, question, listView, context);

            } else {
                setInput(answer, id, question, listView, context);
            }
        }
    }

    /**
     * Only rows with a laid-out child view are reset to an empty input and the default circle;
     * positions without a child view return null and are skipped.
     */
    private void clearInput() {

        for (int i = 0; i < listView.getCount(); i++) {
            View view = listView.getChildAt(i);
            if (view != null) {
                TextView input = (TextView) view.findViewById(R.id.textView_que_input);
                TextView qNumber = (TextView) view.findViewById(R.id.textview_que_number);
                if (qNumber != null) {
                    qNumber.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_circle_b));
                }
                if (input != null) {
                    input.setText("");
                }
            }
        }
    }

    /**
     * Stores or removes one answer and updates its row, then autosaves unless editing; a changed
     * monitor answer wipes every other answer first.
     */
    private void setInput(String answer, String id, Question question, ListView listView, Context context) {
        String type = question.getType();
        TextView input = ViewHelper.getViewById(id, listView);
        TextView qNumber = ViewHelper.getViewTitleById(id, listView);

        // When a stored "mo" answer is replaced by a different one and a monitor child exists, all
        // answers and inputs are cleared and that child's display text is dropped, because they
        // belonged to the earlier monitor choice.
        if (type.equalsIgnoreCase("mo") &&
                ResponseHelper.answerMap.get(id) != null &&
                !answer.equalsIgnoreCase(ResponseHelper.answerMap.get(id))) {
            Utils.logDebugMessage(TAG, "answers map: " + ResponseHelper.answerMap.get(id));
            String monitorOverQuestionId = QuestionHelper.getMonitorChildId();
            Utils.logDebugMessage(TAG, "monitor over question id: " + monitorOverQuestionId);
            if (monitorOverQuestionId != null && !monitorOverQuestionId.isEmpty()) {
                clearHashMap();
                clearInput();
                if (monitor.containsKey(monitorOverQuestionId)) {
                    monitor.remove(monitorOverQuestionId);
                }
            }
        }
        // For image and signature types a non-empty stored value wins over the incoming answer, so
        // the row keeps the saved path.
        if (type.equalsIgnoreCase("pc") || type.equalsIgnoreCase("cm") || type.equalsIgnoreCase("mp") || type.equalsIgnoreCase("sg")) {
            if (ResponseHelper.answerMap.get(id) != null &&
                    !ResponseHelper.answerMap.get(id).isEmpty()) {
                answer = ResponseHelper.answerMap.get(id);

            }
        }
        // A null or empty answer removes the stored value, and the remembered value is reset to an
        // empty string.
        if (answer != null) {
            setAutoremember(answer, id, question, context);
            if (!answer.isEmpty()) {

                setAnswerMap(answer, id, question, context, type, input, qNumber);
            } else {
                removeAnswerMap(id, context, input, qNumber);
            }

        } else {
            setAutoremember("", id, question, context);
            removeAnswerMap(id, context, input, qNumber);
        }
        Utils.logDebugMessage(TAG, "auto save: ");
        if (!edit) {
            autoSave();
        }
    }

    /**
     * For auto-remember questions the latest answer is kept in shared preferences under the
     * question id, and an empty string is written when it is cleared.
     */
    private void setAutoremember(String answer, String id, Question question, Context context) {
        if (question.getAppendix().isAutoRemember()) {
            Utils.setSharedPreferences(context, id, answer);
        }
    }

    /**
     * Records the answer and its time; when a monitor child exists, the answer of that child is
     * also stored as who answered this question. The row shows a saved label for media types, the
     * monitor text for "mo" and "mn", or the answer itself.
     */
    private void setAnswerMap(String answer, String id, Question question, Context context, String type, TextView input, TextView qNumber) {
        answerMap.put(id, answer);
        setTimeStamp(id);
        if (checkIfMonitorChildQuestionExits()) {
            String aId = QuestionHelper.getMonitorChildId();
            answerBy.put(id, ResponseHelper.getAnswer(aId));
        }
        if (input != null) {
            if ((type.equalsIgnoreCase("pc") || type.equalsIgnoreCase("cm") || type.equalsIgnoreCase("mp"))) {
                input.setText("Image Saved -  Tap to change");
            } else if (type.equalsIgnoreCase("sg")) {
                input.setText("Signature Saved -  Tap to change");
            } else if (type.equalsIgnoreCase("vd")) {
                input.setText("Video Saved -  Tap to change");
            } else if (type.equalsIgnoreCase("au")) {
                input.setText("Audio Saved -  Tap to change");
            } else if (type.equalsIgnoreCase("mo") || type.equalsIgnoreCase("mn")) {
                // Monitor questions show their display text only when one was recorded; without it
                // the input text is left as it was.
                if (monitor.get(id) != null) {
                    input.setText(monitor.get(id));
                    setTimeStamp(id);
                    answerMap.put(id, answer);
                }
            } else {
                input.setText(answer);
            }
        }
        if (qNumber != null) {
            qNumber.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_circle_green));
        }
    }

    /**
     * Clears the row and drops the answer, its answered-by entry and its timestamp.
     */
    private void removeAnswerMap(String id, Context context, TextView input, TextView qNumber) {
        if (input != null) {
            input.setText("");
        }

        if (qNumber != null) {
            qNumber.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_circle_b));
        }
        if (answerMap.containsKey(id)) {
            answerMap.remove(id);
        }
        if (ResponseHelper.answerBy.containsKey(id)) {
            ResponseHelper.answerBy.remove(id);
        }
        if (ResponseHelper.timeStamp.containsKey(id)) {
            ResponseHelper.timeStamp.remove(id);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Builds the options dialog; back=true adds the exit row. Rows depend on state: delete only
     * for drafts, save as draft hidden in edit mode, force submit hidden when the survey forces
     * submission, and the SMS row only in edit mode with SMS enabled on a device with telephony.
     */
    private void showSave(boolean back) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_options);
        final TextView cancel = (TextView) dialog.findViewById(R.id.iv_question_cancel);
        final TextView submit = (TextView) dialog.findViewById(R.id.iv_question_done);
        final TextView save = (TextView) dialog.findViewById(R.id.iv_question_draft);
        final TextView forceSave = (TextView) dialog.findViewById(R.id.iv_question_force_save);
        final TextView leave = (TextView) dialog.findViewById(R.id.iv_question_leave);
        final TextView delete = (TextView) dialog.findViewById(R.id.iv_question_delete);
        final TextView sms = (TextView) dialog.findViewById(R.id.iv_question_send_sms);
        final TextView title = (TextView) dialog.findViewById(R.id.title);
        final View separator = dialog.findViewById(R.id.seperator);
        final RelativeLayout doneLayout = (RelativeLayout) dialog.findViewById(R.id.relative_layout1);
        final RelativeLayout draftLayout = (RelativeLayout) dialog.findViewById(R.id.relative_layout2);

        final RelativeLayout forceSubmitLayout = (RelativeLayout) dialog.findViewById(R.id.relative_layout4);
        final RelativeLayout deleteLayout = (RelativeLayout) dialog.findViewById(R.id.relative_layout6);
        final RelativeLayout relativeLayout4 = (RelativeLayout) dialog.findViewById(R.id.relative_layout7);
        final RelativeLayout smsLayout = (RelativeLayout) dialog.findViewById(R.id.relative_layout9);
        final RelativeLayout exitLayout = (RelativeLayout) dialog.findViewById(R.id.relative_layout5);

        final RelativeLayout relativeLayoutCancel = (RelativeLayout) dialog.findViewById(R.id.relative_layout3);
        relativeLayoutCancel.setVisibility(View.GONE);

        cancel.setTypeface(Utils.getTypeface(context, 3).get(1));
        submit.setTypeface(Utils.getTypeface(context, 3).get(1));
        save.setTypeface(Utils.getTypeface(context, 3).get(1));
        forceSave.setTypeface(Utils.getTypeface(context, 3).get(1));
        leave.setTypeface(Utils.getTypeface(context, 3).get(1));
        delete.setTypeface(Utils.getTypeface(context, 3).get(1));
        sms.setTypeface(Utils.getTypeface(context, 3).get(1));

        if (back) {
            exitLayout.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
        } else {
            exitLayout.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.cancel();
            }
        });
        if (pause) {
            save.setText(getString(R.string.update_draft));
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
        // With no answers at all, only exit stays among the main actions, since there is nothing
        // to save or submit.
        if (ResponseHelper.answerMap.isEmpty() && ResponseHelper.answerMinorMap.isEmpty()) {
            if (!isForceSave) {
                forceSubmitLayout.setVisibility(View.VISIBLE);
            } else {
                forceSubmitLayout.setVisibility(View.GONE);
            }
            doneLayout.setVisibility(View.GONE);
            draftLayout.setVisibility(View.GONE);
            forceSubmitLayout.setVisibility(View.GONE);
            relativeLayout4.setVisibility(View.GONE);
            exitLayout.setVisibility(View.VISIBLE);
        } else {
            if (edit) {

                draftLayout.setVisibility(View.GONE);
            } else {

                draftLayout.setVisibility(View.VISIBLE);
            }
            if (!isForceSave) {
                forceSubmitLayout.setVisibility(View.VISIBLE);
            } else {
                forceSubmitLayout.setVisibility(View.GONE);
            }
            doneLayout.setVisibility(View.GONE);
            relativeLayout4.setVisibility(View.GONE);
        }
        if (!edit) {
            smsLayout.setVisibility(View.GONE);
        } else {
            PackageManager pm = activity.getBaseContext().getPackageManager();
            if (isSMS && pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                smsLayout.setVisibility(View.VISIBLE);
            } else {
                smsLayout.setVisibility(View.GONE);
            }
        }

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.delete_draft)
                        .setMessage(R.string.delete_draft_message)
                        .setPositiveButton(R.string.text_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog,
                                                        int whichButton) {
                                        // Deleting a draft with no answers just closes the screen;
                                        // otherwise the draft entry is removed first.
                                        if (answerMap.isEmpty() && answerMinorMap.isEmpty()) {
                                            finishActivity();
                                        } else {
                                            deleteDraftSurvey(false);
                                        }
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                cancelDialog(dialog);
            }
        });

        // Records a "Draft saved" log entry, shows a toast and closes; the draft file itself was
        // written earlier by autosave.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                addDraftLog();
                Utils.showCenteredToast2(activity.getApplicationContext(), activity.getString(R.string.saved));
                finishActivity();
                cancelDialog(dialog);
            }
        });

        // The force-submit confirm dialog opens and the options dialog is closed right away behind
        // it.
        forceSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                new AlertDialog.Builder(activity)
                        .setTitle(R.string.confirm_force_submission)
                        .setMessage(R.string.submit_yes)
                        .setPositiveButton(R.string.text_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog,
                                                        int whichButton) {
                                        terminate(context);
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).setIcon(getResources().getDrawable(R.drawable.ic_action_submit_upload)).show();
                cancelDialog(dialog);
            }
        });

        // Leaving with no answers closes at once; with answers the user must confirm, because
        // leaving a fresh response deletes its draft.
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (answerMap.isEmpty() && answerMinorMap.isEmpty()) {
                    finishActivity();
                } else {
                    showDialogBeforeLeaving();
                }
                cancelDialog(dialog);
            }
        });
        // The current SMS settings are captured for the click handler to send with the stored
        // response.
        final SMS finalSMS = this.sms;
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                saveAnswer.sendSMS(activity, getAnswer(), finalSMS, pause);
            }
        });
        // Showing a dialog on a finishing activity throws, so the dialog is shown only while the
        // activity is alive.
        if (dialog != null && activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    private void startLog() {
        Logs log = new Logs();
        log.setStatus("Survey Started");
        log.setTimeStamp(System.currentTimeMillis());
        logs.add(log);
    }

    private void addDraftLog() {
        Logs log = new Logs();
        log.setStatus("Draft saved");
        log.setTimeStamp(System.currentTimeMillis());
        logs.add(log);
    }

    private void addEditLog() {
        Logs log = new Logs();
        log.setStatus("Edit opened");
        log.setTimeStamp(System.currentTimeMillis());
        logs.add(log);
    }

    /**
     * Cancels only while the activity is alive, with the same guard as showing.
     */
    private void cancelDialog(Dialog dialog) {
        if (dialog != null && activity != null && !activity.isFinishing()) {
            dialog.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    // Google Play Start


    protected synchronized void buildGoogleApiClient() {
        // An existing client is disconnected before being replaced so only one stays connected;
        // connect is asynchronous and continues in onConnected or onConnectionFailed.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Caches the last known coordinates in shared preferences for submission, then resumes a
     * pending location question or, failing that, a pending media request.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Location lastLocation = SmartLocation.with(context)
                .location(new LocationGooglePlayServicesWithFallbackProvider(activity))
                .config(LocationParams.LAZY).oneFix().getLastLocation();
        if (lastLocation != null) {
            Utils.setSharedPreferences(context, "latitude", String.valueOf(lastLocation.getLatitude()));
            Utils.setSharedPreferences(context, "longitude", String.valueOf(lastLocation.getLongitude()));
        }
        if (updateLocation) {
            // The flag is cleared before the call because updateLocationQuestion sets it again and
            // would otherwise rebuild nothing new.
            updateLocation = false;
            updateLocationQuestion(accuracy);
        } else if (media) {
            fetchLocationForMedia(accuracy, mediaQuestionPosition, baseAdapter, minor);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Maps accuracy to a priority: "high" to high accuracy, "low" to low power, "medium" to
     * balanced; any other value keeps the default, with a 30-second interval and 5-second fastest
     * interval.
     */
    private void createLocationRequest(String accuracy) {
        locationRequest = LocationRequest.create();
        if (accuracy.equalsIgnoreCase("high")) {
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } else if (accuracy.equalsIgnoreCase("low")) {
            locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        } else if (accuracy.equalsIgnoreCase("medium")) {
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        }
        locationRequest.setInterval(timeout);
        locationRequest.setFastestInterval(5000);
    }


    /**
     * Starts a location question reading: with a connected client and location on with GPS it
     * reads at once, with services off it asks for the settings change, and with no connected
     * client it builds one and waits for onConnected.
     */
    public void updateLocationQuestion(String accuracy) {
        updateLocation = true;
        this.accuracy = accuracy;
        String locationFetch = getString(R.string.fetch_location);
        loading.setMessage(locationFetch);
        loading.show();
        loading.setCancelable(false);
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                if (SmartLocation.with(context).location().state().locationServicesEnabled() && SmartLocation.with(context).location().state().isAnyProviderAvailable() && SmartLocation.with(context).location().state().isGpsAvailable()) {
                    getLocation(accuracy);
                } else {
                    locationChecker(accuracy, mGoogleApiClient, this, false, false, 0);
                }
            } else {
                buildGoogleApiClient();
            }
        } else {
            buildGoogleApiClient();
        }
    }


    /**
     * Any accuracy other than "low" or "medium" uses NAVIGATION; the held reading is reset so the
     * best-reading comparison starts fresh, and the timer bounds the wait.
     */
    private void getLocation(String accuracy) {
        LocationParams locationParams = NAVIGATION;
        if (accuracy.equalsIgnoreCase("low")) {
            locationParams = LAZY;
        } else if (accuracy.equalsIgnoreCase("medium")) {
            locationParams = BEST_EFFORT;
        }
        location = null;
        fetchLocation(locationParams);
        startTimer();
    }

    /**
     * Requests a single reading; updateLocation asks again while the question is pending, so
     * readings keep coming until startTimer ends the wait.
     */
    private void fetchLocation(final LocationParams locationParams) {
        Utils.logDebugMessage(TAG, "fetchLocation(): location params: " + locationParams.getAccuracy());
        SmartLocation.with(context).location(new LocationGooglePlayServicesWithFallbackProvider(activity)).oneFix().config(locationParams).start(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                updateLocation(locationParams, location);
            }
        });
    }

    /**
     * Starts the reading a media question needs before it opens; media is set back to true only on
     * paths that must wait, so a later callback knows to resume this request.
     */
    public void fetchLocationForMedia(final String accuracy, final int position, final BaseAdapter baseAdapter, final boolean minor) {
        Utils.logDebugMessage(TAG, " accuracy in question list activity: " + accuracy + " position: " + position);
        media = false;
        mediaQuestionPosition = position;
        this.baseAdapter = baseAdapter;
        this.minor = minor;
        String locationFetch = getString(R.string.fetch_location);
        loading.setMessage(locationFetch);
        loading.show();
        loading.setCancelable(false);
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                Utils.logDebugMessage(TAG, " accuracy in question list activity: " + SmartLocation.with(context).location().state().locationServicesEnabled() + SmartLocation.with(context).location().state().isAnyProviderAvailable() + SmartLocation.with(context).location().state().isGpsAvailable());
                if (SmartLocation.with(context).location().state().locationServicesEnabled() && SmartLocation.with(context).location().state().isAnyProviderAvailable() && SmartLocation.with(context).location().state().isGpsAvailable()) {
                    mediaLocationFetch(accuracy, position, minor, baseAdapter);
                } else {
                    media = true;
                    locationChecker(accuracy, mGoogleApiClient, this, false, true, position);
                }
            } else {
                media = true;
                this.accuracy = accuracy;
                buildGoogleApiClient();
            }
        } else {
            media = true;
            this.accuracy = accuracy;
            buildGoogleApiClient();
        }

    }

    /**
     * "last_location" uses the cached last reading when present and opens the question at once;
     * otherwise a new reading is requested with LAZY by default, NAVIGATION for "high" and
     * BEST_EFFORT for "medium", and a null reading starts the request over.
     */
    private void mediaLocationFetch(final String accuracy, final int position, final boolean minor, final BaseAdapter adapter) {
        if (accuracy.equalsIgnoreCase("last_location")) {
            Location location = SmartLocation.with(context)
                    .location(new LocationGooglePlayServicesWithFallbackProvider(activity))
                    .config(LocationParams.LAZY).oneFix().getLastLocation();
            if (location != null) {
                Utils.logDebugMessage(TAG, " accuracy in question list activity: " + accuracy + " position: " + position + " altitude: " + location.getAltitude() + location.getAccuracy() + location.getLatitude() + location.getLongitude());
                loading.cancel();
                // The adapter type depends on minor: the main list adapter for top-level
                // questions, the tabular adapter for child questions.
                if (!minor) {
                    ((QuestionListViewAdapter) adapter).startQuestionActivity(position, location);
                } else {
                    ((TabularAdapter) adapter).startQuestionActivity(position, location);
                }
                return;
            }
        }
        LocationParams locationParams = LAZY;
        if (accuracy.equalsIgnoreCase("high")) {
            locationParams = NAVIGATION;
        } else if (accuracy.equalsIgnoreCase("medium")) {
            locationParams = BEST_EFFORT;
        }
        SmartLocation.with(context).location(new LocationGooglePlayServicesWithFallbackProvider(activity)).config(locationParams).oneFix().start(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                if (location != null) {
                    Utils.logDebugMessage(TAG, " accuracy in question list activity: " + accuracy + " position: " + position);
                    loading.cancel();
                    if (!minor) {
                        ((QuestionListViewAdapter) adapter).startQuestionActivity(position, location);
                    } else {
                        ((TabularAdapter) adapter).startQuestionActivity(position, location);
                    }
                } else {
                    fetchLocationForMedia(accuracy, position, baseAdapter, minor);
                }
            }
        });

    }

    /**
     * Keeps the reading with the smallest accuracy radius; for example, with 25 m held a 12 m
     * reading replaces it and a 40 m reading is ignored.
     */
    private void updateLocation(LocationParams locationParams, Location location) {
        if (this.location == null) {
            this.location = location;
        }

        if (this.location != null && location != null) {
            if (location.getAccuracy() <= this.location.getAccuracy()) {
                this.location = location;
                Utils.logDebugMessage(TAG, "updateLocation(): " + location.getAccuracy());
            }
        }

        if (updateLocation) {
            fetchLocation(locationParams);
        }
    }

    /**
     * Ticks once a second on the main thread, showing target, current accuracy and time left; it
     * stops when a reading meets the target (10 m for high, 100 m for medium, 500 m for low) after
     * more than 10 ticks, or at the 31st tick, and hands the held reading, possibly null, to the
     * adapter.
     */
    private void startTimer() {
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            int timer = 0;
            float accuracyInMtr = 10;

            @Override
            public void run() {
                timer += 1;
                if (accuracy.equalsIgnoreCase("medium")) {
                    accuracyInMtr = 100;
                } else if (accuracy.equalsIgnoreCase("low")) {
                    accuracyInMtr = 500;
                }
                String accuracyString = "";
                if (location != null) {
                    accuracyString = "Current Accuracy: " + location.getAccuracy() + "m";
                }
                loading.setMessage("Target Accuracy: " + accuracyInMtr + "m\n" + accuracyString + "\n" + "Time Remaining: " + (30 - timer) + " seconds");
                // For example, with medium accuracy and an 80 m reading the earliest stop is tick
                // 11; with no good reading the wait ends when 31 × 1000 exceeds 30000.
                if ((location != null && location.getAccuracy() <= accuracyInMtr && timer > 10) || ((timer * 1000) > timeout)) {
                    loading.cancel();
                    SmartLocation.with(context).location().stop();
                    adapter.updateLocation(location);
                    updateLocation = false;
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.post(runnable);
    }


    /**
     * Asks the settings API whether the built request can be met: success resumes the media or
     * location request, a required resolution shows the system dialog whose answer comes back to
     * onActivityResult, and an unavailable change does nothing more.
     */
    private void locationChecker(final String accuracy, GoogleApiClient googleApiClient, final Activity activity, boolean submit, final boolean media, final int position) {
        if (locationRequest == null) {
            createLocationRequest(accuracy);
        }
        this.submit = submit;
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates states = result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Utils.logDebugMessage(TAG, " accuracy  locationChecker in question list activity: " + accuracy + " position: " + position + " media:  " + media);
                        if (media) {
                            mediaLocationFetch(accuracy, position, minor, baseAdapter);
                        } else {
                            if (updateLocation) {
                                getLocation(accuracy);
                            }
                        }
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                            Utils.logDebugMessage(TAG, "locationChecker(): Resolution required.");
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    /**
     * Removes the draft at draftPosition on a background thread, then closes; a toast and the
     * return to the draft list are skipped only when leaving a fresh response.
     */
    private void deleteDraftSurvey(final boolean leave) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                removePausedSurvey(context, draftPosition, kinveyClient);

                return null;
            }

            @Override
            protected void onPreExecute() {
                if (activity != null) {
                    loading = ProgressDialog.show(activity, "", getString(R.string.deleting_draft), true);
                    loading.show();
                }
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void o) {
                super.onPostExecute(o);
                if (loading != null) {
                    if (loading.isShowing()) {
                        loading.cancel();
                    }
                }
                if (!leave || pause) {
                    Utils.showCenteredToast2(context, getString(R.string.deleted));
                    startPauseActivity(activity);
                }
                finishActivity();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Applies a batch of condition results: ids and cond are parallel lists where cond holds
     * "true" or "false" strings. Work happens in onPostExecute on the main thread because it
     * changes the list the adapter shows.
     */
    private void updateConditionality(final ArrayList<String> ids, final ArrayList<String> cond, final String answer, final String id1, final Question question1, final ListView listView, final Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (activity != null) {
                    loading = ProgressDialog.show(activity, "", getString(R.string.updating_listview), true);
                    loading.show();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void o) {
                super.onPostExecute(o);
                for (int i = 0; i < ids.size(); i++) {
                    String id = ids.get(i);
                    Question question = QuestionHelper.getQuestionById(id);
                    if (question != null) {
                        int pos = QuestionHelper.getPosition(id, questions);
                        boolean condition = Boolean.parseBoolean(cond.get(i));
                        // A newly true condition inserts the question at its computed position, or
                        // appends it when that position is past the end; for example, position 3
                        // in a list of 6 inserts at index 3. Tabular "mg" questions also get their
                        // pair set up.
                        if (condition) {
                            if (!questions.contains(question)) {
                                if (questions.size() > pos) {
                                    questions.add(pos, question);
                                    if (question.getType().equalsIgnoreCase("mg")) {
                                        setMAPair(context, question);
                                    }
                                } else {
                                    questions.add(question);
                                    if (question.getType().equalsIgnoreCase("mg")) {
                                        setMAPair(context, question);
                                    }
                                }
                            }
                        } else {
                            // A false condition removes the question with its answer and
                            // timestamp, and for "mg" questions its minor sizes and pair as well,
                            // so hidden answers are not saved.
                            if (questions.contains(question)) {
                                questions.remove(question);
                                if (answerMap.containsKey(id)) {
                                    answerMap.remove(id);
                                }
                                if (timeStamp.containsKey(id)) {
                                    timeStamp.remove(id);
                                }
                                if (question.getType().equalsIgnoreCase("mg")) {
                                    if (minorSurvey.containsKey(id)) {
                                        minorSurvey.remove(id);
                                    }
                                    if (sizeMinor.containsKey(id)) {
                                        sizeMinor.remove(id);
                                    }
                                    deleteMAPair(question);
                                }
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                if (listView != null) {
                    listView.invalidate();
                }
                // The triggering answer is stored only after the list is updated, and the
                // condition lists are cleared afterwards so the next change starts empty.
                setInput(answer, id1, question1, listView, context);
                conditionA.clear();
                conditionb.clear();
                if (loading != null) {
                    if (loading.isShowing()) {
                        loading.cancel();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens a new tabular fragment for the question at position, adding it when none is shown and
     * replacing the current one otherwise.
     */
    public void startTabularFrag(final int position, final String questionId) {
        questionPosition = position;
        this.questionId = questionId;
        currentTabularPosition = 0;
        if (fragment == null) {
            fragment = new TabularFrag();
            addFragment();
        } else {
            fragment = new TabularFrag();
            replaceFrag();
        }
        frameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the summary of a finished tabular group: the fragment is removed first, an empty or
     * null answer clears the question, and a non-empty one is stored with the given timestamp;
     * autosave follows unless editing.
     */
    public void endTabular(int position, String answer, String timeStamp) {
        removeFrag();
        Question question = questions.get(position);
        String id = question.getObjectId();
        TextView qNumber = ViewHelper.getViewTitleMinorById(id, listView);
        if (answer != null) {
            if (answer.isEmpty()) {
                clearAnswerValue(id, qNumber);
            } else {
                ResponseHelper.timeStamp.put(id, timeStamp);
                answerMap.put(id, answer);
                if (qNumber != null) {
                    qNumber.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_circle_green));
                }
            }

        } else {

            clearAnswerValue(id, qNumber);
        }

        if (!edit) {
            autoSave();
        }
    }

    /**
     * Drops every trace of one answer, including option ids and codes, and resets the row circle.
     */
    private void clearAnswerValue(String id, TextView qNumber) {
        if (answerMap.containsKey(id)) {
            answerMap.remove(id);
        }
        if (timeStamp.containsKey(id)) {
            timeStamp.remove(id);
        }
        if (optionIds.containsKey(id)) {
            optionIds.remove(id);
        }
        if (optionCode.containsKey(id)) {
            optionCode.remove(id);
        }

        if (answerBy.containsKey(id)) {
            answerBy.remove(id);
        }
        if (qNumber != null) {
            qNumber.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_circle_b));
        }
    }

    /**
     * Removes only a visible fragment; commitAllowingStateLoss lets this run after the state was
     * saved without throwing.
     */
    public void removeFrag() {
        if (fragment != null && fragment.isVisible()) {
            getSupportFragmentManager().beginTransaction()
                    .remove(fragment).commitAllowingStateLoss();
            fragment = null;
            frameLayout.setVisibility(View.GONE);
        }
    }

    private void startQuestionViewFrag() {

        if (fragment == null) {
            fragment = new QuestionsViewFrag();
            addFragment();
        } else {
            fragment = new QuestionsViewFrag();
            replaceFrag();
        }
        frameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Scrolls to the picked question before removing the list fragment.
     */
    public void removeQuestionViewFrag(int position) {
        listView.setSelection(position);
        removeFrag();

    }

    private void startQuestionMandatoryFrag() {

        if (fragment == null) {
            fragment = new QuestionsViewMandatoryFrag();
            addFragment();
        } else {
            fragment = new QuestionsViewMandatoryFrag();
            replaceFrag();
        }
        frameLayout.setVisibility(View.VISIBLE);
    }

    public void removeQuestionMandatoryFrag(int position) {
        listView.setSelection(position);
        removeFrag();

    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Adds the fragment with slide animations into the frame layout, also allowing state loss.
     */
    private void addFragment() {
        getSupportFragmentManager()
                .beginTransaction().setCustomAnimations(
                R.anim.push_right_in,
                R.anim.push_right_out).add(R.id.frame_layout, fragment)
                .commitAllowingStateLoss();
    }


    private void replaceFrag() {
        getSupportFragmentManager()
                .beginTransaction().setCustomAnimations(
                R.anim.push_right_in,
                R.anim.push_right_out).replace(R.id.frame_layout, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Reads the coordinates cached by onConnected and returns them as [longitude, latitude], for
     * example "12.9" and "77.6" give [77.6, 12.9]; null comes back when services or GPS are off, a
     * value is missing, or both are empty.
     */
    private ArrayList<Double> getLocation() {
        final ArrayList<Double> loc;
        if (SmartLocation.with(context).location().state().locationServicesEnabled() && SmartLocation.with(context).location().state().isAnyProviderAvailable() && SmartLocation.with(context).location().state().isGpsAvailable()) {
            String latitude = Utils.getSharedPreferences(context, "latitude");
            String longitude = Utils.getSharedPreferences(context, "longitude");
            if (latitude != null && longitude != null) {
                if (latitude.isEmpty() && longitude.isEmpty()) {
                    loc = null;
                } else {
                    loc = new ArrayList<>();
                    loc.add(Double.parseDouble(longitude));
                    loc.add(Double.parseDouble(latitude));
                }
            } else {
                loc = null;
            }
        } else {
            loc = null;
        }
        return loc;
    }

    /**
     * Lists the survey's available flows in a dialog; tapping the title closes it.
     */
    @OnClick(R.id.list)
    public void listClick() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.parameter_list);
        final TextView title = (TextView) dialog.findViewById(R.id.title);
        final ListView listView = (ListView) dialog.findViewById(R.id.listView);
        ParameterListAdapter parameterListAdapter = new ParameterListAdapter(activity, availableFlows, dialog);
        listView.setAdapter(parameterListAdapter);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.cancel();
            }
        });
        dialog.show();

    }

    /**
     * The flow list button is shown only when the survey offers an override, go-to or dialog flow.
     */
    private void checkForSpecialCase() {
        if (availableFlowsTypes != null) {
            if (availableFlowsTypes.contains("override_validation_submit") || availableFlowsTypes.contains("go_to") || availableFlowsTypes.contains("show_dialog")) {
                listParameter.setVisibility(View.VISIBLE);
            } else {
                listParameter.setVisibility(View.GONE);
            }
        } else {
            listParameter.setVisibility(View.GONE);
        }
    }

    /**
     * A special-case end skips the checks and goes to confirmation; otherwise a matched override
     * check only checks tabular completeness, and any other case checks every question.
     */
    private void submitResponseAndCheckIfSpecialCaseExist(boolean specialCaseEnd) {
        endSurvey = false;
        if (!specialCaseEnd) {
            Utils.logDebugMessage(TAG, "***submitResponseAndCheckIfSpecialCaseExist()*** \n ***check If special value exist: " + checkForSpecialCaseExists());
            if (checkForSpecialCaseExists()) {
                checkForTabularEntityIfExists(questions, getCallback());
            } else {
                saveAnswers();
            }
        } else {
            askForConfirmationBeforeSubmission();
        }
    }

    /**
     * Looks at the first condition of each validation: with an answered operand and operator
     * "match", it returns true when the required question's answer equals the value in any letter
     * case and the success action is "override_validation_section".
     */
    private boolean checkForSpecialCaseExists() {
        Utils.logDebugMessage(TAG, "***checkForSpecialCaseExists*** \n ***special case value***: " + availableFlowsTypes);
        Utils.logDebugMessage(TAG, "***checkForSpecialCaseExists*** \n ***special case question id size***: " + responseValidations.size());
        if (availableFlowsTypes.contains("override_validation_submit") && responseValidations.size() > 0) {
            for (int i = 0; i < responseValidations.size(); i++) {
                if (responseValidations.get(i).getResponseConditions().size() > 0) {
                    if (ResponseHelper.answerMap.get(responseValidations.get(i).getResponseConditions().get(0).getOperand()) != null && !ResponseHelper.answerMap.get(responseValidations.get(i).getResponseConditions().get(0).getOperand()).isEmpty()) {
                        switch (responseValidations.get(i).getResponseConditions().get(0).getOperator()) {
                            case "match":
                                if (ResponseHelper.getAnswer(responseValidations.get(i).getRequiredQuestionIds().get(0)).equalsIgnoreCase(responseValidations.get(i).getResponseConditions().get(0).getValue()) && responseValidations.get(i).getSuccessAction().equalsIgnoreCase("override_validation_section")) {
                                    return true;
                                }
                                break;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Appends every question answered() marks as unanswered; callers clear the list first.
     */
    private void getUnAnsweredQuestion() {

        if (questions != null) {
            for (Question question : questions) {
                if (QuestionHelper.answered(context, question)) {
                    unAnsweredQuestion.add(question);
                }
            }

        } else {
            Utils.showCenteredToast2(context, getString(R.string.error));
        }
    }

    /**
     * An incomplete tabular group opens the mandatory-questions fragment; otherwise a "referral"
     * log entry is added and the user is asked to confirm.
     */
    private Callback<Boolean> getCallback() {
        return new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (!result) {
                    startQuestionMandatoryFrag();
                } else {
                    Utils.logDebugMessage(TAG, "***checkForTabularEntityIfExists*** \n *** no answered question***");
                    addLog("referral");
                    askForConfirmationBeforeSubmission();
                }
            }

            @Override
            public void onFailure(Error e) {
                Utils.logErrorMessage(TAG, "error: " + e.getDescription());
            }
        };
    }

    /**
     * On confirm the answers are saved as a submitted draft and then sent; with no answers the
     * toast appears and nothing is sent.
     */
    private void askForConfirmationBeforeSubmission() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.confirm_submission)
                .setMessage(R.string.submit_yes)
                .setPositiveButton(R.string.text_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                int whichButton) {
                                pauseSurvey(false, true);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).setIcon(getResources().getDrawable(R.drawable.ic_action_submit_upload)).show();
    }

    /**
     * Checks only validations whose first condition is "tabular_complete" on an "mg" question;
     * once any group fails the result stays false, and every failing group is added to the
     * unanswered list.
     */
    private void checkForTabularEntityIfExists(final ArrayList<Question> questions, final Callback<Boolean> callback) {

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (loading != null) {
                    loading.setMessage(getString(R.string.check_all_answered_question));

                    loading.show();
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean temp = true;
                clearUnAnsweredQuestion();

                if (availableFlowsTypes.contains("override_validation_submit") && responseValidations.size() > 0) {
                    for (int i = 0; i < responseValidations.size(); i++) {
                        if (responseValidations.get(i).getResponseConditions().size() > 0) {
                            Question question = QuestionHelper.getQuestionById(questions, responseValidations.get(i).getResponseConditions().get(0).getOperand());
                            switch (responseValidations.get(i).getResponseConditions().get(0).getOperator()) {
                                case "tabular_complete":
                                    if (question != null) {
                                        if (question.getType().equalsIgnoreCase("mg")) {
                                            boolean answered = checkifQuestionIsAnswered(question);
                                            Utils.logDebugMessage(TAG, "***checkForTabularEntityIfExists*** \n ***special case answered boolean for tabular***: " + answered);
                                            if (!temp || !answered) {
                                                temp = false;
                                            } else {
                                                temp = true;
                                            }
                                            if (!answered) {
                                                unAnsweredQuestion.add(question);
                                            }

                                        }
                                    }

                                    break;
                            }
                        }
                    }
                }
                Utils.logDebugMessage(TAG, "***checkForTabularEntityIfExists*** \n ***special case unanswered questions***: " + unAnsweredQuestion.size());
                Utils.logDebugMessage(TAG, "***checkForTabularEntityIfExists*** \n ***temp value***: " + temp);
                return temp;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                callback.onSuccess(aBoolean);
                if (activity != null) {
                    if (loading != null) {
                        if (loading.isShowing()) {
                            loading.cancel();
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void clearUnAnsweredQuestion() {
        if (unAnsweredQuestion != null) {
            unAnsweredQuestion.clear();
        }
    }

    /**
     * Dispatches on the grid type string: "0" uses the header labels as rows, "1" a numeric count,
     * "3" time slots, "4" selected options and "5" unselected ones; "2", other values and groups
     * with no child ids count as answered.
     */
    private boolean checkifQuestionIsAnswered(Question question) {
        boolean result = true;
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> tabularQuestionIds = question.getAppendix().getMinorChildIds();
        if (tabularQuestionIds.size() > 0) {
            switch (question.getAppendix().isGrid()) {
                case "0":
                    items = new ArrayList<>();
                    String header = question.getAppendix().getHeader();
                    // The header is split on "|", so "Morning|Evening" gives two rows; without "|"
                    // it is one row.
                    if (header.contains("|")) {
                        items = Lists.newArrayList(Splitter.on("|").split(header));
                    } else {
                        items.add(header);
                    }
                    Utils.logDebugMessage(TAG, "***checkifQuestionIsAnswered***\n value header size: " + items.size());

                    Utils.logDebugMessage(TAG, "***checkifQuestionIsAnswered***\n tabular question size: " + tabularQuestionIds.size());

                    // Type "0" also needs an answer on the parent question itself, as well as
                    // every mandatory row.
                    boolean temp = false;
                    if (ResponseHelper.getAnswer(question.getObjectId()) != null && !ResponseHelper.getAnswer(question.getObjectId()).isEmpty()) {
                        temp = true;
                    }
                    if (!temp || !checkIfTabularQuestionAnswered(tabularQuestionIds, items)) {
                        result = false;
                    }

                    break;

                case "1":
                    result = checkForNumericalLimit(question, tabularQuestionIds);
                    break;

                case "2":

                    break;

                case "3":
                    result = checkForTimeBasedTabular(question, tabularQuestionIds);

                    break;

                case "4":

                    result = checkForMcqBasedTabular(question, tabularQuestionIds);

                    break;

                case "5":

                    result = checkForMcqBasedNotSelectedTabular(question, tabularQuestionIds);

                    break;
            }
        }

        return result;
    }

    /**
     * Rows are the header question's options the user did not pick; an empty answer counts as
     * complete. For example options "A|B|C" with answer "A|C" leave row "B" to check.
     */
    private boolean checkForMcqBasedNotSelectedTabular(Question question, ArrayList<String> tabularQuestionIds) {
        ArrayList<String> items;
        ArrayList<String> itemsAll;
        String header = question.getAppendix().getHeader();
        String answer = ResponseHelper.getAnswer(header);
        if (!answer.isEmpty()) {
            items = new ArrayList<>();
            Question question1 = QuestionHelper.getQuestionById(header);
            if (question1 != null) {
                // A "none" answer makes every option a row except the "all", "none" and "dont"
                // entries; with a single option the answer itself is the only item and is then
                // removed as "none", leaving no rows.
                if (answer.equalsIgnoreCase(getString(com.evrilix.collect.R.string.none))) {
                    String option = question1.getAppendix().getOption();
                    if (option.contains("|")) {
                        items = Lists.newArrayList(Splitter.on("|").split(option));
                    } else {
                        items.add(answer);
                    }
                    if (items.contains(getString(com.evrilix.collect.R.string.all))) {
                        items.remove(getString(com.evrilix.collect.R.string.all));
                    }
                    if (items.contains(getString(com.evrilix.collect.R.string.none))) {
                        items.remove(getString(com.evrilix.collect.R.string.none));
                    }
                    if (items.contains(getString(com.evrilix.collect.R.string.dont))) {
                        items.remove(getString(com.evrilix.collect.R.string.dont));
                    }

                } else {
                    String option = question1.getAppendix().getOption();
                    items = Lists.newArrayList(Splitter.on("|").split(option));
                    if (answer.contains("|")) {
                        itemsAll = Lists.newArrayList(Splitter.on("|").split(answer));
                        items.removeAll(itemsAll);
                    } else {
                        if (items.contains(answer)) {
                            items.remove(answer);
                        }
                    }
                }

                return checkIfTabularQuestionAnswered(tabularQuestionIds, items);
            }
        }

        return true;
    }

    /**
     * Rows are the options picked in the header question: "all" means every option except the
     * "all", "none" and "dont" entries, otherwise the "|"-separated answer, so "A|B" checks rows A
     * and B. An empty answer counts as complete.
     */
    private boolean checkForMcqBasedTabular(Question question, ArrayList<String> tabularQuestionIds) {
        boolean checkIfTabularQuestionAnswered;
        ArrayList<String> items = new ArrayList<>();
        String header = question.getAppendix().getHeader();
        String answer = ResponseHelper.getAnswer(header);
        if (!answer.isEmpty()) {
            if (answer.equalsIgnoreCase(getString(com.evrilix.collect.R.string.all))) {
                Question question1 = QuestionHelper.getQuestionById(header);
                if (question1 != null) {
                    String option = question1.getAppendix().getOption();
                    items = new ArrayList<>();
                    if (option.contains("|")) {
                        items = Lists.newArrayList(Splitter.on("|").split(option));
                    } else {
                        items.add(answer);
                    }
                    if (items.contains(getString(com.evrilix.collect.R.string.all))) {
                        items.remove(getString(com.evrilix.collect.R.string.all));
                    }
                    if (items.contains(getString(com.evrilix.collect.R.string.none))) {
                        items.remove(getString(com.evrilix.collect.R.string.none));
                    }
                    if (items.contains(getString(com.evrilix.collect.R.string.dont))) {
                        items.remove(getString(com.evrilix.collect.R.string.dont));
                    }
                }
            } else {
                items = new ArrayList<>();
                if (answer.contains("|")) {
                    items = Lists.newArrayList(Splitter.on("|").split(answer));

                } else {
                    items.add(answer);
                }
            }
            checkIfTabularQuestionAnswered = checkIfTabularQuestionAnswered(tabularQuestionIds, items);
        } else {
            checkIfTabularQuestionAnswered = true;
        }
        return checkIfTabularQuestionAnswered;
    }

    /**
     * The header holds interval minutes and slot count as "interval|number"; for "15|4" the slots
     * are the base time and +15, +30 and +45 minutes. Answers are keyed by child id plus the
     * slot's Date.toString().
     */
    private boolean checkForTimeBasedTabular(Question question, ArrayList<String> tabularQuestionIds) {
        ArrayList<String> itemsHeader = new ArrayList<>();
        String header = question.getAppendix().getHeader();
        if (header.contains("|")) {
            itemsHeader = Lists.newArrayList(Splitter.on("|").split(header));
        }
        String interval = itemsHeader.get(0);
        String number = itemsHeader.get(1);
        Date date = new Date();

        if (tabularQuestionIds.size() > 0) {
            // Slots are checked only when the parent has a recorded time and the first child has
            // an answer at its own recorded time; otherwise the group counts as complete.
            if (!QuestionHelper.getMinorTimeValue(question.getObjectId()).isEmpty()) {

                Date date1 = new Date((Long.parseLong(QuestionHelper.getMinorTimeValue(tabularQuestionIds.get(0)))));
                if (!ResponseHelper.getAnswerMinorMap(tabularQuestionIds.get(0) + date1.toString()).isEmpty()) {
                    Long curTimeInMs = Long.parseLong(QuestionHelper.getMinorTimeValue(question.getObjectId()));
                    date.setTime(curTimeInMs);
                    for (int i = 0; i < tabularQuestionIds.size(); i++) {
                        Question tabularQuestion = QuestionHelper.getQuestionById(tabularQuestionIds.get(i));
                        if (tabularQuestion != null) {
                            if (!tabularQuestion.getType().equalsIgnoreCase("se")) {
                                for (int j = 0; j < Integer.parseInt(number); j++) {
                                    if (j == 0) {
                                        if (answerMinorMap.get(tabularQuestionIds.get(i) + date.toString()) != null) {
                                            if (answerMinorMap.get(tabularQuestionIds.get(i) + date.toString()).isEmpty()) {
                                                return false;
                                            }
                                        } else {
                                            return false;
                                        }
                                    } else {
                                        // Slot j lies interval × j minutes after the base; for
                                        // example interval 15 and j = 2 add 1,800,000 ms.
                                        Date afterAddingMins = new Date(curTimeInMs + (Integer.parseInt(interval) * j * 60000L));
                                        if (answerMinorMap.get(tabularQuestionIds.get(i) + afterAddingMins.toString()) != null) {
                                            if (answerMinorMap.get(tabularQuestionIds.get(i) + afterAddingMins.toString()).isEmpty()) {
                                                return false;
                                            }
                                        } else {
                                            return false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * The header question's answer gives the number of sections, truncated from a double, so "3.0"
     * means sections 1 to 3; each non-"se" child needs a non-empty answer keyed by its id, the
     * localized section label, a space and the section number.
     */
    private boolean checkForNumericalLimit(Question question, ArrayList<String> tabularQuestionIds) {
        String header = question.getAppendix().getHeader();
        String answer = ResponseHelper.getAnswer(header);
        if (answer != null && !answer.isEmpty()) {
            int n = (int) (Double.parseDouble(answer));
            for (int i = 0; i < tabularQuestionIds.size(); i++) {
                Question tabularQuestion = QuestionHelper.getQuestionById(tabularQuestionIds.get(i));
                if (tabularQuestion != null) {
                    if (!tabularQuestion.getType().equalsIgnoreCase("se")) {
                        for (int j = 0; j < n; j++) {
                            if (answerMinorMap.get(tabularQuestionIds.get(i) + context.getString(R.string.section) + " " + (String.valueOf(j + 1))) != null) {
                                if (answerMinorMap.get(tabularQuestionIds.get(i) + context.getString(R.string.section) + " " + (String.valueOf(j + 1))).isEmpty()) {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Only mandatory, non-"se" children with no dependencies are checked; each needs a non-empty
     * answer keyed by its id joined to every row label, and the first missing or empty one returns
     * false.
     */
    private boolean checkIfTabularQuestionAnswered(ArrayList<String> tabularQuestionIds, ArrayList<String> items) {
        for (int i = 0; i < tabularQuestionIds.size(); i++) {
            Question tabularQuestion = QuestionHelper.getQuestionById(tabularQuestionIds.get(i));
            if (tabularQuestion != null) {
                if (!tabularQuestion.getType().equalsIgnoreCase("se")) {
                    if (tabularQuestion.isMandatory() && tabularQuestion.getDependency().size() == 0) {
                        for (int j = 0; j < items.size(); j++) {
                            if (answerMinorMap.get(tabularQuestionIds.get(i) + items.get(j)) != null) {
                                if (answerMinorMap.get(tabularQuestionIds.get(i) + items.get(j)).isEmpty()) {
                                    Utils.logDebugMessage(TAG, "**value empty**  id" + tabularQuestionIds.get(i) + "item name: " + items.get(j));
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Scrolls to the target question of the chosen flow, but only if that question exists in the
     * survey; the index comes from the current visible list.
     */
    public void scrollListView(int position) {
        String questionId = availableFlows.get(position).getTargetQuestion();
        if (QuestionHelper.getQuestionById(questionId) != null) {
            int pos = QuestionHelper.getPositionById(questions, questionId);
            listView.setSelection(pos);
        }
    }

    /**
     * Logs the flow's status and goes straight to submission confirmation without the answer
     * checks.
     */
    public void specialCaseEndSurvey(String status) {
        addLog(status);
        submitResponseAndCheckIfSpecialCaseExist(true);
    }

    private void addLog(String status) {
        Logs log = new Logs();
        log.setStatus(status);
        log.setTimeStamp(System.currentTimeMillis());
        logs.add(log);
    }

    /**
     * Shows a two-button dialog only for a "boolean_event" with at least two events: the first
     * event is the positive button and the second the negative, and the flow name is logged first.
     */
    public void showSpecialDialog(int position) {

        if (availableFlows.get(position).getDialogInfo() != null) {
            addLog(availableFlows.get(position).getName());
            String title = availableFlows.get(position).getDialogInfo().getTitle();
            String description = availableFlows.get(position).getDialogInfo().getDescription();
            String eventType = availableFlows.get(position).getDialogInfo().getEventType();
            final ArrayList<EventDialog> eventDialogs = availableFlows.get(position).getDialogInfo().getEventDialog();
            if (eventType != null) {
                if (eventType.equalsIgnoreCase("boolean_event") && eventDialogs.size() > 1) {

                    new AlertDialog.Builder(activity)
                            .setTitle(title)
                            .setMessage(description)
                            .setPositiveButton(eventDialogs.get(0).getEventName(),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog,
                                                            int whichButton) {
                                            setSpecialDialogInfo(eventDialogs.get(0).getEventType(), dialog);
                                        }
                                    })
                            .setNegativeButton(eventDialogs.get(1).getEventName(),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog,
                                                            int whichButton) {
                                            setSpecialDialogInfo(eventDialogs.get(1).getEventType(), dialog);
                                        }
                                    }).show();
                }
            }
        }
    }

    /**
     * "terminate" saves the answers as a submitted draft and submits them, "continue" only logs,
     * and any other event just closes the dialog.
     */
    private void setSpecialDialogInfo(final String eventInfo, final DialogInterface dialog) {
        switch (eventInfo) {
            case "terminate":
                pauseSurvey(false, true);

                addLog("death - terminate");

                break;
            case "continue":

                addLog("death - continue");

                break;
        }
        dialog.dismiss();
    }
}
