/*
 * Shows one parent question's child questions as a series of labelled pages inside
 * QuestionListActivity and records the answers given for each page. onViewCreated starts
 * loadMinorSurvey. It reads the parent id, page index and edit/pause flags from the activity, then
 * builds the page labels in setPageTitle. loadQuestions then picks the child questions for the
 * current label and binds them in setAdapter. Answers coming back from child screens go through
 * onActivityResult into static maps in ResponseHelper, keyed by question id plus page label, and
 * into the ResponseHelper.mAPair record list. done and the back actions finish through the
 * activity's endTabular or removeFrag.
 */
package com.evrilix.collect.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.evrilix.collect.R;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.helper.ViewHelper;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.object.TabularAnswer;
import com.evrilix.collect.util.ProjectConstants;
import com.evrilix.collect.util.SwipeDetector;
import com.evrilix.collect.util.TimeUtils;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.QuestionListActivity;
import com.evrilix.collect.view.activity.TabularMandatoryActivity;
import com.evrilix.collect.view.adapter.TabularAdapter;

import java.util.ArrayList;
import java.util.Date;

public class TabularFrag extends Fragment{


    /**
     * Centre label of the header; setTitleText puts the current page label here, and fills
     * previous and next with the neighbouring labels.
     */
    @InjectView(R.id.title2)
    TextView current;

    @InjectView(R.id.iv_question_back)
    TextView back;

    @InjectView(R.id.title3)
    TextView next;

    @InjectView(R.id.title1)
    TextView previous;

    @InjectView(R.id.listView)
    ListView listView;

    @InjectView(R.id.text_no_questions)
    TextView noQuestions;

    @InjectView(R.id.iv_question_title)
    TextView title;

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    @InjectView(R.id.noSurvey)
    TextView noSurvey;

    @InjectView(R.id.titleAnswer)
    TextView titleFrag;

    @InjectView(R.id.minor_layout)
    RelativeLayout relativeLayout;

    @InjectView(R.id.add)
    TextView add;

    @InjectView(R.id.delete)
    TextView delete;

    @InjectView(R.id.iv_question_done)
    TextView submit;

    /**
     * Child questions of the current page. loadQuestions replaces this with the list from
     * getQuestions, which is the same list object cached in QuestionHelper.minorQuestions, so
     * updateListView's adds and removes also change the cached list.
     */
    public static ArrayList<Question> questionChild = new ArrayList<Question>();

    private Question question;

    private Activity activity;

    private Context context;

    private TabularAdapter tabularAdapter;

    private ProgressDialog loading;

    /**
     * Every child question of the parent, resolved in loadMinorSurvey from the appendix child ids;
     * getQuestions filters this list per page.
     */
    public ArrayList<Question> questions;

    /**
     * Label of the page currently bound, set in setAdapter when pos is a valid index into items.
     */
    public static String value;

    /**
     * Both flags are copied from the activity in loadMinorSurvey. They decide whether setPageTitle
     * rebuilds labels from saved answers; edit also controls which dependent questions
     * getQuestions includes and whether setInput triggers autoSave.
     */
    private boolean edit = false;
    private boolean pause = false;

    /**
     * Set when loading starts; done subtracts it from the current time to get whole seconds.
     */
    private long startTime = 0;

    /**
     * Position of the parent question in the activity's list, handed back to endTabular.
     */
    private int position;

    /**
     * Parent question id, used as the key for sizeMinor, minorSurvey and the minor time value, and
     * as the prefix of the minorQuestions cache key.
     */
    private String id;

    /**
     * Index into items of the page shown. It starts from the activity's currentTabularPosition and
     * is changed by paging and by the mandatory-screen result.
     */
    private int pos = 0;

    private String TAG = TabularFrag.class.getSimpleName();

    @InjectView(R.id.imageButton)
    TextView imageButton;

    @InjectView(R.id.imageButton2)
    TextView imageButton2;

