/*
 * Shows and collects a signature answer for one survey question, which may be a minor
 * (sub-)question keyed by the question id followed by minorValue. signature() looks up a stored
 * image path and file name in QuestionListActivity's static maps. It then either shows the saved
 * image or opens SignatureActivity to capture a new one, and it wires the image, change and done
 * views. Those listeners depend on the id and answer fields that signature() sets, so it must run
 * first. On done, the answer is saved into ResponseHelper's maps, the media recording flag is set
 * to 1, and the result is returned through QuestionHelper.returnResult.
 */
package com.evrilix.collect.view.questionView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.imageUtils.ImageUtil;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.util.ProjectConstants;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.ImageViewActivity;
import com.evrilix.collect.view.activity.QuestionListActivity;
import com.evrilix.collect.view.activity.SignatureActivity;

import java.io.File;

/**
 *
 * <h1>SignatureQuestion</h1>
 * <p>
 * manage data according for signature question
 * </p>
 */
public class SignatureQuestion {
    private Context context;
    private Activity activity;
    private AlertDialog mDialog;
    private Bitmap bitmap;
    /**
     * Filled by the ImageUtil setters in signature(); if it is still empty or null at submit time,
     * the stored response is used instead.
     */
    private String answer = "";
    private String TAG = SignatureQuestion.class.getSimpleName();
    /**
     * Assigned only in signature(); startSignature() and every click handler read it, so they must
     * not run before signature().
     */
    private String id;
    private TextView changeImage, done;
    private ImageView image;
    private boolean minor, mediaDialog = true;
    private String minorValue;
    private Question question;
    private int position;

    public SignatureQuestion(Activity mActivity,
            Context mContext,
            Bitmap bitmap,
            ImageView image,
            TextView changeImage,
            boolean minor,
            String minorValue,
            TextView done,
            int position,
            Question question) {
        context = mContext;
        activity = mActivity;
        this.bitmap = bitmap;
        this.image = image;
        this.changeImage = changeImage;
        this.minor = minor;
        this.minorValue = minorValue;
        this.done = done;
        this.position = position;
        this.question = question;
    }

    /**
     * manage data for signature question
     */

