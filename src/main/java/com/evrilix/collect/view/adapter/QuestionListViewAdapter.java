/*
 * Renders the survey's question list as ListView rows of three kinds (consent sections, tabular
 * minor groups and ordinary questions), reading answers from the static maps in ResponseHelper and
 * QuestionHelper. Each row's circle colour follows its stored answer and the flagged-question
 * gate. Taps on a row lead to QuestionActivity, MonitorSurveyActivity, the host's tabular fragment
 * or a location fetch. A Yes on a section starts a background task that inserts the section's
 * dependent questions, and a No clears and removes them. setLocation must run before either
 * updateLocation, because they pass the question id, row position and holder through shared
 * fields.
 */
package com.evrilix.collect.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.object.FlaggedQuestion;
import com.evrilix.collect.object.Monitor;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.util.DebouncedOnClickListener;
import com.evrilix.collect.util.ProjectConstants;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.FullScreenImageActivity;
import com.evrilix.collect.view.activity.LocationWithMapsActivity;
import com.evrilix.collect.view.activity.MonitorSurveyActivity;
import com.evrilix.collect.view.activity.QuestionActivity;
import com.evrilix.collect.view.activity.QuestionListActivity;
import com.evrilix.collect.view.viewHolder.QuestionHolder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The host activity is cast to QuestionListActivity throughout, so the Activity given to the
 * constructor must be one.
 */
public class QuestionListViewAdapter extends BaseAdapter {

    private Context                  context;
    private Activity                 activity;
    private ArrayList<Question>      questions;
    /**
     * Flagged questions taken from the host's flaggedNote; an empty list opens every question, and
     * a non-empty one locks answered questions that are not in it.
     */
    private ArrayList<FlaggedQuestion> flaggedQuestions;
    private String                   latestVersion;
    /**
     * Holder of the location row last tapped, set in setLocation and written to by both
     * updateLocation methods.
     */
    private QuestionHolder           questionHolder;
    private boolean                  edit;
    private boolean                  answerForceSave;
    private boolean                  pause;
    private ListView                 listView;
    private TextToSpeech             textToSpeech;
    private QuestionListViewAdapter  questionListViewAdapter;
    private int                      value;
    Bitmap bitmap;
    /**
     * Progress dialog shared by AddQuestion and RemoveQuestion; each shows it before its work and
     * cancels it afterwards.
     */
    ProgressDialog loading;
    /**
     * Row position of the location question last tapped (0 until setLocation runs).
     * startQuestionActivityMonitor(Question) also passes it to the flag check.
     */
    private int position = 0;
    /**
     * Object id of the location question last tapped; updateLocation stores its answer under this
     * key.
     */
    private String id = "";
    private String          TAG  = QuestionListViewAdapter.class.getSimpleName();

    public QuestionListViewAdapter(Context context, Activity activity, ArrayList<Question> questions,int value,
                                   boolean edit, boolean pause, ListView listView, String latestVersion, boolean answerForceSave) {
        this.activity = activity;
        this.context = context;
        this.questions = questions;
        this.questionListViewAdapter = this;
        this.listView = listView;
        this.value = value;
        this.edit = edit;
        this.latestVersion = latestVersion;
        this.answerForceSave = answerForceSave;
        // Read once here, so flags added to flaggedNote later reach this adapter only if
        // getFlaggedQuestions returns the same live list.
        flaggedQuestions = ((QuestionListActivity)activity).flaggedNote.getFlaggedQuestions();

        this.pause = pause;
        // When a paused survey is resumed and has minor questions, the minor answer pairs are
        // rebuilt only if ResponseHelper.mAPair is empty, so an existing set is kept.
        if(pause){
            if(QuestionHelper.checkIfMinorQuestionExits(questions)){
                Utils.logDebugMessage("minor size adapter: ", ""+ResponseHelper.mAPair.size());
                if(ResponseHelper.mAPair.size() == 0) {
                    QuestionHelper.setMAPair(context, questions);
                }
            }
        }
        // Edit mode resets the minor size kept in QuestionHelper before any row is drawn.
        if(edit) {
            QuestionHelper.setMinorSize();
        }
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int i) {
        return questions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so row identity is not taken from this value.
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are never selectable as list items; all taps are handled by the click listeners set
        // on child views in getView.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // The inflater is looked up on every call, including calls that reuse a recycled row.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        QuestionHolder holder;

        // Inflates only when the ListView has no recycled row to give; a recycled row keeps its
        // QuestionHolder in its tag, so all three sub-layouts exist in every row and only their
        // visibility is switched below.
        if (convertView == null) {
            // inflate the layout
            convertView = inflater.inflate(R.layout.que_parent_layout, viewGroup, false);

            holder = new QuestionHolder(convertView, context);
            // well set up the ViewHolder
            convertView.setTag(holder);

        } else {
            // view already defined, retrieve view holder
            holder = (QuestionHolder) convertView.getTag();
        }

        //checking if this view is a section, a minor survey or a question
        if (questions.get(position).getType().equalsIgnoreCase("se")) {
            // Type "se" is a consent section, "mg" a tabular minor group, and anything else an
            // ordinary question. Exactly one of the three sub-layouts is left visible per row.
            holder.relativeMain.setVisibility(View.GONE);
            holder.minorMain.setVisibility(View.GONE);
            holder.sectionMain.setVisibility(View.VISIBLE);

            sectionView(position, holder);
        }else if(questions.get(position).getType().equalsIgnoreCase("mg")){
            holder.sectionMain.setVisibility(View.GONE);
            holder.relativeMain.setVisibility(View.GONE);
            holder.minorMain.setVisibility(View.VISIBLE);
            minorView(position,holder);
        } else {
            holder.sectionMain.setVisibility(View.GONE);
            holder.minorMain.setVisibility(View.GONE);
            holder.relativeMain.setVisibility(View.VISIBLE);
            init(holder, position, viewGroup);
        }

        // Stores the question's object id under a separate tag key, so it does not replace the
        // holder stored with setTag(holder).
        convertView.setTag(R.id.TAG_POSITION, questions.get(position).getObjectId());

        return convertView;
    }