    /**
     * Page labels, replaced with a fresh list by setPageTitle each time the survey loads.
     */
    public static ArrayList<String> items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_minor_list_view, container, false);
        // Binds the annotated views and click handlers above to this fragment's inflated layout.
        ButterKnife.inject(this, rootView);
        context = getActivity();
        // init overwrites context with the application context right after it was set to the
        // activity.
        init();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading runs asynchronously, so setTypeFace styles the views before any labels or
        // questions are filled in.
        setQuestions();
        setTypeFace();
    }

    //initializing some stuff
    private void init() {
        context = getActivity().getApplicationContext();
        activity = getActivity();
        // Injects into the hosting activity itself; this fragment's own views were already bound
        // in onCreateView.
        ButterKnife.inject(getActivity());
    }

    //given the id load the questions
    private void setQuestions() {
        loadMinorSurvey();
    }

    /**
     * Rebuilds the header for page pos: titleFrag and the current label show the label at pos,
     * while previous and next show the neighbours or are hidden at the ends. For appendix value
     * "3" each label goes through the TimeUtils converters before display. Otherwise raw labels
     * are shown, cut to nine characters plus "..." when ten or longer, e.g. "Section 10" becomes
     * "Section 1...".
     */
    private void setTitleText() {
        if(question.getAppendix().isGrid().equalsIgnoreCase("3")){
            if(items.size() > 1) {
                String current;
                String next_page;
                if (pos < items.size() && pos >= 0) {
                    current = TimeUtils.convertMiliSecondtoDateTime(items.get(pos));

                    titleFrag.setText(current);
                }
                // First page: there is nothing before it, so previous is hidden and next appears
                // only if a second label exists.
                if (pos == 0) {
                    previous.setVisibility(View.GONE);

                    current =  TimeUtils.convertMiliSecondtoTime(items.get(pos));
                    this.current.setText(current);

                    if(pos+1 < items.size()) {
                        next.setVisibility(View.VISIBLE);
                        next_page = TimeUtils.convertMiliSecondtoTime(items.get(pos + 1));
                        next.setText(next_page);
                    }else{
                        next.setVisibility(View.GONE);
                    }

                } else if (pos == items.size() - 1) {
                    next.setVisibility(View.GONE);
                    previous.setVisibility(View.VISIBLE);

                    current = TimeUtils.convertMiliSecondtoTime(items.get(pos));
                    this.current.setText(current);

                    next_page = TimeUtils.convertMiliSecondtoTime(items.get(pos - 1));
                    previous.setText(next_page);
                } else {
                    current = TimeUtils.convertMiliSecondtoTime(items.get(pos));
                    this.current.setText(current);

                    next_page = TimeUtils.convertMiliSecondtoTime(items.get(pos - 1));
                    previous.setText(next_page);

                    next.setText(items.get(pos + 1));
                    previous.setVisibility(View.VISIBLE);
                    next_page = TimeUtils.convertMiliSecondtoTime(items.get(pos+1));
                    next.setText(next_page);
                    next.setVisibility(View.VISIBLE);
                }
            }else{
                previous.setVisibility(View.GONE);
                next.setVisibility(View.GONE);
                String current;
                if (pos < items.size() && pos >= 0) {
                    current = TimeUtils.convertMiliSecondtoTime(items.get(pos));
                    this.current.setText(current);
                }
            }
        }else {
            if (items.size() > 1) {
                String current;
                String next_page;
                if (pos < items.size() && pos >= 0) {
                    current = items.get(pos);

                    titleFrag.setText(current);
                }
                if (pos == 0) {
                    previous.setVisibility(View.GONE);

                    current = items.get(pos);
                    // Labels of ten or more characters are truncated so they fit the header.
                    if (current.length() < 10)
                        this.current.setText(current);
                    else
                        this.current.setText(current.substring(0, 9) + "...");

                    next.setVisibility(View.VISIBLE);
                    if (pos + 1 < items.size()) {
                        next_page = items.get(pos + 1);
                        if (next_page.length() < 10)
                            next.setText(next_page);
                        else
                            next.setText(next_page.substring(0, 9) + "...");
                    }
                } else if (pos == items.size() - 1) {
                    next.setVisibility(View.GONE);
                    previous.setVisibility(View.VISIBLE);

                    current = items.get(pos);
                    if (current.length() < 10)
                        this.current.setText(current);
                    else
                        this.current.setText(current.substring(0, 9) + "...");

                    next_page = items.get(pos - 1);
                    if (next_page.length() < 10)
                        previous.setText(next_page);
                    else
                        previous.setText(next_page.substring(0, 9) + "...");
                } else if (pos > 0 && pos < items.size()) {
                    current = items.get(pos);
                    if (current.length() < 10)
                        this.current.setText(current);
                    else
                        this.current.setText(current.substring(0, 9) + "...");

                    next_page = items.get(pos - 1);
                    if (next_page.length() < 10)
                        previous.setText(next_page);
                    else
                        previous.setText(next_page.substring(0, 9) + "...");

                    if (pos + 1 < items.size()) {
                        next_page = items.get(pos + 1);
                        if (next_page.length() < 10)
                            next.setText(next_page);
                        else
                            next.setText(next_page.substring(0, 9) + "...");
                    }
                    previous.setVisibility(View.VISIBLE);
                    next.setVisibility(View.VISIBLE);
                }
            } else {
                previous.setVisibility(View.GONE);
                next.setVisibility(View.GONE);
                String current;
                // This guard covers an empty label list as well as a pos of -1 or one past the
                // end.
                if (items.size() > 0 && pos < items.size() && pos != -1) {
                    current = items.get(pos);
                    this.current.setText(current);
                    Utils.logDebugMessage("set size", current);
                }
            }
        }
    }

    @OnClick(R.id.iv_question_done)
    public void done(){
        // When pages exist, QuestionHelper.getMinorUnansweredValue decides the outcome. On false,
        // the page count is stored as the parent's answer in minorSurvey and the survey ends. On
        // true, TabularMandatoryActivity opens, and its reply is handled in onActivityResult.
        if(items.size() > 0){
            Utils.logDebugMessage("get answer: ", "click: " + items.size() );
            if(!QuestionHelper.getMinorUnansweredValue(questionChild,items, id)){
                long timeTaken = (System.currentTimeMillis() - startTime)/1000;

                // The parent's answer is the number of pages, e.g. three labels store "3".
                String answer = String.valueOf(items.size());
                ResponseHelper.minorSurvey.put(id,answer);
                ((QuestionListActivity) activity).endTabular(position,"minor Survey", TimeUtils.currentDateString());
            }else {
                Intent intent = new Intent(getActivity(), TabularMandatoryActivity.class);
                intent.putExtra("id",id);
                startActivityForResult(intent,ProjectConstants.TAG_VIEW_MANDATORY_MINOR);
            }
        } else{
            ((QuestionListActivity) activity).endTabular(position,"minor Survey", TimeUtils.currentDateString());
            // With no pages the parent's answer is recorded as "0".
            String answer = String.valueOf(0);
            ResponseHelper.minorSurvey.put(id, answer);
        }
    }

    //binds the questions of the current section to the list
    private void setAdapter() {

        // Clears the condition maps and refills them for this page's label from the parent's
        // dependency questions, so entries from the previous page do not carry over.
        if(pos < items.size() && pos >= 0){
            QuestionHelper.conditionTabularMaps.clear();
            QuestionHelper.setConditionTabularMaps(QuestionHelper.getMinorDependencyQuestions(id), items.get(pos));
        }

        if(activity != null && loading != null && loading.isShowing())
            loading.cancel();

        // The adapter is rebuilt only when the page has questions; otherwise the list keeps
        // whatever adapter it had.
        if(questionChild.size() != 0) {
            noQuestions.setVisibility(View.GONE);
            if(pos < items.size() && pos >= 0)
                value = items.get(pos);

            // The adapter receives this fragment and the edit flag along with the page's
            // questions.
            tabularAdapter = new TabularAdapter(context, activity, questionChild, this, edit);
            listView.setAdapter(tabularAdapter);
        }
    }

    /**
     * Builds the page labels according to the parent appendix's isGrid value and sets add/delete
     * visibility, which only value "2" shows. It touches views, so it must run on the UI thread.
     * items is reset first, so an unrecognised value yields an empty list.
     */
    private ArrayList<String> setPageTitle(Question question){
        String condition = question.getAppendix().isGrid();
        Utils.logDebugMessage("minor appendix", condition);
        String s;
        items = new ArrayList<>();
        // Value "0": labels are the header split on "|", e.g. "A|B|C" gives [A, B, C]; a header
        // without "|" gives one label.
        if(condition.equalsIgnoreCase("0")){
            delete.setVisibility(View.GONE);
            add.setVisibility(View.GONE);
            s = question.getAppendix().getHeader();
            if (s.contains("|")) {
                items = Lists.newArrayList(Splitter.on("|").split(s));
            } else {
                items.add(s);
            }
        }else if(condition.equalsIgnoreCase("1")){
            delete.setVisibility(View.GONE);
            add.setVisibility(View.GONE);
            // Value "1": the header names another question whose answer is a page count. It is
            // parsed as a double and truncated, so "3.0" gives the section string followed by 1, 2
            // and 3.
            s = ResponseHelper.getAnswer(question.getAppendix().getHeader());

            if(!s.isEmpty()){
                int size = (int) Double.parseDouble(s);
                for(int i = 0; i < size; i++){
                    items.add(context.getString(R.string.section) + " " + String.valueOf(i + 1));
                }
            }

        }else if(condition.equalsIgnoreCase("2")){
            delete.setVisibility(View.VISIBLE);
            add.setVisibility(View.VISIBLE);
            // Value "2": for a fresh entry the count comes from sizeMinor, and a missing or empty
            // count is stored as "1", giving one page.
            int size = 1;
            if(!edit && !pause) {
                if(QuestionHelper.sizeMinor.get(id) != null){
                    String sized = (String) QuestionHelper.sizeMinor.get(id);
                    if(sized.isEmpty())
                        QuestionHelper.sizeMinor.put(id, "1");
                    else
                        size = Integer.parseInt((String) QuestionHelper.sizeMinor.get(id));
                }
                else
                    QuestionHelper.sizeMinor.put(id, "1");

                for (int i = 0; i < size; i++) {
                    items.add(context.getString(R.string.section) + " " + String.valueOf(i + 1));
                }
            } else if(ResponseHelper.mAPair != null) {
                items.addAll(QuestionHelper.getItems(questions, ResponseHelper.mAPair));
                QuestionHelper.sizeMinor.put(id, String.valueOf(items.size()));
            }
        }else if(condition.equalsIgnoreCase("3")){
            delete.setVisibility(View.GONE);
            add.setVisibility(View.GONE);
            // Value "3": in edit mode, labels from saved answers take precedence, and
            // setTimeBaseItems is used only when none exist.
            if(edit){
                if(ResponseHelper.mAPair != null && !ResponseHelper.mAPair.isEmpty()){
                    items.addAll(QuestionHelper.getItems(questions, ResponseHelper.mAPair));
                    QuestionHelper.sizeMinor.put(id, String.valueOf(items.size()));
                }
                if(items.isEmpty()) {
                    setTimeBaseItems(question);
                }
            }else {
                setTimeBaseItems(question);
            }
        } else if(condition.equalsIgnoreCase("4")){
            delete.setVisibility(View.GONE);
            add.setVisibility(View.GONE);
            String header = question.getAppendix().getHeader();
            // Value "4": the header question's answer gives the labels. The all answer expands to
            // the dependency question's options minus the all, none and dont entries; any other
            // answer is split on "|".
            s = ResponseHelper.getAnswer(header);
            if (!s.isEmpty()) {
                if (s.equalsIgnoreCase(getString(R.string.all))) {
                    Question depend = QuestionHelper.getQuestionById(header);
                    String option = depend.getAppendix().getOption();
                    if (option.contains("|")) {
                        items = Lists.newArrayList(Splitter.on("|").split(option));
                    } else {
                        items.add(s);
                    }

                    if (items.contains(getString(R.string.all)))
                        items.remove(getString(R.string.all));

                    if (items.contains(getString(R.string.none)))
                        items.remove(getString(R.string.none));

                    if (items.contains(getString(R.string.dont)))
                        items.remove(getString(R.string.dont));
                } else {
                    if (s.contains("|")) {
                        items = Lists.newArrayList(Splitter.on("|").split(s));
                    } else {
                        items.add(s);
                    }
                }
            }
        }else if(condition.equalsIgnoreCase("5")){
            delete.setVisibility(View.GONE);
            add.setVisibility(View.GONE);
            String header = question.getAppendix().getHeader();
            // Value "5": the labels are the header question's options the answer did not pick. For
            // example, options "A|B|C" with answer "A|C" leave [B]. A none answer keeps every
            // option except the all, none and dont entries.
            s = ResponseHelper.getAnswer(header);
            Utils.logDebugMessage("minor items size hearx", s);
            if (!s.isEmpty()) {
                Question depend = QuestionHelper.getQuestionById(header);
                if(depend != null) {

                    if (s.equalsIgnoreCase(getString(R.string.none))) {
                        String option = depend.getAppendix().getOption();
                        if (option.contains("|")) {
                            items = Lists.newArrayList(Splitter.on("|").split(option));
                        } else {
                            items.add(s);
                        }

                        if (items.contains(getString(R.string.all)))
                            items.remove(getString(R.string.all));

                        if (items.contains(getString(R.string.none)))
                            items.remove(getString(R.string.none));

                        if (items.contains(getString(R.string.dont)))
                            items.remove(getString(R.string.dont));

                    } else {
                        String option = depend.getAppendix().getOption();
                        Utils.logDebugMessage("minor items size hearx qw", s);
                        items = Lists.newArrayList(Splitter.on("|").split(option));
                        Utils.logDebugMessage("minor items size hearx qw itemsss", items.toString());
                        if (s.contains("|")) {
                            ArrayList<String> itemsAll = Lists.newArrayList(Splitter.on("|").split(s));

                            // removeAll drops every occurrence of each chosen option.
                            items.removeAll(itemsAll);
                            Utils.logDebugMessage("minor items size hearx qw itemsss after rmeove", items.toString());
                        } else {
                            if(items.contains(s))
                                items.remove(s);
                        }
                    }
                }
            }
        }

        return items;
    }

    /**
     * Returns the child questions for one page label, caching them in
     * QuestionHelper.minorQuestions under id + label, e.g. "q1" and "Section 2" give "q1Section
     * 2". A later call returns the same list object. On a miss, questions without dependencies are
     * always included. Dependent ones are included only in edit mode when answerMinorMap holds an
     * answer under their own id plus the label.
     */
    public static ArrayList<Question> getQuestions(ArrayList<Question> mQuestions, String value, String id, boolean edit){
        ArrayList<Question> questions = new ArrayList<>();
        ArrayList<Question> tempQuestions = new ArrayList<>();
        String key = id + value;
        if(QuestionHelper.minorQuestions.get(key) != null) {
            tempQuestions =  QuestionHelper.minorQuestions.get(key);
        }else {
            for (Question a : mQuestions) {
                if (a.getDependency().size() > 0) {
                    if (edit) {
                        if(ResponseHelper.answerMinorMap.get(a.getObjectId() + value) != null){
                            tempQuestions.add(a);
                        }
                    }
                } else {
                    tempQuestions.add(a);
                }
            }
            QuestionHelper.minorQuestions.put(key,tempQuestions);
        }

        return tempQuestions;

    }

    /**
     * Appends time labels to items. The header must hold an interval in minutes and a repeat count
     * separated by "|". The labels are the base time plus i intervals for i from 0 to count - 1.
     * The base is the stored minor time for id, kept only when the first child question has an
     * answer under that base date's text; otherwise the current time is used and stored.
     */
    private void setTimeBaseItems(Question question){

        Date date = new Date();
        String id1 = "";
        if(questions.get(0) != null)
            id1 = questions.get(0).getObjectId();

        Utils.logDebugMessage(TAG, "response id1: " + questions.get(0).getObjectId());

        Utils.logDebugMessage(TAG, "getMinorTimeValue " + QuestionHelper.getMinorTimeValue(id));
        long millisecond = 0;
        if(!(QuestionHelper.getMinorTimeValue(id).isEmpty())) {
            Date date1 = new Date(Long.parseLong(QuestionHelper.getMinorTimeValue(id)));
           // Saved answers are keyed by the first child's id plus the base Date's toString text,
           // the same text used as the first label.
           if(!(ResponseHelper.getAnswerMinorMap(id1 + date1.toString()).isEmpty())){
               millisecond = Long.parseLong(QuestionHelper.getMinorTimeValue(id));
               date.setTime(millisecond);
           }else{
               millisecond = System.currentTimeMillis();
               QuestionHelper.setMinorTimeValue(id, String.valueOf(millisecond));
               date.setTime(millisecond);
           }
        }else {
            millisecond = System.currentTimeMillis();
            QuestionHelper.setMinorTimeValue(id, String.valueOf(millisecond));
            date.setTime(millisecond);
        }


        String s = question.getAppendix().getHeader();

        ArrayList<String> timeItems = new ArrayList<>();
        if(s.contains("|")) {
            timeItems = Lists.newArrayList(Splitter.on("|").split(s));
        }

        String timeInterval = timeItems.get(0);
        String repeatInterval = timeItems.get(1);
        // Labels are Date.toString text, so answers saved under them match only while the base
        // millisecond value is reused.
        items.add(date.toString());

        for(int i = 1; i < Integer.parseInt(repeatInterval); i++){
            // For header "30|3", i = 1 adds 30 * 1 * 60000 = 1,800,000 ms and i = 2 adds 3,600,000
            // ms to the base.
            date = new Date(Integer.parseInt(timeInterval) * i * 60000L + millisecond);
            items.add(date.toString());
            Utils.logDebugMessage(TAG, "minor header ap item: " + items.toString());
        }
    }

    @OnClick(R.id.imageButton)
    public void nextPage(){
        // Advances only while a later label exists; on the last page, a toast is shown instead.
        // Also reached by a right-to-left swipe.
        if( pos < items.size() - 1 && pos >= 0) {
            pos ++;
            loadQuestions();
        } else {
            Utils.showCenteredToast2(activity, getString(R.string.last_page));
        }
    }

    @OnClick(R.id.imageButton2)
    public void previousPage(){
        // Steps back only from pages after the first; also reached by a left-to-right swipe.
        if(pos > 0){
            pos --;
            loadQuestions();
        }else {
            Utils.showCenteredToast2(activity, getString(R.string.first_page));
        }
    }

    private void setTypeFace(){
        // Index 0 and index 1 of the typeface list are used for body and emphasis text. Any
        // exception is logged, and views styled before the failure keep their typeface.
        try{
            noQuestions.setTypeface(Utils.getTypeface(context,3).get(0));
            titleFrag.setTypeface(Utils.getTypeface(context,3).get(1));
            previous.setTypeface(Utils.getTypeface(context,3).get(0));
            next.setTypeface(Utils.getTypeface(context,3).get(0));
            current.setTypeface(Utils.getTypeface(context,3).get(0));
            submit.setTypeface(Utils.getTypeface(context,3).get(1));
            title.setTypeface(Utils.getTypeface(context,3).get(0));

        }catch (Exception ex){
            Utils.logErrorMessage(TAG, "exception set typeface: " + ex.toString());
        }
    }

    //applies an answer returned by a child question screen
    private void updateInputText(Intent data) {

        // The result carries the answer, the child question id and the page label it belongs to;
        // an unknown question id is ignored.
        final String answer = data.getStringExtra("answer");
        final String id = data.getStringExtra("id");
        final String minorValue = data.getStringExtra("minorValue");

        final Question question = QuestionHelper.getQuestionById(id);

        if (question != null) {

            Utils.logDebugMessage(TAG, "minor value - update input text: " + answer);

            boolean conditional = QuestionHelper.checkConditionality(question);

            // checkConditionality is read as filling QuestionHelper.conditionA with child ids and
            // conditionb with matching true/false strings, so updateListView can show or hide
            // those children before the answer is stored.
            if(conditional){
                final ArrayList<String> childIds = QuestionHelper.conditionA;
                final ArrayList<String> conditions = QuestionHelper.conditionb;
                updateListView(childIds, conditions,answer,id, question, minorValue);
            } else {
                setInput(answer, id, question, minorValue);
            }
        }
    }

    /**
     * Stores or clears one child answer under key id + label. pos is the index of this question
     * and label in mAPair, or -1. A non-empty answer stamps the time, writes the maps and the
     * TabularAnswer record and marks the number green. An empty or null answer clears every stored
     * trace and resets the number.
     */
    private void setInput(String answer, String id, Question question, String value){
        int pos = checkIfValueExist(id, value);
        String key = id + value;

        String type = question.getType();
        Utils.logDebugMessage(TAG, "value answer in tabular set input(): " + answer);
        TextView input = ViewHelper.getViewById(id, listView);
        TextView questionNumber = ViewHelper.getViewTitleById(id, listView);

        if (answer != null) {
            setAutoRemember(answer, question, key);

            if(!answer.isEmpty()) {

                String time = TimeUtils.currentDateString();
                setAnswerMap(answer, key, time);
                setTabularAnswer(answer, id, value, pos, time);

                if (questionNumber != null)
                    questionNumber.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_circle_green));

                if (input != null) {
                    // Media answers show a saved placeholder instead of the answer text itself.
                    if(type.equalsIgnoreCase("pc") || type.equalsIgnoreCase("cm") || type.equalsIgnoreCase("mp")){
                        input.setText("Image Saved -  Tap to change");
                    } else if(type.equalsIgnoreCase("au")){
                        input.setText("Audio Saved -  Tap to change");
                    } else if(type.equalsIgnoreCase("sg")){
                        input.setText("Signature Saved -  Tap to change");
                    } else if (type.equalsIgnoreCase("vd")) {
                        input.setText("Video Saved -  Tap to change");
                        // For video, the answer map entry just written is replaced with an empty
                        // string.
                        ResponseHelper.answerMinorMap.put(key, "");
                    } else
                        input.setText(answer);
                }
            } else {
                if (questionNumber != null)
                    questionNumber.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_circle_b));

                if (input != null)
                    input.setText("");

                removeAnswerMap(key);
                removeTabularAnswer(pos);
            }
        } else {
            setAutoRemember("", question, key);
            if (input != null)
                input.setText("");

            if (questionNumber != null)
                questionNumber.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_circle_b));

            removeAnswerMap(key);
            removeTabularAnswer(pos);
        }

        // The condition lists are cleared so the next conditional update starts empty.
        QuestionHelper.conditionA.clear();
        QuestionHelper.conditionb.clear();
        // Auto-save runs only for new entries, not in edit mode.
        if (!edit)
            ((QuestionListActivity) getActivity()).autoSave();
    }

    private void setAutoRemember(String answer, Question question, String key){
        // The answer is kept in shared preferences under id + label only when the question's
        // appendix asks for auto remember.
        if (question.getAppendix().isAutoRemember()) {
            Utils.setSharedPreferences(context, key, answer);
        }
    }

    private void setAnswerMap(String answer, String key, String time){
        // When a monitor child question exists, its current answer is recorded as who answered
        // this key.
        if (QuestionHelper.checkIfMonitorChildQuestionExits()) {
            Utils.logDebugMessage(TAG, answer);
            String answeredBy = QuestionHelper.getMonitorChildId();
            ResponseHelper.answerBy.put(key, ResponseHelper.getAnswer(answeredBy));
        }

        ResponseHelper.timeMinorStamp.put(key, time);
        ResponseHelper.answerMinorMap.put(key, answer);
    }

    private void removeAnswerMap(String key){
        // Removes the key from every per-answer map, including the activity's option id and option
        // code maps.
        if (ResponseHelper.answerBy.containsKey(key))
            ResponseHelper.answerBy.remove(key);

        if (QuestionListActivity.optionIds.containsKey(key))
            QuestionListActivity.optionIds.remove(key);

        if (QuestionListActivity.optionCode.containsKey(key))
            QuestionListActivity.optionCode.remove(key);

        if (ResponseHelper.timeMinorStamp.containsKey(key))
            ResponseHelper.timeMinorStamp.remove(key);

        if (ResponseHelper.answerMinorMap.containsKey(key))
            ResponseHelper.answerMinorMap.remove(key);
    }

    /**
     * Builds the saved record for one question and label. pos -1 appends a new record; any other
     * pos replaces that entry, keeping one record per question and label. An absent or empty
     * answerBy value stores an empty dB.
     */
    private void setTabularAnswer(String answer, String id, String value, int pos, String time){
        TabularAnswer tb = new TabularAnswer();
        tb.setqId(id);
        tb.setAnswerText(answer);
        tb.setTimeAnswered(time);
        tb.setHeader(value);

        if(QuestionListActivity.optionMinorIds.get(id+value) != null)
            tb.setOptionIds(QuestionListActivity.optionMinorIds.get(id+value));


        if(QuestionListActivity.optionCode.get(id+value) != null)
            tb.setOptionCodes(QuestionListActivity.optionCode.get(id+value));

        if(ResponseHelper.answerBy.get(id+value) != null){
            if(!ResponseHelper.answerBy.get(id+value).isEmpty()) {
                Utils.logDebugMessage(TAG, "answer db value: " + ResponseHelper.answerBy.get(id + value));
                tb.setdB(ResponseHelper.answerBy.get(id + value));
            }else {
                Utils.logDebugMessage(TAG, "answer db empty value: " + ResponseHelper.answerBy.get(id + value));
                tb.setdB("");
            }
        }else{
            tb.setdB("");
        }

        if(pos == -1)
            ResponseHelper.mAPair.add(tb);
        else
            ResponseHelper.mAPair.set(pos, tb);
    }

    private void removeTabularAnswer(int pos){
        // The bound check means a -1 or stale index removes nothing.
        if (pos != -1 && pos < ResponseHelper.mAPair.size())
            ResponseHelper.mAPair.remove(pos);
    }

    /*
    * returns the index of the stored answer for this question and header, or -1*/
    private int checkIfValueExist(String id, String value){
        ArrayList<TabularAnswer> mAPair = ResponseHelper.getmAPair();

        int p = 0;

        // Both the question id and the label are compared without regard to case; the first match
        // wins.
        for(TabularAnswer m: mAPair) {
            if (m.getqId().equalsIgnoreCase(id) && m.getHeader().equalsIgnoreCase(value)) {
                return p;
            }
            p++;
        }
        return -1;
    }

    /**
     * Converts a position in the full questions list into an insert index in questionChild. It
     * walks back from pos to the nearest question already shown, including pos itself, and returns
     * that question's index plus one, or 0 when none is found or pos is 0. Example: questions
     * [A,B,C,D], questionChild [A,C], pos 3 returns 2, so D goes after C.
     */
    private int getQuestionPosition(int pos){
        int p =0;
        if(pos > 0){
            for(int i = pos; i>=0;i--){
                if(questions.size() > i) {
                    Question question = questions.get(i);
                    if (questionChild.contains(question))
                        return (questionChild.indexOf(question) + 1);
                }
            }
        }
       return p;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The mandatory screen returns the label of a page to visit; pos jumps there, or to
            // the first page if the label is unknown.
            case ProjectConstants.TAG_VIEW_MANDATORY_MINOR:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String sec = data.getStringExtra("section");
                        if(sec != null) {
                            if (items.indexOf(sec) != -1)
                                pos = items.indexOf(sec);
                            else
                                pos = 0;
                            loadQuestions();
                        }

                    }
                }
                break;
            // A child question screen returned an answer to apply to the current list.
            case ProjectConstants.TAG_QUESTION:
                if (resultCode == Activity.RESULT_OK) {
                    Utils.logDebugMessage("answer", "answer");
                    if (data != null) {
                        updateInputText(data);
                    } else {
                        Utils.showCenteredToast2(activity, getString(R.string.error_update));
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * When getMinorUnansweredValue reports true, the parent answer is set to "0" and the survey
     * ends with empty strings; otherwise the fragment is just removed.
     */
    public void onBackPressed(){
        Utils.logDebugMessage(TAG, "on back pressed");
        if(QuestionHelper.getMinorUnansweredValue(questionChild, items, id)){
            Utils.logDebugMessage(TAG, "on back pressed unanswered");
            ResponseHelper.minorSurvey.put(id,"0");
            ((QuestionListActivity) activity).endTabular(position,"", "");
        }else {
            ((QuestionListActivity) activity).removeFrag();
        }
    }


    @OnClick(R.id.iv_question_back)
    public void onBack(){
        onBackPressed();
    }

    /**
     * The background step only copies state from QuestionListActivity and resolves the question
     * objects. onPostExecute builds the labels, loads the first page's questions and wires the
     * header, title, paging and swipe listeners, all on the UI thread.
     */
    private void loadMinorSurvey() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (activity != null) {
                    loading = ProgressDialog.show(activity, "", getString(R.string.load_ques), true);
                    loading.show();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {

                // Labels are cleared before loading so stale pages from a previous parent are not
                // shown.
                items = new ArrayList<>();

                id = ((QuestionListActivity) getActivity()).questionId;

                position = ((QuestionListActivity) getActivity()).questionPosition;

                edit = ((QuestionListActivity) getActivity()).edit;
                pause = ((QuestionListActivity) getActivity()).pause;

                // The starting page comes from the activity so the fragment can reopen on the page
                // it left.
                pos = ((QuestionListActivity) getActivity()).currentTabularPosition;

                startTime = System.currentTimeMillis();

                question = QuestionHelper.getQuestionById(id);

                if (question != null) {
                    //get question child
                    ArrayList<String> minorQuestionIds = question.getAppendix().getMinorChildIds();

                    Utils.logDebugMessage(TAG, "minor questions size: " + minorQuestionIds);

                    //get children of the particular question
                    questions = QuestionHelper.getQuestionsArrayByChildIds(minorQuestionIds);

                    Utils.logDebugMessage(TAG, "minor questions size: " + questions.size());
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (question != null) {
                    //the page title sets the add and delete buttons: on the UI thread
                    items = setPageTitle(question);
                    Utils.logDebugMessage(TAG, "minor items set:" + items.toString());
                }
                // Runs even when the parent question was not found; with no labels, loadQuestions
                // leaves questionChild unchanged.
                loadQuestions();

                if(activity != null && loading != null && loading.isShowing())
                    loading.cancel();

                // An empty label list shows the no-survey text instead of pages.
                if (items.size() == 0) {
                    noSurvey.setVisibility(View.VISIBLE);
                }

                if(question != null)
                    title.setText(question.getTitle());

                //Go back to question list
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //end the minor survey if it has no children
                        if(items.size() == 0) {
                            // A survey with no pages is recorded as answered with "0" before
                            // leaving.
                            ResponseHelper.minorSurvey.put(id, "0");
                        }
                        onBackPressed();
                    }
                });

                //set the previous button click listener
                previous.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(pos > 0){
                            pos = pos - 1;
                            loadQuestions();
                        }
                    }
                });

                //set the next button click listener
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            pos = pos + 1;
                            loadQuestions();
                    }
                });

                //set swipe detector for swipe left and right
                SwipeDetector swipe = new SwipeDetector(relativeLayout);

                swipe.setOnSwipeListener(new SwipeDetector.onSwipeEvent() {
                    @Override
                    public void SwipeEventDetected(View v, SwipeDetector.SwipeTypeEnum SwipeType) {
                        if (SwipeType == SwipeDetector.SwipeTypeEnum.LEFT_TO_RIGHT) {
                            previousPage();
                        } else if (SwipeType == SwipeDetector.SwipeTypeEnum.RIGHT_TO_LEFT) {
                            nextPage();
                        }
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Picks questionChild for label pos in the background, then updates the header and binds the
     * page on the UI thread.
     */
    private void loadQuestions() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {

                if (items != null && items.size() > 0) {

                    if (pos < items.size() && pos >= 0) {
                        questionChild = getQuestions(questions, items.get(pos), id, edit);
                    }else{
                        // doInBackground is off the UI thread, so the error toast for an
                        // out-of-range pos is posted to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showCenteredToast2(context, getString(R.string.error));
                            }
                        });
                    }

                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The header is refreshed even when the page has no questions, while the adapter
                // is rebound only when it has some.
                setTitleText();
                if (questionChild != null && questionChild.size() > 0) {
                    noQuestions.setVisibility(View.GONE);
                    setAdapter();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The background step does nothing, so all work runs in onPostExecute on the UI thread after
     * the dialog is shown. For each child id, a "true" flag inserts the question at the index from
     * getQuestionPosition. Any other flag, as Boolean.parseBoolean reads it, removes the question
     * and its stored answers for this label; ids beyond the flag list are skipped.
     */
    private void updateListView(final ArrayList<String> ids , final ArrayList<String> cond, final String answer, final String id1, final Question question1, final String value){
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
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                for (int i = 0; i < ids.size(); i++) {
                    String id = ids.get(i);
                    Question question = QuestionHelper.getQuestionById(id);
                    if (question != null) {
                        int pos = QuestionHelper.getPositionById(questions, id);
                        pos = getQuestionPosition(pos);
                        if(i < cond.size()) {
                            boolean b = Boolean.parseBoolean(cond.get(i));

                            if (b) {
                                if (!questionChild.contains(question)) {
                                    if (questionChild.size() > pos)
                                        questionChild.add(pos, question);
                                    else
                                        questionChild.add(question);
                                }
                            } else {
                                if (questionChild.contains(question)) {
                                    questionChild.remove(question);
                                    removeAnswerMap(id + value);
                                    ResponseHelper.removeMaPair(id, value);
                                }
                            }

                        }
                    }
                }
                tabularAdapter.notifyDataSetChanged();
                // Here id is the parent's field, so the changed list is cached under the same
                // parent id + label key that getQuestions reads.
                QuestionHelper.minorQuestions.put(id + value, questionChild);
                // The triggering answer is stored only after the visible questions have been
                // adjusted.
                setInput(answer, id1, question1, value);
                if(activity != null && loading != null && loading.isShowing())
                    loading.cancel();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
