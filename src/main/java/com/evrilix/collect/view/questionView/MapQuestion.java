package com.evrilix.collect.view.questionView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrilix.collect.R;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.imageUtils.ImageUtil;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.util.ProjectConstants;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.GeoPolygonActivity;
import com.evrilix.collect.view.activity.ImageViewActivity;
import com.evrilix.collect.view.activity.QuestionListActivity;

/**
 * Map answer: shows a stored image for this question, or opens GeoPolygonActivity to capture one.
 * Keys match the audio answer: the id, or the id followed by the minor value.
 */
public class MapQuestion {

    private Context context;
    private ImageView imageView;
    private TextView changeImage;
    private String id, minorValue;
    private boolean minor;
    private Question question;
    String answer = "";
    private Bitmap bitmap;
    private int position;
    private Activity activity;

    public MapQuestion(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void mapQuestion(final Question question, Bitmap bitmap, ImageView imageView, TextView changeImage, boolean isMinor, String minorValue, TextView done, int pos) {

        this.question = question;
        this.bitmap = bitmap;
        this.imageView = imageView;
        this.changeImage = changeImage;
        minor = isMinor;
        this.minorValue = minorValue;
        position = pos;
        id = question.getObjectId();
        init(question, imageView, changeImage, isMinor, minorValue, done);

    }

    /**
     * A flag of 0 is added only when absent; done() sets it to 1 once an answer is stored.
     */
    private void init(Question question, ImageView imageView, TextView changeImage, boolean isMinor, String minorValue, TextView done) {
        if (!isMinor) {
            if (!QuestionListActivity.mediaRecordingFlag.containsKey(id))
                QuestionListActivity.mediaRecordingFlag.put(id, 0);
        } else {
            if (!QuestionListActivity.mediaRecordingFlag.containsKey(id + minorValue))
                QuestionListActivity.mediaRecordingFlag.put(id + minorValue, 0);
        }
        String path;
        String name;

        if (!isMinor) {
            path = QuestionListActivity.imageMap.get(id);
            name = QuestionListActivity.imageName.get(id);
        } else {
            path = QuestionListActivity.imageMinorMap.get(id + minorValue);
            name = QuestionListActivity.imageMinorName.get(id + minorValue);
        }

        // A stored path means a map was captured earlier. It is shown and answer comes from
        // ImageUtil. Otherwise the capture screen opens immediately.
        if (path != null) {
            imageView.setVisibility(View.VISIBLE);
            changeImage.setVisibility(View.VISIBLE);

            Bitmap bitmap1 = ImageUtil.convertFileToBitmap(path);
            if (!isMinor)
                answer = ImageUtil.setImage(bitmap1, path, name, changeImage, imageView, id);
            else
                answer = ImageUtil.setImageMinor(bitmap1, path, name, changeImage, imageView, id + minorValue);
        } else {
            startMapQuestionActivity(question);
        }

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageViewActivity.class);

                // Only minor questions pass the minor extra and the combined key.
                if (!isMinor)
                    intent.putExtra("question Id", id);
                else {
                    intent.putExtra("question Id", id + minorValue);
                    intent.putExtra("minor", isMinor);
                }

                activity.startActivity(intent);
            }
        });

        changeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMapQuestionActivity(question);
            }
        });
    }

    /**
     * A null or empty answer falls back to the response already stored for this key.
     */
    private void submit() {

        if (answer != null) {
            if (answer.isEmpty()) {
                if (!minor)
                    answer = ResponseHelper.getAnswer(id);
                else
                    answer = ResponseHelper.getMinorAnswer(id + minorValue);
            }
        } else {
            if (!minor)
                answer = ResponseHelper.getAnswer(id);
            else
                answer = ResponseHelper.getMinorAnswer(id + minorValue);
        }

        // If a monitor child question exists and is unanswered, a toast names it and nothing is
        // submitted. An empty child id also submits nothing.
        if (QuestionHelper.checkIfMonitorChildQuestionExits()) {

            String monitorChildId = QuestionHelper.getMonitorChildId();

            if (!monitorChildId.isEmpty()) {
                if (ResponseHelper.getAnswer(monitorChildId) == null || ResponseHelper.getAnswer(monitorChildId).isEmpty()) {
                    Question monitorChildQuestion = QuestionHelper.getQuestionById(monitorChildId);

                    if (monitorChildQuestion != null)
                        Utils.showCenteredToast(activity, context.getString(R.string.select_value) + monitorChildQuestion.getTitle() + "\"");
                } else {
                    done();
                }
            }
        } else {
            done();
        }
    }

    /**
     * A non-empty answer is stored in the answer map and the flag set to 1. An empty minor answer
     * is replaced by the stored minor entry. A null answer is returned as "".
     */
    private void done() {
        Utils.logDebugMessage("ANSWER VALEU", answer);
        if (answer != null) {
            if (!answer.isEmpty()) {
                if (!minor) {
                    ResponseHelper.answerMap.put(id, answer);
                    QuestionListActivity.mediaRecordingFlag.put(id, 1);
                } else {
                    ResponseHelper.answerMinorMap.put(id + minorValue, answer);
                    QuestionListActivity.mediaRecordingFlag.put(id + minorValue, 1);
                }
            } else if (minor) {
                answer = ResponseHelper.answerMinorMap.get(id + minorValue);
            }
            QuestionHelper.returnResult(activity, context, answer, position, question.isMandatory() ? false : true, id, QuestionHelper.checkConditionality(question), minorValue, minor);
        } else {
            QuestionHelper.returnResult(activity, context, "", position, question.isMandatory() ? false : true, id, QuestionHelper.checkConditionality(question), minorValue, minor);
        }
    }

    /**
     * The question is stored in QuestionHelper before launch. The result returns to the activity
     * under TAG_MAP_QUESTION. position is always sent as the string "0".
     */
    private void startMapQuestionActivity(Question question) {
        QuestionHelper.setQuestion(question);
        Intent intent = new Intent(activity, GeoPolygonActivity.class);
        intent.putExtra("id", question.getObjectId());
        intent.putExtra("type", question.getType());
        intent.putExtra("position", "0");
        intent.putExtra("isMinor", minor);
        intent.putExtra("minorValue", minorValue);
        activity.startActivityForResult(intent, ProjectConstants.TAG_MAP_QUESTION);
    }
}
