/*
 * Renders the rows of a tabular question list for one column value, the static TabularFrag.value,
 * as either consent sections or question rows. Section rows write "Yes" or "No" into
 * ResponseHelper.answerMap. Question rows show the answer stored under objectId+value in the minor
 * answer maps, and a tap opens QuestionActivity through the fragment for a result. Most state is
 * shared statically with ResponseHelper, QuestionHelper, QuestionListActivity and TabularFrag.
 * getView refreshes the type and value fields before any helper reads them, so helpers are only
 * correct when called from inside a bind.
 */
package com.evrilix.collect.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evrilix.collect.R;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.imageUtils.ImageUtil;
import com.evrilix.collect.object.FlaggedQuestion;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.object.TabularAnswer;
import com.evrilix.collect.util.DebouncedOnClickListener;
import com.evrilix.collect.util.ProjectConstants;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.QuestionActivity;
import com.evrilix.collect.view.activity.QuestionListActivity;
import com.evrilix.collect.view.fragment.TabularFrag;
import com.evrilix.collect.view.viewHolder.QuestionHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class TabularAdapter extends BaseAdapter {

    private String TAG = TabularAdapter.class.getSimpleName();

    /**
     * Used for inflation, resources and preferences, while activity is used for intents, toasts
     * and the QuestionListActivity calls.
     */
    private Context context;

    private Activity activity;

    private ArrayList<Question> questions;

    private LayoutInflater inflater;

    private TabularFrag tabularFrag;

    /**
     * Set from the row being bound at the start of each getView, so it only matches a row during
     * that bind.
     */
    private String type;

    /**
     * Column key copied from the static TabularFrag.value on each bind and appended to question
     * ids to form minor answer keys.
     */
    private String value;

    /**
     * Taken once in the constructor, so changes to the flagged note after construction are only
     * seen if the same list object is changed in place.
     */
    private ArrayList<FlaggedQuestion> flaggedQuestions;

    private boolean edit;

    /**
     * Holds this adapter so the anonymous click listener in init can pass it on, since "this"
     * inside the listener is the listener.
     */
    private BaseAdapter tabularAdapter;

    Bitmap bitmap;

    public TabularAdapter(Context context, Activity activity, ArrayList<Question> questions, TabularFrag tabularFrag, boolean edit) {
        this.context = context;
        this.activity = activity;
        this.questions = questions;
        this.tabularFrag = tabularFrag;
        // Precondition: activity must be a QuestionListActivity, or this cast throws
        // ClassCastException.
        this.flaggedQuestions = ((QuestionListActivity)activity).flaggedNote.getFlaggedQuestions();
        this.edit = edit;
        this.tabularAdapter = this;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        type = questions.get(position).getType();
        value = TabularFrag.value;

        final QuestionHolder questionHolder;

        // Standard view recycling: a new row gets a QuestionHolder stored as its tag, and a
        // recycled row reuses the holder it already carries.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.que_parent_layout, parent, false);

            questionHolder = new QuestionHolder(convertView, context);

            convertView.setTag(questionHolder);

        } else {

            questionHolder = (QuestionHolder) convertView.getTag();
        }

        // Both branches set all three containers' visibility because a recycled view may come from
        // a row of the other kind.
        if (questions.get(position).getType().equalsIgnoreCase("se")) {

            questionHolder.relativeMain.setVisibility(View.GONE);
            questionHolder.minorMain.setVisibility(View.GONE);
            questionHolder.sectionMain.setVisibility(View.VISIBLE);
            sectionView(position, questionHolder);

        } else {

            questionHolder.sectionMain.setVisibility(View.GONE);
            questionHolder.minorMain.setVisibility(View.GONE);
            questionHolder.relativeMain.setVisibility(View.VISIBLE);
            init(questionHolder, position);

        }

        questionHolder.button.setVisibility(View.GONE);

        // Stores the row's objectId under a separate tag key, so the holder tag set above is kept.
        convertView.setTag(R.id.TAG_POSITION, questions.get(position).getObjectId());

        return convertView;
    }

    private void sectionView(final int position, final QuestionHolder sectionHolder) {

        String id = questions.get(position).getObjectId();

        // With an empty title the header reads the section string plus a space, and the
        // description is hidden.
        if (!questions.get(position).getTitle().isEmpty()) {

            sectionHolder.section.setText(questions.get(position).getTitle());

            String description = questions.get(position).getHelpText();

            if (!description.isEmpty()) {

                sectionHolder.descriptionSection.setText(description);

                sectionHolder.descriptionSection.setVisibility(View.VISIBLE);

            } else {

                sectionHolder.descriptionSection.setVisibility(View.GONE);
            }

        } else {

            sectionHolder.section.setText(context.getString(R.string.section) + " ");

            sectionHolder.descriptionSection.setVisibility(View.GONE);
        }


        if (questions.get(position).getAppendix().isValue()) {

            sectionHolder.relativeLayout.setVisibility(View.VISIBLE);

        } else {

            sectionHolder.relativeLayout.setVisibility(View.GONE);
        }

        sectionHolder.qNumberSection.setText(String.valueOf((position + 1)));

        sectionHolder.sectionType.setText(context.getString(R.string.text_consent));

        // A null or empty answer gives the _b circle with both buttons white, and "Yes" or "No"
        // (any case) highlights that button and turns the circle green.
        if (ResponseHelper.answerMap.get(id) == null) {

            sectionHolder.qNumberSection.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_circle_b));
            sectionHolder.yes.setBackgroundColor(context.getResources().getColor(R.color.White));
            sectionHolder.no.setBackgroundColor(context.getResources().getColor(R.color.White));

        } else if (ResponseHelper.answerMap.get(id).isEmpty()) {

            sectionHolder.qNumberSection.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_circle_b));
            sectionHolder.yes.setBackgroundColor(context.getResources().getColor(R.color.White));
            sectionHolder.no.setBackgroundColor(context.getResources().getColor(R.color.White));

        } else {

            String answer = ResponseHelper.answerMap.get(id);

            if (answer.equalsIgnoreCase("Yes")) {

                sectionHolder.qNumberSection.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_circle_green));
                sectionHolder.yes.setBackgroundColor(context.getResources().getColor(R.color.SC));
                sectionHolder.no.setBackgroundColor(context.getResources().getColor(R.color.White));

            } else if (answer.equalsIgnoreCase("No")) {

                sectionHolder.qNumberSection.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_circle_green));
                sectionHolder.yes.setBackgroundColor(context.getResources().getColor(R.color.White));
                sectionHolder.no.setBackgroundColor(context.getResources().getColor(R.color.SC));
            }
        }

        // Listeners are reattached on every bind, and each captures this call's id, so a recycled
        // view writes to the row now shown, not an earlier one.
        sectionHolder.no.setOnClickListener(new DebouncedOnClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {

                sectionHolder.qNumberSection.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_circle_green));
                sectionHolder.no.setBackgroundColor(context.getResources().getColor(R.color.SC));
                sectionHolder.yes.setBackgroundColor(context.getResources().getColor(R.color.White));

                // Also stamps the answer time so the response records when the section was
                // answered.
                ResponseHelper.answerMap.put(id, "No");

                ResponseHelper.setTimeStamp(id);
            }
        });

        sectionHolder.yes.setOnClickListener(new DebouncedOnClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {

                sectionHolder.qNumberSection.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_circle_green));
                sectionHolder.yes.setBackgroundColor(context.getResources().getColor(R.color.SC));
                sectionHolder.no.setBackgroundColor(context.getResources().getColor(R.color.White));

                ResponseHelper.answerMap.put(id, "Yes");

                ResponseHelper.setTimeStamp(id);

            }
        });
    }

    /**
     * Scans the global QuestionHelper.questions, not this adapter's list, from pos forward and
     * returns the index of the first "se" question. For types [text, text, se] and pos 0 it
     * returns 2, and with no section at or after pos it returns pos itself.
     */
    private int getSectionPosition(int pos) {

        int sectionPos = pos;

        for (int i = pos; i < QuestionHelper.questions.size(); i++) {

            if (QuestionHelper.questions.get(i).getType().equalsIgnoreCase("se")) {

                sectionPos = i;

                break;
            }
        }

        return sectionPos;
    }

    private void init(final QuestionHolder holder, final int position) {

        String title = questions.get(position).getTitle();

        String description = questions.get(position).getHelpText();

        Utils.setText(holder.title, title);

        holder.title.setCompoundDrawables(null, null, null, null);

        // An empty help text falls back to the please_answer prompt, so the description line is
        // never blank.
        if (description.isEmpty()) {

            Utils.setText(holder.description, context.getString(R.string.please_answer));

        } else {

            Utils.setText(holder.description, description);
        }


        setInput(holder, position);

        holder.parent.setOnClickListener(new DebouncedOnClickListener(1000) {
            @Override
            public void onDebouncedClick(View v) {

                // Only "cm" questions whose choice type is location or location_stamp go through
                // the activity's location fetch, which gets the question's accuracy, this row and
                // the adapter. Every other tap opens the question directly.
                if (questions.get(position).getType().equalsIgnoreCase("cm")) {

                    if (questions.get(position).getAppendix().getChoiceType().equalsIgnoreCase("location") ||
                            questions.get(position).getAppendix().getChoiceType().equalsIgnoreCase("location_stamp")) {

                        ((QuestionListActivity)activity).fetchLocationForMedia(questions.get(position).getAppendix().getAccuracy(), position, tabularAdapter, true);
                    } else {
                        startQuestionActivity(position);
                    }

                } else {

                    startQuestionActivity(position);
                }
            }
        });


        holder.qNumber.setText(String.valueOf((position + 1)));

        holder.type.setText(QuestionHelper.getQuestionType(context, questions.get(position).getType()));

        // Shared by the Picasso load below: success reveals the image, and failure shows the error
        // icon, both hiding the spinner.
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {

                holder.image.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {

                holder.progressBar.setVisibility(View.GONE);

                holder.image.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.ic_action_error));

            }
        };

        String picUrl = questions.get(position).getAppendix().getPicUrl();

        final String id = questions.get(position).getObjectId();

        if (!picUrl.isEmpty()) {

            // The description background gets alpha 190 of 255 and darker text so it stays
            // readable over an image.
            holder.description.getBackground().setAlpha(190);

            holder.description.setTextColor(activity.getResources().getColor(R.color.DarkestGray));

            // Online, loadImageTask caches the picture under the question id while Picasso fills
            // the view. Offline, that cached string is read back from preferences with the same id
            // key.
            if (Utils.hasConnection()) {

                holder.progressBar.setVisibility(View.VISIBLE);

                loadImageTask(picUrl, id);

                Picasso.with(context).load(picUrl).error(R.drawable.ic_action_error).into(holder.image, callback);

            } else {

                holder.image.setVisibility(View.VISIBLE);

                String path = Utils.getSharedPreferences(context, id);

                Bitmap bitmap = ImageUtil.convertStringToImage(path);

                if (bitmap != null) {

                    holder.image.setImageBitmap(bitmap);

                } else {

                    holder.image.setImageDrawable(activity.getResources()
                            .getDrawable(R.drawable.ic_action_error));
                }
            }

        } else {

            holder.image.setVisibility(View.GONE);
        }
    }

    private void setInput(QuestionHolder holder, int position) {

        setInputText(holder, position);
    }

    private void setInputText(QuestionHolder holder, int position) {

        // Minor answers are keyed by objectId followed by the column value, so id "q7" with value
        // "B" gives "q7B".
        String key = questions.get(position).getObjectId()+ value;

        if (ResponseHelper.getMinorAnswer(key) != null &&
                !ResponseHelper.getMinorAnswer(key).isEmpty()) {

            String answer = ResponseHelper.getMinorAnswer(key);

            setInputText(holder, answer, position);

        } else {

            // With no stored answer, auto-remember questions reuse a value saved in preferences
            // under the same key. It is copied into answerMinorMap with a timestamp and upserted
            // into the tabular answer list with an empty time.
            if (questions.get(position).getAppendix().isAutoRemember()) {

                if (Utils.getSharedPreferences(context, key) != null) {

                    String answer = Utils.getSharedPreferences(context, key);

                    ResponseHelper.answerMinorMap.put(key, answer);

                    ResponseHelper.setTimeStampMinor(key);

                    setInputText(holder, answer, position);

                    int ps = checkIfValueExist(questions.get(position).getObjectId(), value);

                    setTabularAnswer(answer, questions.get(position).getObjectId(), value, ps, "");

                } else {

                    emptyInputText(holder, position);
                }

            } else {

                emptyInputText(holder, position);
            }
        }
    }

    /**
     * Returns the index of the first TabularAnswer whose qId and header match, ignoring case, or
     * -1. In a list of three with a match at index 1 it returns 1, and with no match ps counts up
     * to 3, equals the size, and becomes -1, as it does for an empty list.
     */
    private int checkIfValueExist(String objectId, String header) {

        int ps = 0;

        ArrayList<TabularAnswer> arrayList = ResponseHelper.getmAPair();

        for (TabularAnswer pair : arrayList) {

            if (pair.getqId().equalsIgnoreCase(objectId) && pair.getHeader().equalsIgnoreCase(header)) {

                break;

            } else {

                ps += 1;
            }
        }

        if (ps == arrayList.size()) {

            ps = -1;
        }

        return ps;
    }

    /**
     * ps must be -1 to append or an index into ResponseHelper.mAPair to replace. Option ids,
     * option codes and the dB value are looked up under objectId+header, and dB falls back to ""
     * when absent or empty.
     */
    private void setTabularAnswer(String answer, String objectId, String header, int ps, String timeStamp) {

        TabularAnswer mAnswer = new TabularAnswer();

        mAnswer.setqId(objectId);

        mAnswer.setAnswerText(answer);

        mAnswer.setTimeAnswered(timeStamp);

        mAnswer.setHeader(header);

        if (QuestionListActivity.optionMinorIds.get(objectId + header) != null) {

            mAnswer.setOptionIds(QuestionListActivity.optionMinorIds.get(objectId + header));
        }

        if (QuestionListActivity.optionCode.get(objectId + header) != null) {

            mAnswer.setOptionCodes(QuestionListActivity.optionCode.get(objectId + header));
        }


        if (ResponseHelper.answerBy.get(objectId+header) != null) {

            if (!ResponseHelper.answerBy.get(objectId+header).isEmpty()) {

                Utils.logDebugMessage(TAG, "answer db value: "+ ResponseHelper.answerBy.get(objectId+header));

                mAnswer.setdB(ResponseHelper.answerBy.get(objectId+header));

            } else {

                Utils.logDebugMessage(TAG, "answer db empty value: "+ ResponseHelper.answerBy.get(objectId+header));

                mAnswer.setdB("");
            }

        } else {

            mAnswer.setdB("");
        }



        if (ps == -1) {

            ResponseHelper.mAPair.add(mAnswer);

        } else {

            ResponseHelper.mAPair.set(ps, mAnswer);
        }
    }

    private void setInputText(QuestionHolder holder, String answer, int position) {

        // Media answers (pc, cm, mp, au, sg) show a fixed saved label instead of the stored answer
        // text, and other types show the answer itself.
        if (type.equalsIgnoreCase("pc") || type.equalsIgnoreCase("cm") || type.equalsIgnoreCase("mp")) {

            holder.input.setText("Image Saved -  Tap to change");

        } else if (type.equalsIgnoreCase("au")) {

            holder.input.setText("Audio Saved -  Tap to change");

        } else if (type.equalsIgnoreCase("sg")) {

            holder.input.setText("Signature Saved - Tap to change");

        } else {

            holder.input.setText(answer);
        }

        // A non-empty answer turns the circle green when checkIfFlaggedQuestionContains allows the
        // row and red when it does not. An empty answer keeps the _b circle.
        if (!answer.isEmpty()) {

            if (!checkIfFlaggedQuestionContains(questions.get(position).getObjectId(), value, position)) {

                holder.qNumber.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_circle_red));

            } else {

                holder.qNumber.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_circle_green));
            }

        } else {

            holder.qNumber.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_circle_b));
        }
    }

    private void emptyInputText(QuestionHolder holder, int position) {

        holder.input.setText("");

        holder.qNumber.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_circle_b));

    }

    /**
     * Opens the question with the fetched location in the extras along with the minor flag, column
     * value and edit mode. Any exception, such as a null location or an out-of-range position, is
     * caught and shown as an error toast instead of crashing.
     */
    public void startQuestionActivity(int position, Location location) {

        try {

            if (checkIfFlaggedQuestionContains(questions.get(position).getObjectId(), this.value, position)) {

                // The question is handed over through the static QuestionHelper before launch, and
                // only the position travels in the intent.
                QuestionHelper.setQuestion(questions.get(position));

                Intent i = new Intent(activity, QuestionActivity.class);

                i.putExtra("position", String.valueOf(position));

                i.putExtra("minor", true);

                i.putExtra("minorValue", this.value);

                i.putExtra("edit", edit);

                i.putExtra("lat", location.getLatitude());

                i.putExtra("lon", location.getLongitude());

                i.putExtra("accuracy", location.getAccuracy());

                i.putExtra("provider", location.getProvider());

                // Started from the fragment, so the result with request code TAG_QUESTION comes
                // back to TabularFrag.
                tabularFrag.startActivityForResult(i, ProjectConstants.TAG_QUESTION);

            } else {

                Utils.showCenteredToast(activity, context.getString(R.string.flagged_message));
            }

        } catch (Exception e) {

            Utils.showCenteredToast2(context, context.getString(R.string.error));
        }

    }

    /**
     * Same launch as the public overload without location extras, used for rows that need no
     * location.
     */
    private void startQuestionActivity(int position) {

        if (checkIfFlaggedQuestionContains(questions.get(position).getObjectId(), value, position)) {

            if (position >= 0 && position < questions.size()) {

                QuestionHelper.setQuestion(questions.get(position));

                Intent i = new Intent(activity, QuestionActivity.class);

                i.putExtra("position", String.valueOf(position));

                i.putExtra("minor", true);

                i.putExtra("minorValue", this.value);

                i.putExtra("edit", edit);

                tabularFrag.startActivityForResult(i, ProjectConstants.TAG_QUESTION);

            } else {

                Utils.showCenteredToast2(context, context.getString(R.string.error));
            }

        } else {

            Utils.showCenteredToast(activity, context.getString(R.string.flagged_message));
        }

    }

    /**
     * Returns true when the flagged list is empty, when the row has no non-empty answer, or when
     * an entry matches the id and its context equals the value. So it is false only for an
     * answered row with no matching flagged entry. For example, an answered "q7" in column "B"
     * with flags only for "q3" gives false.
     */
    private boolean checkIfFlaggedQuestionContains(String id, String value, int position) {

        if (flaggedQuestions.size() > 0) {

            for (int i = 0; i < flaggedQuestions.size(); i++) {

                if (flaggedQuestions.get(i).getQuestionId().equalsIgnoreCase(id) &&
                        value.equalsIgnoreCase(flaggedQuestions.get(i).getContext())) {

                    return true;

                } else {

                    // Because of this branch, an unanswered row returns true at the first
                    // non-matching entry.
                    if (ifNotAnswered(position)) {

                        return true;
                    }
                }
            }

        } else {

            return true;
        }

        return false;
    }

    /**
     * True when no minor answer is stored for this row's key or the stored answer is empty.
     */
    private boolean ifNotAnswered(int position) {

        boolean contains = true;

        if (ResponseHelper.getMinorAnswer(questions.get(position).getObjectId()+ this.value) != null) {

            contains = ResponseHelper.getMinorAnswer(questions.get(position).getObjectId()+ this.value).isEmpty();
        }

        return contains;
    }

    /**
     * Downloads the picture off the main thread, which Picasso's blocking get() requires. On the
     * main thread it writes it to a file and stores it as a string in preferences under the
     * question id for offline use.
     */
    public void loadImageTask(final String picUrl, final String id) {

        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Bitmap doInBackground(Void... params) {

                try {

                    // An IOException is logged and yields null, so nothing is cached for that
                    // call.
                    return Picasso.with(context).load(picUrl).get();

                } catch (IOException e) {

                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {

                super.onPostExecute(bitmap);

                if (bitmap != null) {

                    File answerOutFile = ImageUtil.convertBitmapToFile(picUrl, bitmap, activity);

                    // The string copy is only stored when the file write returns a file, and
                    // otherwise an error toast is shown.
                    if (answerOutFile != null) {

                        String bitMapToString = ImageUtil.convertBitmapToString(bitmap);

                        Utils.setSharedPreferences(context, id, bitMapToString);

                    } else {

                        Utils.showCenteredToast2(context, context.getString(R.string.error));
                    }
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


}