    private void minorView(final int position, QuestionHolder minorSurveyHolder) {
        // Every field is set in both branches because a recycled holder still shows whatever the
        // previous question left.
        if(questions.get(position).isMandatory()){
            minorSurveyHolder.mandatoryMinor.setVisibility(View.VISIBLE);
        } else {
            minorSurveyHolder.mandatoryMinor.setVisibility(View.GONE);
        }
        if(!questions.get(position).getTitle().isEmpty()){
            minorSurveyHolder.minorSurveyTitle.setText(questions.get(position).getTitle());
        }
        minorSurveyHolder.qNumberMinor.setText(String.valueOf(position+1));
        minorSurveyHolder.typeMinor.setText(QuestionHelper.getQuestionType(context, questions.get(position).getType()));

        //Color for the circle minor survey
        if(ResponseHelper.answerMap.get(questions.get(position).getObjectId()) == null){
            // No stored answer: red when the flag gate locks the row, otherwise the neutral
            // circle.
            Utils.logDebugMessage(TAG,"tabular answer is null");
            if (!checkIfFlaggedQuestionContains(questions.get(position).getObjectId(), position)) {
                minorSurveyHolder.qNumberMinor.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.selector_circle_red));

            } else {
                minorSurveyHolder.qNumberMinor.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.selector_circle_b));

            }
        } else if(ResponseHelper.answerMap.get(questions.get(position).getObjectId()).isEmpty()){
            Utils.logDebugMessage(TAG,"tabular answer is empty");
            if (!checkIfFlaggedQuestionContains(questions.get(position).getObjectId(), position)) {
                minorSurveyHolder.qNumberMinor.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.selector_circle_red));

            } else {
                minorSurveyHolder.qNumberMinor.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.selector_circle_b));

            }
        } else {
            // For an answered group, red means locked by flagging. A "." answer with force-save on
            // is cleared and shown as unanswered, and any other answer shows green.
            Utils.logDebugMessage(TAG,"tabular answer is not null");
            if (!checkIfFlaggedQuestionContains(questions.get(position).getObjectId(), position)) {
                minorSurveyHolder.qNumberMinor.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.selector_circle_red));

            } else if(ResponseHelper.answerMap.get(questions.get(position).getObjectId()).equalsIgnoreCase(".") && answerForceSave){
                // Removes the "." placeholder answer from answerMap and blanks the input, so the
                // group counts as unanswered from now on.
                clearAnswerMap(minorSurveyHolder,questions.get(position).getObjectId());
                minorSurveyHolder.qNumberMinor.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.selector_circle_b));

            } else {
                minorSurveyHolder.qNumberMinor.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.selector_circle_green));

            }
        }

        // Registering a listener makes the container clickable, so taps on it are consumed and do
        // nothing.
        minorSurveyHolder.parent.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }
        );



        minorSurveyHolder.relativeLayoutMinor.setOnClickListener(
                new DebouncedOnClickListener(1000L) {
                    @Override
                    public void onDebouncedClick(View v) {
                        // For grid kinds "1", "4" and "5" the group opens only when its header
                        // question has an acceptable answer. Any other grid value opens at once.
                        String grid = questions.get(position).getAppendix().isGrid();
                        // An unanswered header (null or empty) leads to a toast naming the header
                        // question's title, and the group stays closed.
                        if(grid.equalsIgnoreCase("1") || grid.equalsIgnoreCase("4") || grid.equalsIgnoreCase("5")){
                            String header = questions.get(position).getAppendix().getHeader();
                            if(ResponseHelper.answerMap.get(header) != null){
                                if(!ResponseHelper.answerMap.get(header).isEmpty()){
                                    if(grid.equalsIgnoreCase("1")){
                                        // Grid "1" wants a positive number: "0" and "00" are
                                        // rejected here, and checkDouble rejects anything else
                                        // that is not a number above zero, such as "-2" or "abc";
                                        // "3" opens the group.
                                        if(ResponseHelper.answerMap.get(header).equalsIgnoreCase("0") || ResponseHelper.answerMap.get(header).equalsIgnoreCase("00")){
                                            Utils.showCenteredToast(activity, context.getString(R.string.no_input));
                                        } else if(checkDouble(ResponseHelper.answerMap.get(header))){
                                            startTabularActivity(position);
                                        } else {
                                            Utils.showCenteredToast(activity, context.getString(R.string.no_input));
                                        }
                                    } else if(grid.equalsIgnoreCase("4")){
                                        // Grid "4" rejects the header answers matching the
                                        // don't-know and none strings, while grid "5" rejects the
                                        // all and don't-know strings, compared without regard to
                                        // case.
                                        if(ResponseHelper.answerMap.get(header).equalsIgnoreCase(context.getString(R.string.dont)) || ResponseHelper.answerMap.get(header).equalsIgnoreCase(context.getString(R.string.none)) ){
                                            Utils.showCenteredToast(activity, context.getString(R.string.no_allowed));
                                        } else{
                                            startTabularActivity(position);
                                        }
                                    } else if(grid.equalsIgnoreCase("5")){
                                        if(ResponseHelper.answerMap.get(header).equalsIgnoreCase(context.getString(R.string.all)) || ResponseHelper.answerMap.get(header).equalsIgnoreCase(context.getString(R.string.dont)) ){
                                            Utils.showCenteredToast(activity, context.getString(R.string.no_allowed));
                                        } else{
                                            startTabularActivity(position);
                                        }
                                    }

                                } else {
                                    // The header has a key in answerMap but an empty value; this
                                    // is handled the same way as a missing answer.
                                    Question q = QuestionHelper.getQuestionById(header);
                                    if (q != null) {
                                        Utils.showCenteredToast(activity, context.getString(R.string.select_value) + q.getTitle() + "\"");
                                    }
                                }
                            } else {
                                Question q = QuestionHelper.getQuestionById(header);
                                if (q != null) {
                                    Utils.showCenteredToast(activity, context.getString(R.string.select_value) + q.getTitle() + "\"");
                                }
                            }


                        } else {
                            // startTabularActivity applies the flag gate again and opens nothing,
                            // with no message, when the gate is closed.
                            startTabularActivity(position);
                        }

                    }
                }
        );

    }

    /**
     * True only when the text parses as a double greater than zero: "2.5" gives true, while "0",
     * "-1" and "abc" (whose parse exception is swallowed) give false.
     */
    private boolean checkDouble(String ans){
        boolean check = false;
        try {
            if(Double.parseDouble(ans)>0){
                check = true;
            } else {
                check = false;
            }
        }catch (Exception e){

        }
        return check;
    }

    /**
     * Returns true when the flagged list is empty, when the question is unanswered, or when its id
     * equals a flagged id (ignoring case). It returns false only for an answered question missing
     * from a non-empty flagged list. Example: flags {q7}, answered question q3 gives false
     * (locked), unanswered q3 gives true, answered q7 gives true.
     */
    private boolean checkIfFlaggedQuestionContains(String id, int position) {
        if(flaggedQuestions.size() > 0) {
            for (int i = 0; i < flaggedQuestions.size(); i++) {
                if (flaggedQuestions.get(i).getQuestionId().equalsIgnoreCase(id))
                    return true;
                else {
                    if(ifNotAnswered(position)) return true;
                }
            }
            return false;
        }else return true;
    }

    /**
     * Null and empty answers both count as not answered.
     */
    private boolean ifNotAnswered(int position) {
        return ResponseHelper.getAnswer(questions.get(position).getObjectId()) != null
                ? ResponseHelper.getAnswer(questions.get(position).getObjectId()).isEmpty()
                : true;
    }

    /**
     * Hands the row position and object id to the host, which opens the tabular fragment for the
     * group.
     */
    private void startTabularActivity(int position) {
        //check if there is a flagged question
        if (checkIfFlaggedQuestionContains(questions.get(position).getObjectId(), position)) {

            String id = questions.get(position).getObjectId();
            ((QuestionListActivity)activity).startTabularFrag(position,id);
        }
    }

    private void sectionView(final int position,final QuestionHolder sectionHolder){
        // This local id is the answer key for the section and is captured by the Yes and No
        // listeners below; it is separate from the id field used by the location flow.
        final String id = questions.get(position).getObjectId();

        if(!questions.get(position).getTitle().isEmpty()){
            sectionHolder.section.setText(questions.get(position).getTitle().toUpperCase());

            String description = questions.get(position).getHelpText();
            if(!description.isEmpty()){
                sectionHolder.descriptionSection.setVisibility(View.VISIBLE);
                sectionHolder.descriptionSection.setText(description);
            } else {
                sectionHolder.descriptionSection.setVisibility(View.GONE);
            }
        } else {
            String section = context.getString(R.string.section)+" ";
            sectionHolder.section.setText(section);
            sectionHolder.descriptionSection.setVisibility(View.GONE);
        }

        sectionHolder.parent.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }
        );

        // The consent row area holding the Yes and No controls appears only when the section's
        // appendix asks for a value.
        if(questions.get(position).getAppendix().isValue()){
            sectionHolder.relativeLayout.setVisibility(View.VISIBLE);
        } else {
            sectionHolder.relativeLayout.setVisibility(View.GONE);
        }

        sectionHolder.qNumberSection.setText(String.valueOf(position+1));
        sectionHolder.sectionType.setText(context.getString(R.string.text_consent));
        // Null and empty answers both show the neutral circle with neither button highlighted.
        // "Yes" or "No" turns the circle green and highlights the chosen button.
        if(ResponseHelper.answerMap.get(id) == null) {
            sectionHolder.qNumberSection.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.selector_circle_b));

            sectionHolder.yes.setBackgroundColor(context.getResources().getColor(R.color.White));
            sectionHolder.no.setBackgroundColor(context.getResources().getColor(R.color.White));
        } else if(ResponseHelper.answerMap.get(id).isEmpty()) {
            sectionHolder.qNumberSection.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.selector_circle_b));

            sectionHolder.yes.setBackgroundColor(context.getResources().getColor(R.color.White));
            sectionHolder.no.setBackgroundColor(context.getResources().getColor(R.color.White));
        } else {
            String answer = ResponseHelper.answerMap.get(id);
            if(answer.equalsIgnoreCase("Yes")){
                sectionHolder.qNumberSection.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.selector_circle_green));

                sectionHolder.yes.setBackgroundColor(context.getResources().getColor(R.color.SC));
                sectionHolder.no.setBackgroundColor(context.getResources().getColor(R.color.White));
            } else if(answer.equalsIgnoreCase("No")) {
                sectionHolder.qNumberSection.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.selector_circle_green));

                sectionHolder.yes.setBackgroundColor(context.getResources().getColor(R.color.White));
                sectionHolder.no.setBackgroundColor(context.getResources().getColor(R.color.SC));
            }
        }

        sectionHolder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
            }
        });

        sectionHolder.no.setOnClickListener(new DebouncedOnClickListener(1000L) {
                                                @Override
                                                public void onDebouncedClick(View view) {
                                                    // When the survey has a monitor child question, the
                                                    // section can be answered only after that child has
                                                    // a non-empty answer; otherwise a toast names the
                                                    // child. An empty monitor child id makes the tap do
                                                    // nothing.
                                                    if(QuestionHelper.checkIfMonitorChildQuestionExits()){
                                                        String monitorId = QuestionHelper.getMonitorChildId();
                                                        if(!monitorId.isEmpty()){
                                                            if(ResponseHelper.getAnswer(monitorId) != null && !ResponseHelper.getAnswer(monitorId).isEmpty()) {
                                                                sectionClickNo(sectionHolder,id,position);
                                                            } else {
                                                                Question q = QuestionHelper.getQuestionById(monitorId);
                                                                if (q != null) {
                                                                    Utils.showCenteredToast(activity, context.getString(R.string.select_value) + q.getTitle() + "\"");
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        sectionClickNo(sectionHolder,id,position);
                                                    }
                                                }
                                            }
        );

        sectionHolder.yes.setOnClickListener(
                new DebouncedOnClickListener(1000L) {
                    @Override
                    public void onDebouncedClick(View v) {
                        if(QuestionHelper.checkIfMonitorChildQuestionExits()){
                            String monitorId = QuestionHelper.getMonitorChildId();
                            if(!monitorId.isEmpty()){
                                if(ResponseHelper.getAnswer(monitorId) != null && !ResponseHelper.getAnswer(monitorId).isEmpty()) {
                                    sectionClickYes(sectionHolder,id,position);
                                } else {
                                    Question q = QuestionHelper.getQuestionById(monitorId);
                                    if (q != null) {
                                        Utils.showCenteredToast(activity, context.getString(R.string.select_value) + q.getTitle() + "\"");
                                    }
                                }
                            }
                        } else {
                            sectionClickYes(sectionHolder,id,position);
                        }
                    }
                }
        );
    }

    /**
     * Records "Yes" for the section with a timestamp and updates the row at once, then inserts the
     * section's dependent questions in the background.
     */
    private void sectionClickYes(QuestionHolder sectionHolder, String id, int position) {
        sectionHolder.qNumberSection.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.selector_circle_green));

        sectionHolder.yes.setBackgroundColor(context.getResources().getColor(R.color.SC));
        sectionHolder.no.setBackgroundColor(context.getResources().getColor(R.color.White));
        // The answer is written before AddQuestion starts, so dependency checks that read
        // answerMap see the new value.
        ResponseHelper.answerMap.put(id, "Yes");
        ResponseHelper.setTimeStamp(id);
        // With a monitor child question present, answerBy keeps that child's current answer next
        // to the section id.
        if(QuestionHelper.checkIfMonitorChildQuestionExits()){
            String aId = QuestionHelper.getMonitorChildId();
            ResponseHelper.answerBy.put(id,ResponseHelper.getAnswer(aId));
        }
        // Runs on the thread pool so it does not wait behind other AsyncTasks that use the serial
        // executor.
        new AddQuestion(position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Records "No" with a timestamp, then RemoveQuestion clears the answers of the section's
     * questions and takes them off the list.
     */
    private void sectionClickNo(QuestionHolder sectionHolder, String id, int position) {
        sectionHolder.qNumberSection.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.selector_circle_green));

        sectionHolder.no.setBackgroundColor(context.getResources().getColor(R.color.SC));
        sectionHolder.yes.setBackgroundColor(context.getResources().getColor(R.color.White));
        ResponseHelper.answerMap.put(id, "No");
        ResponseHelper.setTimeStamp(id);
        if(QuestionHelper.checkIfMonitorChildQuestionExits()){
            String aId = QuestionHelper.getMonitorChildId();
            ResponseHelper.answerBy.put(id,ResponseHelper.getAnswer(aId));
        }
        // Removal follows the answer write, so the section itself keeps its "No" while its
        // questions are cleared.
        new RemoveQuestion(position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fills an ordinary question row. Type "ge" uses a button that shows the location answer;
     * every other type shows its answer text in the input view and opens an editor on tap.
     */
    private void init(final QuestionHolder holder, final int position, final ViewGroup viewGroup){

        final String title = questions.get(position).getTitle();
        final String id = questions.get(position).getObjectId();
        final String picUrl = questions.get(position).getAppendix().getPicUrl();
        final String description = questions.get(position).getHelpText();
        final String type = questions.get(position).getType();
        final String filename = questions.get(position).getObjectId();
        Utils.setText(holder.title, title);
        if(questions.get(position).isMandatory()){
            holder.mandatory.setVisibility(View.VISIBLE);
        } else {
            holder.mandatory.setVisibility(View.GONE);
        }

        // Compound drawables are cleared in both branches so a recycled row does not keep the
        // entity icon that showEntity may have set.
        if(type.equalsIgnoreCase("ge")){
            holder.title.setCompoundDrawables(null, null, null ,null );
            if(questions.get(position).getHelpText() != null && !questions.get(position).getHelpText().isEmpty()){
                holder.description.setText( questions.get(position).getHelpText());
            } else {
                holder.description.setText( context.getString(R.string.please_answer));
            }
            holder.button.setVisibility(View.VISIBLE);
            holder.input.setVisibility(View.GONE);
            // With no usable answer the button shows the get-location prompt, and the circle
            // follows setUnansweredColor.
            if(ResponseHelper.answerMap.get(id) == null){
                holder.button.setText(context.getString(R.string.get_location));
                setUnansweredColor(holder,position);
            } else if(ResponseHelper.answerMap.get(id).isEmpty()){
                holder.button.setText(context.getString(R.string.get_location));
                setUnansweredColor(holder,position);
            } else {
                String answer = ResponseHelper.answerMap.get(id);
                holder.button.setText(answer);
                // The answer is trimmed before the "." check, so " . " also counts as the
                // placeholder. With force-save on it is removed from answerMap and the row shows
                // as unanswered.
                if(answer.trim().equalsIgnoreCase(".") && answerForceSave){
                    holder.button.setText(context.getString(R.string.get_location));
                    clearAnswerMap(holder,id);
                    setUnansweredColor(holder,position);
                } else {
                    setColor(holder,position);
                }
            }

            // A location tap is not debounced and goes through setLocation, which records this row
            // for the later updateLocation callback.
            holder.parent.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            setLocation(questions.get(position), holder, id, position);
                        }
                    }
            );

        } else {
            // setInput fills the input text and sets the circle colour from the stored or
            // remembered answer.
            holder.title.setCompoundDrawables(null, null, null ,null );
            holder.button.setVisibility(View.GONE);
            holder.input.setVisibility(View.VISIBLE);
            if(description.isEmpty()){
                Utils.setText(holder.description, context.getString(R.string.please_answer));
            } else {
                Utils.setText(holder.description, description);
            }
            // This can write to answerMap while drawing, because setInputText stores an
            // auto-remembered value as an answer.
            setInput(holder, position, type);

            holder.parent.setOnClickListener(
                    new DebouncedOnClickListener(1000L) {
                        @Override
                        public void onDebouncedClick(View v) {
                            // A media question whose choice type is "location" or "location_stamp"
                            // gets a location fix from the host first, with the question's
                            // accuracy, before any editor opens.
                            if(type.equalsIgnoreCase("cm") && (questions.get(position).getAppendix().getChoiceType().equalsIgnoreCase("location")|| questions.get(position).getAppendix().getChoiceType().equalsIgnoreCase("location_stamp"))){
                                ((QuestionListActivity)activity).fetchLocationForMedia(questions.get(position).getAppendix().getAccuracy(),position,questionListViewAdapter,false);
                            } else {
                                // Monitor types "mo" and "mn": an answered one asks for
                                // confirmation first when a monitor child question exists. An
                                // unanswered "mn" needs the monitor question answered, and an
                                // unanswered "mo" opens at once.
                                if(type.equalsIgnoreCase("mo") || type.equalsIgnoreCase("mn")){
                                    if(ResponseHelper.getAnswer(questions.get(position).getObjectId()) != null && !ResponseHelper.getAnswer(questions.get(position).getObjectId()).isEmpty() && QuestionHelper.checkIfMonitorChildQuestionExits()){
                                        showSettingsAlert(v,position,viewGroup);
                                    } else if(type.equalsIgnoreCase("mn")) {
                                        // Unlike the branch above, this path does not check that
                                        // the monitor id is non-empty before looking up its answer
                                        // and question.
                                        String mId = QuestionHelper.getMonitorId();
                                        Question q = QuestionHelper.getQuestionById(mId);
                                        if (ResponseHelper.getAnswer(mId) != null && !ResponseHelper.getAnswer(mId).isEmpty()) {
                                            startQuestionActivityMonitor(v, position);
                                        } else {
                                            if (q != null) {
                                                Utils.showCenteredToast(activity, context.getString(R.string.select_value) + q.getTitle() + "\"");
                                            }
                                        }
                                    } else {
                                        startQuestionActivityMonitor(v,position);
                                    }
                                } else {
                                    // All other types open QuestionActivity, which applies the
                                    // flag gate and shows the flagged message when it is closed.
                                    startQuestionActivity(position);
                                }
                            }
                        }
                    }
            );
        }
        holder.type.setText(QuestionHelper.getQuestionType(context, type));
        holder.qNumber.setText(String.valueOf(position + 1));

        // Picture Downloading and Management
        holder.image.setVisibility(View.GONE);
        // A question with a picture URL shows its image above the description, and without one the
        // image is hidden and its click does nothing.
        if(!picUrl.isEmpty()) {
            Utils.logDebugMessage(TAG,"pic url: "+picUrl + " question id: "+ questions.get(position).getObjectId() + " question title: "+ questions.get(position).getTitle());

            // An alpha of 190 out of 255 makes the description background partly see-through so it
            // can sit over the picture.
            holder.description.getBackground().setAlpha(190);
            holder.description.setTextColor(activity.getResources().getColor(R.color.SCBlack));
            if (Utils.hasConnection()) {
                // Online, Picasso loads the URL straight into the row, while loadImage saves a
                // copy on disk for later offline use.
                Picasso.with(context).load(picUrl).error(R.drawable.ic_action_error).into(holder.image);
            }
            holder.image.setVisibility(View.VISIBLE);

            // The object id serves as the saved file name, so each question has at most one cached
            // picture.
            loadImage(filename,picUrl,holder.image);

            // FullScreenImageActivity receives only the object id under "storageId", the same key
            // loadImage saves the picture under.
            holder.image.setOnClickListener(new DebouncedOnClickListener(1000L) {
                @Override
                public void onDebouncedClick(View view) {
                    Intent i = new Intent(activity, FullScreenImageActivity.class);
                    i.putExtra("storageId", filename);
                    activity.startActivity(i);
                }
            });
        } else {
            Utils.logDebugMessage(TAG," pic url: empty: "+ questions.get(position).getObjectId());
            holder.image.setVisibility(View.GONE);
            holder.description.setBackgroundColor(activity.getResources().getColor(R.color.White));
            holder.description.setTextColor(activity.getResources().getColor(R.color.SCBlack));
            // The no-op listener replaces any image listener left by a recycled row that had a
            // picture.
            holder.image.setOnClickListener(new DebouncedOnClickListener(1000L) {
                @Override
                public void onDebouncedClick(View view) {
                }
            });
        }

    }

    /**
     * Saves id, position and holder for updateLocation, so this must run before a location result
     * arrives.
     */
    private void setLocation(Question question, QuestionHolder holder, String id, int position) {
        this.id = id;
        this.position = position;
        this.questionHolder = holder;
        // Any choice type other than "map" asks the host for a fix with the question's accuracy
        // setting. "map" opens the map picker, whose result comes back to the activity under
        // MAPS_ACT.
        if(!question.getAppendix().getChoiceType().equalsIgnoreCase("map")) {
            String accuracy = question.getAppendix().getAccuracy();
            Utils.logDebugMessage(TAG,"location accuracy: "+accuracy);
            ((QuestionListActivity) activity).updateLocationQuestion(accuracy);
        } else {
            Intent i = new Intent(activity, LocationWithMapsActivity.class);

            activity.startActivityForResult(i, ProjectConstants.MAPS_ACT);
        }
    }

    /**
     * Writes a location fix as the answer to the question recorded by setLocation. A null fix
     * shows a toast and changes nothing.
     */
    public void updateLocation(Location location) {
        if (location != null) {
            String lat = String.valueOf(location.getLatitude());
            String lon = String.valueOf(location.getLongitude());
            String accuracy = String.valueOf(location.getAccuracy());
            // Example: latitude 12.5, longitude 77.25 and accuracy 8.0 give "<latitude>: 12.5
            // <longitude>: 77.25 Accuracy: 8.0". The first two labels come from string resources
            // and "Accuracy" is fixed text.
            String answer = context.getString(R.string.latitude)+": "+lat+" "+ context.getString(R.string.longitude) +": "+ lon + " Accuracy: "+accuracy;
            questionHolder.button.setText(answer);
            // setColor runs before the answer is stored, but notifyDataSetChanged below redraws
            // the rows from answerMap, so the circle is worked out again with the new answer.
            setColor(questionHolder,position);
            ResponseHelper.setTimeStamp(id);
            ResponseHelper.answerMap.put(id, answer);
            // the row may have been recycled for another question while the fix was taken
            notifyDataSetChanged();
        } else {
            Toast.makeText(context, R.string.location_not_found, Toast.LENGTH_SHORT).show();
        }
        // Auto-save runs after null fixes too, but only when not in edit mode.
        if (!edit && activity != null) {
            ((QuestionListActivity) activity).autoSave();
        }
    }

    /**
     * Stores a ready-made location string, such as one returned by the map picker, under the id
     * recorded by setLocation. Unlike the Location version, it does not auto-save.
     */
    public void updateLocation(String answer) {
        questionHolder.button.setText(answer);
        setColor(questionHolder,position);
        ResponseHelper.setTimeStamp(id);
        ResponseHelper.answerMap.put(id, answer);
        notifyDataSetChanged();
    }

    //Marks an answered question green, or red when it is locked by flagging
    private void setColor(QuestionHolder holder, int position) {
        // Green only when checkIfFlaggedQuestionContains lets the question through; since the
        // question is answered, that means no flags or its id is flagged.
        Utils.logDebugMessage(TAG,"check if flagged: "+checkIfFlaggedQuestionContains(questions.get(position).getObjectId(), position));
        if (!checkIfFlaggedQuestionContains(questions.get(position).getObjectId(), position)) {
            holder.qNumber.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.selector_circle_red));

        }else {
            holder.qNumber.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.selector_circle_green));
        }
    }


    /**
     * Asks for confirmation before reopening a monitor question that already has an answer;
     * cancelling only closes the dialog.
     */
    private void showSettingsAlert(final View view, final int position, final ViewGroup viewGroup) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        //Setting Dialog Title
        alertDialog.setTitle(context.getString(R.string.sure));
        //Setting Dialog Message
        alertDialog.setMessage(context.getString(R.string.submit_yes_continue));
        //On pressing OK button
        alertDialog.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                try {
                    // Any exception while starting the monitor screen is ignored, and the dialog
                    // still closes.
                    startQuestionActivityMonitor(view,position);
                } catch(Exception ignored){
                }
                dialog.dismiss();
            }
        });
        //On pressing cancel button
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        alertDialog.setIcon(context.getResources().getDrawable(R.drawable.ic_action_alert));
        alertDialog.show();

    }

    /**
     * Passes straight through to the position-based setInputText.
     */
    private void setInput(QuestionHolder holder, int position, String type){
        setInputText(holder, position, type);
    }

    /**
     * Uses the stored answer when there is one. Otherwise, for auto-remember questions, the saved
     * shared-preference value under the question id is copied into answerMap with a timestamp, so
     * it becomes a real answer as soon as the row is drawn.
     */
    private void setInputText(final QuestionHolder holder, final int position, final String type) {
        final String questionId = questions.get(position).getObjectId();

        if (ResponseHelper.getAnswer(questionId) != null) {
            String answer = ResponseHelper.getAnswer(questionId);
            setInputText(holder,answer,type,questionId,position);

        } else {
            // Without a stored or remembered answer, the input is blanked and the circle shows
            // unanswered.
            if (questions.get(position).getAppendix().isAutoRemember()) {
                if (Utils.getSharedPreferences(context,questionId) != null) {
                    String answer = Utils.getSharedPreferences(context, questionId);
                    ResponseHelper.answerMap.put(questionId,answer);
                    ResponseHelper.setTimeStamp(questionId);
                    setInputText(holder, answer,type,questionId,position);
                } else {
                    emptyInputText(holder,position);
                }
            } else {
                emptyInputText(holder,position);
            }
        }
    }

    /**
     * Media types ("pc", "cm", "mp", "vd", "sg", "au") show a fixed "saved" note instead of the
     * stored value. Empty and "." are shown as they are.
     */
    private void setInputText(QuestionHolder holder, String answer, String type, String id, int position) {
        if (type.equalsIgnoreCase("pc") || type.equalsIgnoreCase("cm") || type.equalsIgnoreCase("mp")) {
            if(answer.isEmpty() || answer.equalsIgnoreCase(".")){
                holder.input.setText(answer);
            } else {
                holder.input.setText("Image Saved -  Tap to change");
            }
        } else if(type.equalsIgnoreCase("vd")){
            if(answer.isEmpty() || answer.equalsIgnoreCase(".")){
                holder.input.setText(answer);
            } else {
                holder.input.setText("Video Saved -  Tap to change");
            }
        }else if(type.equalsIgnoreCase("sg")){
            if(answer.isEmpty() || answer.equalsIgnoreCase(".")){
                holder.input.setText(answer);
            } else {
                holder.input.setText("Signature Saved -  Tap to change");
            }
        } else if(type.equalsIgnoreCase("au")){
            if(answer.isEmpty() || answer.equalsIgnoreCase(".")) {
                holder.input.setText(answer);
            } else {
                holder.input.setText("Audio Saved -  Tap to listen");
            }
        } else if(type.equalsIgnoreCase("mo") || type.equalsIgnoreCase("mn")){
            // Outside edit mode, a monitor row shows the host's monitor entry for this id when
            // non-empty, a generic note when it is empty, and otherwise falls back to the stored
            // answer.
            if(!edit){
                if(QuestionListActivity.monitor.get(id) != null){
                    if(!QuestionListActivity.monitor.get(id).isEmpty()) {
                        holder.input.setText(QuestionListActivity.monitor.get(id));
                    } else {
                        holder.input.setText("Value selected - Tap to change");
                    }
                } else if(ResponseHelper.getAnswer(id) != null){
                    if(!ResponseHelper.getAnswer(id).isEmpty()){
                        holder.input.setText("Value selected - Tap to change");
                    } else {
                        emptyInputText(holder, position);
                    }
                } else {
                    emptyInputText(holder, position);
                }
            } else {
                // In edit mode an empty or "." answer blanks the input, and anything else is shown
                // from the host's monitor values with the curly braces removed.
                if (!answer.isEmpty() && !answer.equalsIgnoreCase(".")) {
                    if (type.equalsIgnoreCase("mo")) {
                        // For "mo", a null monValue leaves the input text as it was, because none
                        // of these branches sets it.
                        if (QuestionListActivity.monValue != null) {
                            if (!QuestionListActivity.monValue.isEmpty()) {
                                String monValue = QuestionListActivity.monValue.replace("{", "");
                                monValue = monValue.replace("}","");
                                holder.input.setText(monValue);
                            } else {
                                holder.input.setText("Value selected - Tap to change");
                            }
                        }
                    } else {
                        // For "mn", monitorValue holds JSON for a Monitor object. getMonitor turns
                        // it into "{key=value, ..., aId=...}", and the braces are removed before
                        // display.
                        if (QuestionListActivity.monitorValue.get(id) != null) {
                            if (QuestionListActivity.monitorValue.get(id).isEmpty()) {
                                holder.input.setText("Value selected - Tap to change");
                            } else {
                                String monitor = QuestionListActivity.monitorValue.get(id);
                                Gson gs = new Gson();
                                if (monitor != null) {
                                    if (monitor.isEmpty()) {
                                        holder.input.setText("Value selected - Tap to change");
                                    } else {
                                        // Gson throws on malformed JSON, and nothing here catches
                                        // it, so the exception ends the drawing of this row.
                                        Monitor mon = gs.fromJson(monitor, Monitor.class);

                                        monitor = getMonitor(mon);
                                        if (monitor != null) {
                                            if (monitor.isEmpty()) {
                                                holder.input.setText("Value selected - Tap to change");
                                            } else {
                                                monitor = monitor.replace("{", "");
                                                monitor = monitor.replace("}", "");
                                                holder.input.setText(monitor);
                                            }

                                        } else {
                                            holder.input.setText("Value selected - Tap to change");
                                        }
                                    }
                                } else {
                                    holder.input.setText("Value selected - Tap to change");
                                }
                            }
                        } else {
                            holder.input.setText("Value selected - Tap to change");
                        }
                    }

                } else {
                    holder.input.setText("");
                }
            }
        }
        else {
            holder.input.setText(answer);
        }
        // Sets the circle for all types: "." with force-save on is cleared and shown as
        // unanswered, any other non-empty answer goes through setColor, and empty shows as
        // unanswered.
        if(!answer.isEmpty()) {
            if (answer.trim().equalsIgnoreCase(".") && answerForceSave) {
                clearAnswerMap(holder, id);
                setUnansweredColor(holder, position);
            } else {
                setColor(holder, position);
            }
        } else {
            setUnansweredColor(holder, position);
        }
    }

    /**
     * Joins the "key:value" entries of mon.getValues() into "{key=value, ...", then closes with ",
     * aId=" plus the responses and "}". Example: ["age:4", "sex:F"] with responses R gives
     * "{age=4, sex=F, aId=R}".
     */
    private String getMonitor(Monitor mon) {
        String str = "";
        if(mon.getValues() != null){
            for(String s: mon.getValues()){
                if(s != null && !s.isEmpty()){
                    // Entries that do not split into exactly two parts on ":" are skipped, so
                    // "a:b:c" and "abc" add nothing.
                    ArrayList<String> spl = Lists.newArrayList(Splitter.on(":").split(s));
                    if(spl.size() == 2) {
                        if (str.isEmpty()) {
                            str = "{" + spl.get(0) + "=" + spl.get(1);
                        } else {
                            str = str + ", " + spl.get(0) + "=" + spl.get(1);
                        }
                    }
                }
            }
        }
        // When no entry was usable the result is "" with no aId, and the caller shows the generic
        // note.
        if(!str.isEmpty()){
            str = str + ", aId=" + mon.getResponses()+ "}";
        }
        return str;
    }

    /**
     * Removes the answer and blanks the input only when the id is present in answerMap; otherwise
     * the row is left as it is.
     */
    private void clearAnswerMap(QuestionHolder holder,String id) {
        if(ResponseHelper.answerMap.containsKey(id)){
            ResponseHelper.answerMap.remove(id);
            holder.input.setText("");
        }
    }

    //Marks an unanswered question with the default circle, or red when it is locked by flagging
    private void setUnansweredColor(QuestionHolder holder, int position) {
        // Red marks a question the flag gate locks; otherwise the neutral unanswered circle. For
        // an unanswered question the gate always lets it through, so this branch gives the neutral
        // circle then.
        if (!checkIfFlaggedQuestionContains(questions.get(position).getObjectId(), position)) {
            holder.qNumber.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.selector_circle_red));
        } else {
            holder.qNumber.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.selector_circle_b));
        }
    }

    /**
     * Used whenever a row has no answer to show: blank input plus unanswered colour.
     */
    private void emptyInputText(QuestionHolder holder, int position) {
        holder.input.setText("");
        setUnansweredColor(holder, position);
    }

    /**
     * QuestionHelper.setQuestion passes the question to QuestionActivity through static state, so
     * it must be set before the activity starts. The position travels as a String extra.
     */
    public void startQuestionActivity(final int position) {
        Intent i;

        try {
            //check if there is a flagged question
            if(checkIfFlaggedQuestionContains(questions.get(position).getObjectId(), position)) {
                // The flag gate decides whether the editor opens at all; a locked question only
                // shows the flagged message.
                QuestionHelper.setQuestion(questions.get(position));
                i   = new Intent(activity, QuestionActivity.class);
                // "minor" is false because tabular groups open through the host's tabular fragment
                // instead.
                i.putExtra("position", String.valueOf(position));
                i.putExtra("minor",false);
                i.putExtra("appVersion", latestVersion);
                i.putExtra("edit", this.edit);
                i.putExtra("pause",this.pause);

                activity.startActivityForResult(i, ProjectConstants.TAG_QUESTION);
            } else {
                Utils.showCenteredToast(activity, context.getString(R.string.flagged_message));
            }
        } catch (Exception e) {
            Utils.showCenteredToast2(context, context.getString(R.string.error));
        }
    }

    /**
     * Same launch as above, plus the fix's latitude, longitude, accuracy and provider as extras. A
     * null location throws inside the try and ends in the error toast.
     */
    public void startQuestionActivity(final int position, Location location) {
        Intent i;

        try {
            //check if there is a flagged question
            if(checkIfFlaggedQuestionContains(questions.get(position).getObjectId(), position)) {
                QuestionHelper.setQuestion(questions.get(position));
                i   = new Intent(activity, QuestionActivity.class);
                i.putExtra("position", String.valueOf(position));
                i.putExtra("minor",false);
                i.putExtra("appVersion", latestVersion);
                i.putExtra("edit", this.edit);
                i.putExtra("pause", this.pause);
                // Latitude and longitude go as doubles and accuracy as a float, so the receiver
                // must read them with the matching types.
                i.putExtra("lat", location.getLatitude());
                i.putExtra("lon", location.getLongitude());
                i.putExtra("accuracy", location.getAccuracy());
                i.putExtra("provider", location.getProvider());

                activity.startActivityForResult(i, ProjectConstants.TAG_QUESTION);
            } else {
                Utils.showCenteredToast(activity, context.getString(R.string.flagged_message));
            }
        } catch (Exception e) {
            Utils.showCenteredToast2(context, context.getString(R.string.error));
        }
    }


    //Starts the Monitor Activity for the question at the given position.
    private void startQuestionActivityMonitor(View v, int position) {
        // Opens MonitorSurveyActivity for the row's question, passing its appendix base id, object
        // id, row position and type. Exceptions are swallowed with no message.
        Intent i;
        try {
            //check if there is a flagged question

            if(checkIfFlaggedQuestionContains(questions.get(position).getObjectId(), position)) {
                QuestionHelper.setQuestion(questions.get(position));
                i = new Intent(activity,MonitorSurveyActivity.class);
                // "id" carries the appendix base id, while "qId" carries the question's own object
                // id.
                i.putExtra("id",questions.get(position).getAppendix().getBaseId());
                i.putExtra("qId",questions.get(position).getObjectId());
                i.putExtra("position", String.valueOf(position));
                i.putExtra("type",questions.get(position).getType());

                activity.startActivityForResult(i, ProjectConstants.TAG_QUESTION);

            } else {
                Utils.showCenteredToast(activity, context.getString(R.string.flagged_message));
            }
        } catch (Exception exc) {
        }
    }

    /**
     * Shows the entity icon at the right of the title only when the survey has no monitor child
     * question.
     */
    private void showEntity(QuestionHolder holder) {
        if(!QuestionHelper.checkIfMonitorChildQuestionExits()) {
            holder.title.setCompoundDrawables(null, null, context.getResources().getDrawable(R.drawable.ic_action_select_entity), null);

        }
    }

    /**
     * Opens the monitor child question once the monitor question has a non-empty answer; otherwise
     * a toast names the monitor question. An empty monitor id makes it do nothing.
     */
    public void selectEntity(){
        String monitorId = QuestionHelper.getMonitorId();
        if(!monitorId.isEmpty()){
            //checking if value is entered in monitor question
            if(ResponseHelper.getAnswer(monitorId) != null && !ResponseHelper.getAnswer(monitorId).isEmpty()) {
                Question question = QuestionHelper.getMonitorChildQuestion();
                startQuestionActivityMonitor(question);
            }else {
                Question q = QuestionHelper.getQuestionById(monitorId);
                if (q != null) {
                    Utils.showCenteredToast(activity, context.getString(R.string.select_value) + q.getTitle() + "\"");
                }
            }
        }
    }
    /**
     * Launches a given question in the monitor screen with position "0". The flag check uses the
     * position field, which holds the last location row tapped (0 by default).
     */
    private void startQuestionActivityMonitor(Question question) {
        Intent i;
        if(checkIfFlaggedQuestionContains(question.getObjectId(), position)) {
            QuestionHelper.setQuestion(question);
            i = new Intent(activity,MonitorSurveyActivity.class);
            i.putExtra("id",question.getAppendix().getBaseId());
            i.putExtra("qId",question.getObjectId());
            i.putExtra("type",question.getType());
            i.putExtra("position", "0");

            activity.startActivityForResult(i, ProjectConstants.TAG_QUESTION);

        } else {
            Utils.showCenteredToast(activity, context.getString(R.string.flagged_message));
        }
    }

    /**
     * Returns the index in QuestionHelper.questions of the first "se" at or after pos, or the list
     * size when none follows. Example: types [q, se, q, q] with pos 2 give 4, and pos 1 gives 1. A
     * pos at or past the end is returned unchanged.
     */
    private int getSectionPosition(int pos) {
        int position = pos;
        for(int i = pos ; i< QuestionHelper.questions.size();i++){
            if(QuestionHelper.questions.get(i).getType().equalsIgnoreCase("se")){
                position = i;
                break;
            }
            // Reaching the last index without finding a section returns size, one past the end, so
            // callers can use it as an exclusive bound.
            if(i == QuestionHelper.questions.size() -1){
                position = i+1;
                break;
            }
        }
        return position;
    }

    //downloads and saves the picture when online, loads the saved copy when offline
    private void loadImage(String image, String imageUrl, ImageView view){
        // Online, it downloads the picture on a pool thread and saves it under the given name in
        // "Pictures". Offline, it loads the saved file into the view, or hides the view when there
        // is no URL or no saved file.
        if(Utils.hasConnection()){
            new AsyncTask<Void, Void, Bitmap>(){
                @Override
                protected Bitmap doInBackground(Void... params) {
                    Bitmap bitmap = null;
                    try {
                        Utils.logDebugMessage(TAG,"image saved: "+imageUrl + " filename: "+image);
                        // Picasso's get() blocks until the image is fetched, which is why it runs
                        // in doInBackground.
                        bitmap =  Picasso.with(activity)
                                .load(imageUrl).get();

                        // The "Pictures" folder is created before saving, so the first save has a
                        // folder to write into.
                        BootstrapApplication.getInstance().createSubDir("Pictures");
                        BootstrapApplication.getInstance().saveBitmap(image,"Pictures", bitmap);

                    }catch (IOException e) {
                        e.printStackTrace();
                    }
                    return bitmap;
                }
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    Utils.logDebugMessage(TAG,"*****Function****** URL is : "+imageUrl+ " file name: "+ image);

                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {
            Utils.logDebugMessage(TAG,"image offline load: filename: "+image);
            // Null and empty URLs are treated the same here: nothing to show.
            if(imageUrl == null) {
                view.setVisibility(View.GONE);
            } else if(imageUrl.isEmpty()) {
                view.setVisibility(View.GONE);
            } else {
                // A null file hides the view, but Picasso is still called and may show its error
                // drawable in the hidden view.
                File file =  BootstrapApplication.getInstance().getFile(image,"Pictures");
                if (file != null) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
                Picasso.with(context).load(file).error(R.drawable.ic_action_error).into(view);
            }
        }
    }

    /**
     * Background task that inserts, after a section answered Yes, each question of that section
     * that is not yet listed and whose dependency is met.
     */
    private class AddQuestion extends AsyncTask{

        int position;

        public AddQuestion(int position){
            this.position = position;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by the user and stays up until onPostExecute cancels
            // it.
            loading = ProgressDialog.show(activity, "",
                    context.getString(R.string.updating_listview), true);
            loading.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The section's index in the master list QuestionHelper.questions. The scan runs from
            // the next index up to the next section, which ends it.
            int sectionPos = QuestionHelper.getPositionById(questions.get(position).getObjectId());
            int totalQuestions = QuestionHelper.questions.size();
            // k is the display index for the next insert, starting just after the section row.
            // Example: a section at row 3 whose two qualifying questions follow it places them at
            // rows 4 and 5, in master-list order.
            int k = position+1;
            for(int i = sectionPos+1 ; i< totalQuestions;i++){
                if(!QuestionHelper.questions.get(i).getType().equalsIgnoreCase("se")){
                    // Skips questions already shown, and inserts only those whose dependency check
                    // currently passes.
                    if(!questions.contains(QuestionHelper.questions.get(i))){
                        if(QuestionHelper.checkIfDependencyExists(QuestionHelper.questions.get(i))){
                            // the list view draws this list: it changes on the UI thread only
                            final int index = k;
                            final Question question = QuestionHelper.questions.get(i);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    questions.add(index, question);
                                    notifyDataSetChanged();
                                }
                            });
                            // k moves forward as soon as an insert is queued, so queued inserts
                            // keep their master-list order even though they run later on the UI
                            // thread.
                            k++;
                        }
                    }
                } else {
                    // The next section marks the end of this section's questions.
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Redraws once more and auto-saves when not editing, then closes the progress dialog.
            notifyDataSetChanged();
            if (!edit && activity != null) {
                ((QuestionListActivity) activity).autoSave();
            }
            loading.cancel();
        }
    }

    /**
     * Background task that, after a section answered No, clears the stored answers of that
     * section's questions and removes them from the host's question list.
     */
    private class RemoveQuestion extends AsyncTask {
        int position;
        public RemoveQuestion(int position ){
            this.position = position;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = ProgressDialog.show(activity, "",
                    context.getString(R.string.updating_listview), true);
            loading.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try{
                // Works out the span [pos+1, section) of the master list, where section is the
                // next "se" index or the list size.
                int pos = QuestionHelper.getPositionById(questions.get(position).getObjectId());
                // getSectionPosition from pos+1 finds the next section after this one, not this
                // section itself.
                int section = getSectionPosition(pos + 1);
                for (int i = pos + 1; i < section; i++) {
                    if (!QuestionHelper.questions.get(i).getType().equalsIgnoreCase("se")) {
                        // Only questions currently in the host's question list are cleared. Their
                        // answer, timestamp, imageMap and imageName entries are removed before the
                        // question itself.
                        if (((QuestionListActivity) activity).questions.contains(QuestionHelper.questions.get(i))) {
                            if (ResponseHelper.answerMap.containsKey(QuestionHelper.questions.get(i).getObjectId())) {
                                ResponseHelper.answerMap.remove(QuestionHelper.questions.get(i).getObjectId());
                            }

                            if (ResponseHelper.timeStamp.containsKey(QuestionHelper.questions.get(i).getObjectId())) {
                                ResponseHelper.timeStamp.remove(QuestionHelper.questions.get(i).getObjectId());
                            }

                            if (((QuestionListActivity) activity).imageMap.containsKey(QuestionHelper.questions.get(i).getObjectId())) {
                                ((QuestionListActivity) activity).imageMap.remove(QuestionHelper.questions.get(i).getObjectId());
                            }

                            if (((QuestionListActivity) activity).imageName.containsKey(QuestionHelper.questions.get(i).getObjectId())) {
                                ((QuestionListActivity) activity).imageName.remove(QuestionHelper.questions.get(i).getObjectId());
                            }
                            // The list removal runs on the UI thread because the ListView reads
                            // that list while drawing.
                            final Question question = QuestionHelper.questions.get(i);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((QuestionListActivity)activity).questions.remove(question);
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    } else {
                        break;
                    }
                }
            } catch (Exception e){
                // On any failure the dialog is cancelled here, and onPostExecute still runs and
                // cancels it again.
                loading.cancel();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Redraws the list, auto-saves when not in edit mode, then closes the progress dialog.
            notifyDataSetChanged();
            if (!edit && activity != null) {
                ((QuestionListActivity) activity).autoSave();
            }
            loading.cancel();
        }
    }
}
