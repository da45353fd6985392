/*
 * Shows a searchable list of unanswered minor questions for the survey whose "id" comes in the
 * launching intent, and returns the chosen row's section to the caller. onCreate binds the views
 * first and then starts LoadQuestions. That task builds the list off the UI thread from
 * TabularFrag's static questionChild and items. In onPostExecute it creates the adapter and
 * attaches every listener. The search watcher filters through the adapter, and a row tap puts a
 * "section" extra from the static item list into RESULT_OK and finishes.
 */
package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evrilix.collect.R;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.adapter.QuestionGridViewAdapter;
import com.evrilix.collect.view.fragment.TabularFrag;

import java.util.ArrayList;

public class TabularMandatoryActivity extends Activity {

    private String id;
    @InjectView(R.id.et_frag_survey_search)
    EditText search;
    @InjectView(R.id.gridView)
    ListView grid;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.close)
    TextView close;
    private QuestionGridViewAdapter adap;
    private Context context;
    private Activity activity;
    /**
     * Shared static list of section values read by row position on a tap; it is cleared when
     * loading starts and again in onDestroy.
     */
    public static ArrayList<String> item = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_view_questions);
        context = this;
        activity = this;
        // Must run before setQuestions, because onPostExecute writes into the injected views.
        initUI();
        setQuestions();
        setOrientation();
    }

    private void setQuestions() { // load all questions
        try {
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting in the default serial queue; any exception while starting it is swallowed
            // and the list stays empty.
            new LoadQuestions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
        }

    }

    public void initUI() {
        ButterKnife.inject(this);
    }

    public void fillSurveyDetail() {

        try {
            // Uses the first typeface in the list for index 3; if the lookup fails, the field
            // keeps its default font.
            search.setTypeface(Utils.getTypeface(context, 3).get(0));
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.survey_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setOrientation() {
        // The "orientation" preference is compared case-insensitively, and any value other than
        // "Landscape" gives sensor portrait.
        if (Utils.getSharedPreferences(context, "orientation").equalsIgnoreCase("Landscape")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static list keeps the next instance from reading this screen's sections.
        item.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The clear button shows only while the query has at least one character.
            if (charSequence.length() > 0) {
                close.setVisibility(View.VISIBLE);
            } else {
                close.setVisibility(View.GONE);
            }
            if (adap != null) {
                // The adapter's Filter runs on its own, and the list refreshes when filtering
                // finishes.
                adap.getFilter().filter(charSequence);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * unansweredQuestion is filled in doInBackground and read only in onPostExecute, on the UI
     * thread after the background work ends.
     */
    private class LoadQuestions extends AsyncTask {
        ArrayList<Question> unansweredQuestion = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            if (getIntent() != null) {
                // Stores the survey id in the outer field, and getQuestions below uses it for
                // every items value.
                id = getIntent().getStringExtra("id");
            }
            ArrayList<Question> questions = TabularFrag.questionChild;

            Utils.logDebugMessage("items minor", TabularFrag.items.toString());
            if (item != null) {
                item.clear();
            }

            // The result keeps the order of TabularFrag.items, so questions for the first value
            // come first.
            for (String value : TabularFrag.items) {
                unansweredQuestion.addAll(QuestionHelper.getMinorUnansweredQuestions(TabularFrag.getQuestions(questions, value, id, false), value));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The adapter gets the filtered unanswered list together with the full questionChild
            // list.
            adap = new QuestionGridViewAdapter(activity, unansweredQuestion, false,TabularFrag.questionChild);
            grid.setAdapter(adap);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent returnIntent = new Intent();

                    String sec = "";
                    if (item != null) {
                        // Example: with two entries in item, tapping the third row (i = 2) returns
                        // "0". If item is null, the result is the empty string.
                        if (i < item.size()) {
                            sec = item.get(i);
                        } else {
                            sec = "0";
                        }
                    }
                    returnIntent.putExtra("section", sec);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            });
            // The search, close and click listeners are attached only after loading, so typing
            // before then neither filters nor shows close.
            search.addTextChangedListener(textWatcher);
            title.setText(getString(R.string.mandatory_question));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close.setVisibility(View.GONE);
                    // Clearing the text triggers onTextChanged with an empty sequence, which hides
                    // close again and resets the filter.
                    search.setText("");
                    search.setCursorVisible(false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                }
            });
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    search.setCursorVisible(true);
                }
            });
            fillSurveyDetail();
        }
    }

}
