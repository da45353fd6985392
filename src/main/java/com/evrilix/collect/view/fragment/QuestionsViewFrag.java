/*
 * Shows the host activity's questions in a searchable list and, when an item is tapped, passes
 * that question's position back to the activity. onCreateView inflates the layout, binds the views
 * and wires the clear button and search box in initUI. onViewCreated then builds the adapter and
 * attaches a TextWatcher that filters the list as the user types. The host must be a
 * QuestionListActivity, because its questions field and removeQuestionViewFrag are reached through
 * casts.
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evrilix.collect.R;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.helper.ViewHelper;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.QuestionListActivity;
import com.evrilix.collect.view.adapter.QuestionGridViewAdapter;

public class QuestionsViewFrag extends Fragment {
  private String TAG = QuestionsViewFrag.class.getSimpleName();
  @InjectView(R.id.et_frag_survey_search)
  EditText search;
  @InjectView(R.id.gridView)
  ListView grid;
  @InjectView(R.id.title)
  TextView title;
  @InjectView(R.id.close)
  TextView close;
  private Context context;
  private Activity activity;
  private InputMethodManager imm;
  private QuestionGridViewAdapter adap;


  public QuestionsViewFrag() {
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView= inflater.inflate(R.layout.activity_view_questions, container, false);
    activity = getActivity();
    // Binding must come before initUI, which dereferences title, close and search.
    ButterKnife.inject(this, rootView);
    // The keyboard starts hidden even though the search box is on screen.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    context = getActivity();

    initUI();

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setQuestions();
  }

  private void setQuestions() {
    // These casts throw ClassCastException if any other kind of activity hosts the fragment.
    adap = new QuestionGridViewAdapter(activity, ((QuestionListActivity) activity).questions, false, ((QuestionListActivity) activity).questions);
    grid.setAdapter(adap);

    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i is the row in the list as filtered, so it is mapped to a question id and then to that
        // question's index in the activity's full list.
        String id = ViewHelper.getIdByPosition(grid, i);
        int position = QuestionHelper.getPositionById(((QuestionListActivity) activity).questions, id);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ((QuestionListActivity) activity).removeQuestionViewFrag(position);
      }
    });

    // The watcher is added only after adap exists, though onTextChanged still checks adap for
    // null.
    search.addTextChangedListener(textWatcher);
    fillSurveyDetail();
  }

  public void initUI() {
    title.setVisibility(View.GONE);

    imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        close.setVisibility(View.GONE);
        // Clearing the text fires onTextChanged with an empty sequence, which hides close again
        // and filters the adapter with an empty query.
        search.setText("");
        search.setCursorVisible(false);

        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
      }
    });

    search.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        search.setCursorVisible(true);
      }
    });
  }

  public void fillSurveyDetail() {
    try {
      // Any failure here is only logged, and the search box keeps its default font.
      search.setTypeface(Utils.getTypeface(context, 3).get(0));
    } catch (Exception e) {
      Utils.logErrorMessage(TAG, "typeface error: " + e.toString());
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      // Empty text hides the clear button; any typed character shows it.
      if (charSequence.length() > 0) {
        close.setVisibility(View.VISIBLE);
      } else {
        close.setVisibility(View.GONE);
      }

      if(adap!= null) {
        adap.getFilter().filter(charSequence);
      }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
  };

}
