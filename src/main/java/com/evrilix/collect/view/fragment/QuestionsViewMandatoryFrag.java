/*
 * Shows the host activity's unanswered mandatory questions in a list that the search field
 * filters, and hands a tapped question back to the host. onCreateView finds the views and runs
 * initUI, then onViewCreated runs setQuestions, which builds the adapter, wires the tap and
 * attaches the search watcher. The host must be a QuestionListActivity: its unAnsweredQuestion
 * list and the static questions list feed the adapter, and its removeQuestionMandatoryFrag
 * receives the chosen position.
 */
package com.evrilix.collect.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrilix.collect.R;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.helper.ViewHelper;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.QuestionListActivity;
import com.evrilix.collect.view.adapter.QuestionGridViewAdapter;

/**
 * Lists the unanswered mandatory questions of the survey; a tap scrolls the question list to that question.
 */
public class QuestionsViewMandatoryFrag extends Fragment {
    private String TAG = QuestionsViewMandatoryFrag.class.getSimpleName();
    EditText search;
    ListView grid;
    TextView title;
    TextView close;
    private Context context;
    private Activity activity;
    private InputMethodManager imm;
    private QuestionGridViewAdapter adap;

    public QuestionsViewMandatoryFrag() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_view_questions, container, false);
        activity = getActivity();
        context = getActivity();
        search = (EditText) rootView.findViewById(R.id.et_frag_survey_search);
        grid = (ListView) rootView.findViewById(R.id.gridView);
        title = (TextView) rootView.findViewById(R.id.title);
        close = (TextView) rootView.findViewById(R.id.close);
        // Keeps the keyboard from opening on its own when the fragment appears with the search
        // field in it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // initUI runs here, before onViewCreated calls setQuestions, so imm is already set when
        // the tap and close listeners use it.
        initUI();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setQuestions();
    }

    private void setQuestions() {
        // The cast throws a ClassCastException if any other activity hosts this fragment.
        adap = new QuestionGridViewAdapter(activity, ((QuestionListActivity) activity).unAnsweredQuestion, false,
                QuestionListActivity.questions);
        grid.setAdapter(adap);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row index i counts rows of the possibly filtered list, so it is turned into
                // the question's id and then into that question's position in the full questions
                // list, which is what the host receives.
                String id = ViewHelper.getIdByPosition(grid, i);
                int position = QuestionHelper.getPositionById(QuestionListActivity.questions, id);
                // The keyboard is hidden before the host is called, so it does not stay open over
                // the question list.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                ((QuestionListActivity) activity).removeQuestionMandatoryFrag(position);
            }
        });

        // The watcher is attached only after adap is set, so typing reaches the adapter's filter.
        search.addTextChangedListener(textWatcher);
        try {
            // Index 0 of the typeface list goes to the search field and index 1 to the title. Any
            // failure, such as a list with fewer than two faces, is only logged, and the views
            // keep their default faces.
            search.setTypeface(Utils.getTypeface(context, 3).get(0));
            title.setTypeface(Utils.getTypeface(context, 3).get(1));
        } catch (Exception e) {
            Utils.logErrorMessage(TAG, "typeface error: " + e.toString());
        }
    }

    private void initUI() {
        title.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.mandatory_question));
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clears the search only; back removes the fragment
                close.setVisibility(View.GONE);
                // Emptying the text fires onTextChanged, which hides close again and filters with
                // the empty text.
                search.setText("");
                search.setCursorVisible(false);
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
            }
        });
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // close is shown only while the search field holds text.
            close.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.GONE);
            // Filtering is skipped while no adapter has been built yet.
            if (adap != null) {
                adap.getFilter().filter(charSequence);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
}
