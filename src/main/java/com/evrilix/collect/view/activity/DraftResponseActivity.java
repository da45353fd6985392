/*
 * Lists the surveys a user paused as drafts. On creation it binds views, clears the shared
 * position map and starts a background task. That task reads two JSON string arrays from files in
 * the "Draft" subdirectory, named with the current Kinvey user id: one holds survey ids and the
 * other save times. It then resolves each id to a Surveys object. When the task ends, the list
 * view gets an adapter over the found surveys and times, or the no-paused-surveys view is shown
 * instead.
 */
package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kinvey.android.Client;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.helper.SurveyHelper;
import com.evrilix.collect.object.Surveys;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.adapter.DraftResponseAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity for displaying paused survey forms.
 */

public class DraftResponseActivity extends Activity {
    @InjectView(R.id.pause_answer)
    TextView pauseAnswer;
    @InjectView(R.id.iv_question_back)
    TextView back;
    @InjectView(R.id.no_paused_surveys)
    TextView noPauseAnswer;
    @InjectView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @InjectView(R.id.list_view)
    ListView listView;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Maps each displayed list position, as a string, to that survey's index in the stored id
     * array. It is public and static, so it outlives this instance, and init clears it on every
     * creation.
     */
    public static HashMap<String, String> positionMap = new HashMap<>();
    private Activity activity;
    private Context context;
    private ArrayList<Surveys> surveys;
    private ArrayList<String> pausedSurveysTime;
    private DraftResponseAdapter adap;
    private int pos;
    private Client kinveyClient;
    private ArrayList<String> pausedSurveys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pause_survey);
        activity = this;
        context = this;
        init();
        setOrientation();
    }

    private void init() {
        // Views must be bound before the task starts, because onPreExecute already uses
        // progressBar.
        ButterKnife.inject(activity);
        positionMap.clear();
        kinveyClient = BootstrapApplication.getInstance().getKinveyService();
        try {
            new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {

        }
    }

    private void setPausedSurveysTime() {
        String arraySaveTime = BootstrapApplication.getInstance().readFileSubDirectory("draftSurveyFileName" + kinveyClient.user().getId(), "Draft");
        pausedSurveysTime = new ArrayList<>();
        // A stored "[]" means an empty array, so the time list stays empty instead of being
        // parsed; getSurveys runs afterwards in both cases.
        if (!arraySaveTime.equalsIgnoreCase("[]")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            pausedSurveysTime = gson.fromJson(arraySaveTime, type);
        }
        getSurveys();
    }

    private class LoadTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        /**
         * Runs off the UI thread, and through setPausedSurveysTime and getSurveys it also fills
         * pausedSurveysTime and surveys, which onPostExecute reads after this returns.
         */
        @Override
        protected Object doInBackground(Object[] params) {

            pausedSurveys = new ArrayList<>();

            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                String ids = BootstrapApplication.getInstance().readFileSubDirectory("draftSurveyId" + kinveyClient.user().getId(), "Draft");
                Utils.logDebugMessage("pause survey ids: ", "draftSurveyId" + kinveyClient.user().getId()
                        + " " + "Draft");
                Utils.logDebugMessage("pause survey ids:", ids);
                pausedSurveys = (gson.fromJson(ids, type));

                // With a null file result, a null parse result or an empty "[]" array, nothing
                // further is loaded and surveys stays null, so onPostExecute shows the empty-state
                // view.
                if (ids != null && pausedSurveys != null && !ids.equalsIgnoreCase("[]"))
                    setPausedSurveysTime();
            } catch (Exception e) {
                // Any failure while reading or resolving is only logged; whatever surveys holds at
                // that point is what onPostExecute displays.
                Utils.logDebugMessage("error in pause survey", e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // A null list and an empty one both lead to the empty-state view; an empty list
            // results, for example, when no stored id matched a known survey.
            if (surveys != null && surveys.size() > 0)
                setAdapter();
            else
                noPauseAnswer.setVisibility(View.VISIBLE);

            progressBar.setVisibility(View.GONE);
        }
    }

    private void getSurveys() {
        surveys = new ArrayList<>();
        pos = 0;
        // Walks the stored ids from last to first, so the last stored id is shown first. Ids that
        // SurveyHelper cannot resolve are skipped without taking a position, so pos counts only
        // displayed rows. For example, ids [a, b, c] with b unknown give position 0 → index 2 (c)
        // and position 1 → index 0 (a).
        for (int i = pausedSurveys.size() - 1; i >= 0; i--) {
            String id = pausedSurveys.get(i);
            Surveys survey = SurveyHelper.getSurveyFromMotherList(id);
            if (survey != null) {
                Utils.logDebugMessage("pause survey value", pos + " " + i + " ");
                positionMap.put(String.valueOf(pos), String.valueOf(i));
                surveys.add(survey);
                pos++;
            }
        }
    }

    private void setAdapter() {
        adap = new DraftResponseAdapter(context, surveys, pausedSurveysTime);
        listView.setAdapter(adap);
    }

    /**
     * This method is both the system back handler and, through ButterKnife, the back view's click
     * handler; it finishes without calling super.
     */
    @OnClick(R.id.iv_question_back)
    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick(R.id.relativeLayout)
    public void onBack() {
        activity.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setOrientation() {
        // Any stored value other than "Landscape", ignoring case, selects sensor-driven portrait.
        String orientation = Utils.getSharedPreferences(context, "orientation");
        if (orientation.equalsIgnoreCase("Landscape"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
