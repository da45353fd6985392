/*
 * Holds survey state in static fields shared by the whole process: a current main survey and a
 * list of all surveys that setSurveys replaces wholesale. Lookups scan that list for an object id,
 * ignoring case. getDraftSize uses the same lookup to count how many draft ids saved for the
 * current user still match a loaded survey. The list must be filled through setSurveys before
 * lookups or draft counting can find anything.
 */
package com.evrilix.collect.helper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.kinvey.android.Client;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.object.Surveys;
import com.evrilix.collect.util.Utils;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public class SurveyHelper {

    public static Surveys mainSurvey;

    /**
     * Created once and afterwards only cleared and refilled, so a list obtained from getSurveys
     * reflects later setSurveys calls.
     */
    private static ArrayList<Surveys> motherSurveyList = new ArrayList<Surveys>();

    public static Surveys getMainSurvey() {
        return mainSurvey;
    }

    public static void setMainSurvey(Surveys survey) {
        SurveyHelper.mainSurvey = survey;
    }

    public static ArrayList<Surveys> getSurveys() {
        return motherSurveyList;
    }

    /**
     * Both overloads empty the list first, so the given surveys replace the old ones rather than
     * extend them; duplicates are kept.
     */
    public static void setSurveys(Surveys[] surveys) {
        motherSurveyList.clear();
        for (Surveys s : surveys) {
            motherSurveyList.add(s);
        }
    }

    public static void setSurveys(ArrayList<Surveys> surveys) {
        motherSurveyList.clear();
        motherSurveyList.addAll(surveys);
        Utils.logDebugMessage("key value", motherSurveyList.size() + " ");
    }

    public static ArrayList<String> getSurveyIds() {
        ArrayList<String> ids = new ArrayList<>();
        if (motherSurveyList != null) {
            for (Surveys s : motherSurveyList) {
                ids.add(s.getObjectId());
            }
        } else {
            ids = null;
        }
        return ids;
    }

    /**
     * Parses the current user's draft id file as a JSON array of strings and counts the ids that
     * resolve to a loaded survey; e.g. ["a","b","x"] with surveys a and b loaded gives 2, and an
     * id listed twice counts twice.
     */
    public static int getDraftSize() {
        Client kinveyClient = BootstrapApplication.getInstance().getKinveyService();
        ArrayList<String> draftIdList = new ArrayList<>();
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        String value = BootstrapApplication.getInstance().readFileSubDirectory("draftSurveyId" + kinveyClient.user().getId(), "Draft");
        JsonReader reader = new JsonReader(new StringReader(value));
        reader.setLenient(true);
        //ids of the paused (draft) surveys stored locally for this user
        ArrayList<String> pausedSurveys = gson.fromJson(reader, type);
        ArrayList<Surveys> surveys = new ArrayList<>();
        // Input that parses to nothing leaves pausedSurveys null, giving a count of zero.
        if (pausedSurveys != null) {
            if (!pausedSurveys.isEmpty()) {
                for (int i = pausedSurveys.size() - 1; i >= 0; i--) {
                    String s = pausedSurveys.get(i);
                    Utils.logDebugMessage("value id paused: ", s);
                    Surveys survey = SurveyHelper.getSurveyFromMotherList(s);
                    if (survey != null) {
                        Utils.logDebugMessage("survey added: ", survey.getObjectId());
                        surveys.add(survey);
                    }
                }
            }
        }
        return surveys.size();

    }

    /**
     * Returns the first survey whose object id equals id ignoring case, or null when id is null or
     * nothing matches.
     */
    public static Surveys getSurveyFromMotherList(String id) {
        if (motherSurveyList != null && id != null) {
            for (Surveys surveys : motherSurveyList) {
                if (surveys.getObjectId().equalsIgnoreCase(id)) {
                    return surveys;
                }
            }
        }
        return null;
    }


}
