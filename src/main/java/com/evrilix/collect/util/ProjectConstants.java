/*
 * Holds values shared across the app: a relative login path, log tags, integer codes that tell
 * activity results apart, and keys for storing paused surveys. The integer codes run from 100 to
 * 115 with each value used once, so a returned code maps back to exactly one constant. Fields
 * declared without final are static and can be reassigned at runtime by any class, so their values
 * are not fixed.
 */
package com.evrilix.collect.util;

/**
 * Project specific constants.
 */

public class ProjectConstants {

    /**
     * A relative path with no leading slash.
     */
    public static final String LOGIN_URL = "api/v1/user/login";

    public static final String SIGN_UP_ACTIVITY = "SIGN UP ACTIVITY";
    public static final String TAG_VIEW_ANSWER = "VIEW ANSWER";
    public static String TAG_QUESTION_LIST_ACTIVITY = "QUESTION LIST ACTIVITY";

    /**
     * A new code should take an unused value such as 116 to keep every code distinct.
     */
    public static final int REQ_CODE_SPEECH_INPUT = 105;               //speech to text

    public static final int TAG_QUESTION = 102;                        //Tagging major question
    public static final int TAG_VIEW_QUESTION = 103;                   //Tag question while surveying
    public static final int TAG_VIEW_QUESTION_SEARCH = 113;            //Tag question while surveying
    public static final int TAG_VIEW_MANDATORY = 104;
    public static final int TAG_VIEW_MANDATORY_MINOR = 107;
    public static final int TAG_MINOR_QUESTION = 106;                 //Tag Minor question List
    public static final int TAG_MINOR_QUESTION_COUNT = 108;                 //Tag Minor question count
    public static final int SIGNATURE_ACT = 114;
    public static final int MAPS_ACT = 115;

    public static final int TAG_MAP_QUESTION = 111;
    public static final int TAG_MONITOR_FILTER_QUESTION = 112;

    public static final int PICK_FILE_GALLERY = 101;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;   //camera pic capture
    public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 110;   //camera video capture
    public static final int MEDIA_TYPE_VIDEO = 109;


    /**
     * Only this key is final among the paused-survey storage keys.
     */
    public static final String SAVE_SURVEY_OFFLINE = "SAVESURVEY";
    public static String SAVE_SURVEY_ID = "pausedSurveysId";
    public static String SAVE_SURVEY_TIME = "pausedSurveysTime";
    public static String SAVE_SURVEY_DURATION = "pausedSurveysDuration";
    public static String SAVE_SURVEY_MAP="arrayHashMap";

    /**
     * These tags are mutable statics, so code relying on them sees any reassignment.
     */
    public static String TAG_PAUSE_SURVEY="PAUSE SURVEY";
    public static String TAG_PAUSE_SURVEY_Time = "PAUSE SURVEY TIME";
    public static String TAG_PAUSE_SURVEY_IMAGE = "PAUSE SURVEY IMAGE";
    public static String TAG_PAUSE_SURVEY_IMAGE_NAME = "PAUSE SURVEY IMAGE NAME";

    public static String TAG_PAUSE_SURVEY_IMAGE_MINOR = "PAUSE SURVEY IMAGE MINOR";
    public static String TAG_PAUSE_SURVEY_IMAGE__MINOR_NAME = "PAUSE SURVEY IMAGE MINOR NAME";
    public static String TAG_PAUSE_SURVEY_IMAGE__MINOR_SIZE_ANSWER = "PAUSE SURVEY IMAGE MINOR SIZE ANSWER";
    public static String TAG_PAUSE_SURVEY_IMAGE__MINOR_SIZE_QUESTION = "PAUSE SURVEY IMAGE MINOR SIZE QUESTION";

    public static String TAG_PAUSE_SURVEY_MINOR="MINOR";
    public static String TAG_PAUSE_SURVEY_MINOR_TIME = "MINORTIME";
    /**
     * This and TAG_PAUSE_SURVEY_ANSWER_BY hold the same string, so as keys they address the same
     * entry.
     */
    public static String TAG_PAUSE_SURVEY_ID = "PAUSE SURVEY IDS";
    public static String TAG_PAUSE_SURVEY_ANSWER_BY="PAUSE SURVEY IDS";

    /**
     * DeviceUtils logs under this tag.
     */
    public static String TAG_DEVICE_UTIL = "DEVICE";
}
