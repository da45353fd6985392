/*
 * Runs the screen that answers a monitor question. On open it sends the question context to a
 * filter screen and waits for its result. On each filter result it reads one stored JSON file of
 * monitor values and lists them, with a search box that narrows the list. The filter can be
 * reopened with the fetch button; it receives the last minor value and question flag the filter
 * sent back, so each round continues from the previous one.
 */
package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.object.Monitor;
import com.evrilix.collect.object.MonitorValueResponseData;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.adapter.MonitorListAdapter;

import java.util.ArrayList;

/**
 * Answer screen of a monitor question ("mo"/"mn"). Started for result (102) with "id" (base survey id),
 * "qId", "position" and "type". It first opens {@link MonitorFilterActivity} for a result (request 1)
 * with "qId", "id", "pos", "type", "minorValue" and "que"; on RESULT_OK it lists the values stored in
 * the "Monitor" folder under "current"+id ("user"/"all") with {@link MonitorListAdapter}. Picking a value
 * returns RESULT_OK with "id", "answer", "position" and "minorValue" (QuestionHelper.returnResult).
 * Leaving the filter before any list is shown closes this screen without a result.
 */
public class MonitorSurveyActivity extends Activity {

    /**
     * Request code that onActivityResult checks, so results from any other request are ignored.
     */
    private static final int FILTER_REQUEST = 1;
    private String TAG = MonitorSurveyActivity.class.getSimpleName();

    private ListView listView;
    private TextView noValues;
    private EditText search;
    private MonitorListAdapter adapter;

    private String id;
    private String qId;
    private String position;
    private String type;
    /**
     * Starts empty and is replaced only when a filter result carries a non-null "minorValue"; it
     * is forwarded to the filter and to the adapter.
     */
    private String minorValue = "";
    /**
     * Flag sent to the filter as "que" and read back from it; the previous value stays when the
     * result has no "que" extra.
     */
    private boolean questionCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        qId = intent.getStringExtra("qId");
        position = intent.getStringExtra("position");
        type = intent.getStringExtra("type");
        // Defaults to "0" so the filter and the adapter never get a null position.
        if (position == null) {
            position = "0";
        }
        setContentView(R.layout.activity_monitor_survey);
        findViews();
        // The filter opens at once, before any list exists; the layout is set first so the views
        // it fills later are already found.
        startFilter();
    }

    private void findViews() {
        TextView title = (TextView) findViewById(R.id.title);
        Question question = QuestionHelper.getQuestion();
        title.setText(question != null ? question.getTitle() : "");
        // Tapping the title leaves without setting a result, like backing out.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.fetch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFilter();
            }
        });
        search = (EditText) findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before the first filter result does nothing, because no adapter exists
                // yet.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        noValues = (TextView) findViewById(R.id.no_answers);
        listView = (ListView) findViewById(R.id.listView);
    }

    private void startFilter() {
        Intent intent = new Intent(this, MonitorFilterActivity.class);
        intent.putExtra("qId", qId);
        intent.putExtra("id", id);
        intent.putExtra("pos", position);
        intent.putExtra("type", type);
        intent.putExtra("minorValue", minorValue);
        intent.putExtra("que", questionCall);
        startActivityForResult(intent, FILTER_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != FILTER_REQUEST) {
            return;
        }
        // A cancelled filter, or an OK result with no data, keeps the current list; only when no
        // list was ever shown does the screen close.
        if (resultCode == RESULT_OK && data != null) {
            String current = data.getStringExtra("current");
            if (data.getStringExtra("minorValue") != null) {
                minorValue = data.getStringExtra("minorValue");
            }
            questionCall = data.getBooleanExtra("que", questionCall);
            showValues(current);
        } else if (adapter == null) {
            finish();
        }
    }

    /**
     * Builds a fresh adapter for each filter result. With current "user" and id "12", the file
     * read is "user12" in the "Monitor" folder. A missing, empty or unparsable file, or a response
     * with no value list, gives an empty list and shows the "no answers" text.
     */
    private void showValues(String current) {
        ArrayList<Monitor> values = new ArrayList<>();
        String json = BootstrapApplication.getInstance().readFileSubDirectory(current + id, "Monitor");
        if (json != null && !json.isEmpty()) {
            try {
                MonitorValueResponseData response = new Gson().fromJson(json, MonitorValueResponseData.class);
                if (response != null && response.getResponses() != null) {
                    values = response.getResponses();
                }
            } catch (Exception e) {
                Utils.logErrorMessage(TAG, "monitor values: " + e.toString());
            }
        }
        Utils.logDebugMessage(TAG, "monitor values for " + current + ": " + values.size());
        adapter = new MonitorListAdapter(this, values, type, qId, questionCall, minorValue, position);
        listView.setAdapter(adapter);
        // Clearing the search after the new adapter is set means old search text does not hide
        // rows of the new list; the watcher passes the change to the new adapter.
        search.setText("");
        noValues.setVisibility(values.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