    public void signature(Question question) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        id = question.getObjectId();
        String imagePath;
        String name;
        if (!minor) {
            // The flag is set to 0 only when absent, so a 1 written by done() survives when the
            // question is shown again.
            if (!QuestionListActivity.mediaRecordingFlag.containsKey(id))
                QuestionListActivity.mediaRecordingFlag.put(id, 0);
        } else {
            // Minor keys are plain string concatenation, e.g. id "q1" with minorValue "2" gives
            // "q12".
            if (!QuestionListActivity.mediaRecordingFlag.containsKey(id + minorValue))
                QuestionListActivity.mediaRecordingFlag.put(id + minorValue, 0);
        }
        if (!minor) {
            imagePath = QuestionListActivity.imageMap.get(id);
            name = QuestionListActivity.imageName.get(id);
        } else {
            imagePath = QuestionListActivity.imageMinorMap.get(id + minorValue);
            name = QuestionListActivity.imageMinorName.get(id + minorValue);
        }
        // When no file exists, the image path can still be set, which selects the branch below;
        // when neither is found, the signature screen opens at once.
        File file = BootstrapApplication.getInstance().getFile(name,
                Environment.DIRECTORY_PICTURES);
        if (file != null) {
            bitmap = ImageUtil.convertFileToBitmap(imagePath);
            if (!minor) {
                answer = ImageUtil.setImageFile(file, imagePath, name, changeImage, image, id);
                Utils.logDebugMessage("image value", answer);
            } else {
                answer = ImageUtil.setImageMinorFile(file, imagePath, name, changeImage, image,
                        id + minorValue);
                Utils.logDebugMessage("image value", answer);
            }
        } else if (imagePath != null) {
            // This branch shows the image and change views itself before decoding the bitmap
            // straight from the stored path.
            changeImage.setText("Change Signature");
            image.setVisibility(View.VISIBLE);
            changeImage.setVisibility(View.VISIBLE);
            bitmap = ImageUtil.convertFileToBitmap(imagePath);
            if (!minor) {
                answer = ImageUtil.setImage(bitmap, imagePath, name, changeImage, image, id);
            } else {
                answer = ImageUtil.setImageMinor(bitmap, imagePath, name, changeImage, image,
                        id + minorValue);
            }
        } else {
            startSignature();
        }


        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ImageViewActivity.class);
                // A minor question sends the combined key plus a minor flag; a major question
                // sends only the plain id.
                if (!minor) {
                    i.putExtra("question Id", id);
                } else {
                    i.putExtra("question Id", id + minorValue);
                    i.putExtra("minor", minor);
                }
                activity.startActivity(i);
            }
        });

        //upload a signature on click of above "Change Signature"
        changeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSignature();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }


    /**
     * Go to {@link com.evrilix.collect.view.activity.SignatureActivity}
     */
    private void startSignature() {
        Intent intent = new Intent(context, SignatureActivity.class);
        // The extras carry the plain id and minorValue separately, not the combined key used
        // elsewhere in this class.
        intent.putExtra("qId", id);
        intent.putExtra("isMinor", minor);
        intent.putExtra("minorValue", minorValue);
        // The captured signature comes back through the activity's result callback under
        // SIGNATURE_ACT; this class does not read it.
        activity.startActivityForResult(intent, ProjectConstants.SIGNATURE_ACT);
    }


    /**
     * validation before submitting an Image
     */
    private void submit() {
        // Null and empty answers are treated alike: both are replaced by the previously saved
        // response for the same key.
        if (answer != null) {
            if (answer.isEmpty()) {
                if (minor) {
                    answer = ResponseHelper.getMinorAnswer(id + minorValue);
                } else {
                    answer = ResponseHelper.getAnswer(id);
                }
            }
        } else {
            if (minor) {
                answer = ResponseHelper.getMinorAnswer(id + minorValue);
            } else {
                answer = ResponseHelper.getAnswer(id);
            }
        }
        // When a monitor child question exists, completion waits until that child has a non-empty
        // answer; otherwise a centered toast names the child's title. If the child id is empty,
        // neither the toast nor done() happens.
        if (QuestionHelper.checkIfMonitorChildQuestionExits()) {
            String childId = QuestionHelper.getMonitorChildId();
            if (!childId.isEmpty()) {
                if (ResponseHelper.getAnswer(childId) == null ||
                        ResponseHelper.getAnswer(childId).isEmpty()) {
                    Question question = QuestionHelper.getQuestionById(childId);
                    if (question != null) {
                        Utils.showCenteredToast(activity, context.getString(R.string.select_value) +
                                question.getTitle() + "\"");
                    }
                } else {
                    done();
                }
            }
        } else {
            done();
        }
    }

    private void done() {
        Utils.logDebugMessage(TAG, "Answer Value : " + answer);
        // Only a non-empty answer is written to the response map and marks the recording flag as
        // done (1).
        if (answer != null && !answer.isEmpty()) {
            if (!minor) {
                ResponseHelper.answerMap.put(id, answer);
                QuestionListActivity.mediaRecordingFlag.put(id, 1);
                Utils.logDebugMessage(TAG, "Media recording flag value: " +
                        "" + QuestionListActivity.mediaRecordingFlag.get(id));
            } else {
                ResponseHelper.answerMinorMap.put(id + minorValue, answer);
                QuestionListActivity.mediaRecordingFlag.put(id + minorValue, 1);
                Utils.logDebugMessage(TAG, "Media recording flag value: " +
                        "" + QuestionListActivity.mediaRecordingFlag.get(id + minorValue));

            }
        } else {
            // A minor question without an answer reloads the stored minor answer; a major one
            // passes its null or empty answer on unchanged.
            if (minor) {
                answer = ResponseHelper.answerMinorMap.get(id + minorValue);
            }
        }
        // The optional argument is the inverse of isMandatory(), and conditionality is evaluated
        // on the question held since construction.
        QuestionHelper.returnResult(activity, context, answer, position, !question.isMandatory(), id,
                QuestionHelper.checkConditionality(question), minorValue, minor);
    }
}
