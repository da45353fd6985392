/*
 * Shows and collects an image answer for one question, either a top-level question keyed by its
 * object id or a minor instance keyed by the id with minorValue appended. mediaQuestion builds the
 * source-picker dialog, restores an image saved earlier in QuestionListActivity's static maps (or
 * opens the picker at once when none exists), and wires the image, change and done views. Done
 * runs submit, which waits on any monitor child question's answer, then done, which records the
 * answer and a recording flag of 1 before handing the result to QuestionHelper.returnResult.
 */
package com.evrilix.collect.view.questionView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrilix.collect.R;
import com.evrilix.collect.camera.CameraActivity;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.imageUtils.ImageUtil;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.util.ProjectConstants;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.ImageViewActivity;
import com.evrilix.collect.view.activity.QuestionListActivity;

import java.io.File;

public class MediaQuestion {
    private Context context;
    private Activity activity;
    private Bitmap bitmap;
    private ImageView image;
    private AlertDialog mDialog;
    private TextView changeImage;
    /**
     * True when this view serves a minor instance; every map lookup then uses id + minorValue
     * instead of id.
     */
    private boolean minor;
    private String minorValue;
    private int position;
    private Question question;
    private String id;
    /**
     * Answer string returned by ImageUtil when a saved image is restored; stays "" when nothing
     * was restored.
     */
    String answer = "";
    /**
     * Stays true until the user picks a dialog option, so the cancel listener can tell a dismissal
     * apart from a choice.
     */
    private boolean mediaDialog = true;
    private String TAG = MediaQuestion.class.getSimpleName();

    public MediaQuestion(Activity activity, Context context, Bitmap bitmap,
            ImageView image, TextView changeImage, boolean minor,
            String minorValue, int position) {
        this.context = context;
        this.activity = activity;
        this.bitmap = bitmap;
        this.image = image;
        this.changeImage = changeImage;
        this.minor = minor;
        this.minorValue = minorValue;
        this.position = position;
    }

    /**
     * The dialog must be built by setUpChangeImage before anything can call mDialog.show() below
     * or in the change-image listener.
     */
    public void mediaQuestion(final Question question, TextView done) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.question = question;
        id = question.getObjectId();
        setUpChangeImage();


        // Seeds the recording flag with 0 only when the key is absent, so a flag of 1 left by an
        // earlier done() survives re-opening the question.
        if (!minor) {
            if (!QuestionListActivity.mediaRecordingFlag.containsKey(id))
                QuestionListActivity.mediaRecordingFlag.put(id, 0);
        } else {
            if (!QuestionListActivity.mediaRecordingFlag.containsKey(id + minorValue))
                QuestionListActivity.mediaRecordingFlag.put(id + minorValue, 0);
        }

        String path = null;
        String fileName = null;
        if (!minor) {
            path = QuestionListActivity.imageMap.get(id);
            fileName = QuestionListActivity.imageName.get(id);
        } else {
            path = QuestionListActivity.imageMinorMap.get(id + minorValue);
            fileName = QuestionListActivity.imageMinorName.get(id + minorValue);
        }

        // A stored path means an image was captured or picked before: show it and the change
        // button instead of prompting again.
        if (path != null) {
            image.setVisibility(View.VISIBLE);
            changeImage.setVisibility(View.VISIBLE);
            // Prefers the copy under the app's "Pictures" storage by file name; only when that
            // lookup returns null is the image decoded straight from the stored path.
            File file = BootstrapApplication.getInstance().getFile(fileName, "Pictures");
            if (file != null) {
                bitmap = ImageUtil.convertFileToBitmap(file);
                if (!minor) {
                    answer = ImageUtil.setImageFile(file, path, fileName, changeImage, image, id);
                    Utils.logDebugMessage("image value", answer);
                } else {
                    answer = ImageUtil.setImageMinorFile(file, path, fileName, changeImage, image, id + minorValue);
                    Utils.logDebugMessage("image value", answer);

                }
            }
            else{
                // A null bitmap from this decode leaves answer as "", so submit later falls back
                // to the stored response.
                bitmap = ImageUtil.convertFileToBitmap(path);
                if (!minor) {
                        if (bitmap != null) {
                            answer = ImageUtil.setImage(bitmap, path, fileName, changeImage, image, id);
                            Utils.logDebugMessage("image value", answer);
                        }


                } else {
                    if (bitmap != null) {
                        answer = ImageUtil.setImageMinor(bitmap, path, fileName, changeImage, image, id + minorValue);
                        Utils.logDebugMessage("image value", answer);

                    }
                }
            }
        } else {
            // With no image yet, the picker opens immediately; cancelling it without choosing
            // finishes the activity.
            mDialog.show();
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ImageViewActivity.class);
                if (!minor) {
                    i.putExtra("question Id", id);
                } else {
                    // The viewer receives the composite key plus a minor flag, so it can read from
                    // the minor image maps.
                    i.putExtra("question Id", id + minorValue);
                    i.putExtra("minor", minor);
                }
                activity.startActivity(i);

            }
        });

        changeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.show();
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
     * Falls back to the stored answer when none is set, then checks the monitor child question before finishing.
     */
    private void submit() {
        if (answer != null) {
            if (answer.isEmpty()) {
                if (minor) {
                    answer = ResponseHelper.getMinorAnswer(id+minorValue);
                } else {
                    answer = ResponseHelper.getAnswer(id);
                }
            }
        } else {
            if (minor) {
                answer = ResponseHelper.getMinorAnswer(id+minorValue);
            } else {
                answer = ResponseHelper.getAnswer(id);
            }
        }


        if (QuestionHelper.checkIfMonitorChildQuestionExits()) {
            String monitorId = QuestionHelper.getMonitorChildId();
            if (!monitorId.isEmpty()) {
                if (ResponseHelper.getAnswer(monitorId) != null && !ResponseHelper.getAnswer(monitorId).isEmpty()) {
                    done();
                } else {
                    Question question = QuestionHelper.getQuestionById(monitorId);
                    if (question != null) {
                        Utils.showCenteredToast(activity, context.getString(R.string.select_value) + question.getTitle() + "\"");
                    }
                }
            }
        } else {
            done();
        }

    }

    private void done() {
        Utils.logDebugMessage(TAG, "Answer Value : " + answer);
        if (answer != null) {
            if (!answer.isEmpty()) {
                if (!minor) {
                    ResponseHelper.answerMap.put(id, answer);
                    QuestionListActivity.mediaRecordingFlag.put(id, 1);

                    Utils.logDebugMessage(TAG, "Media recording flag value: " + QuestionListActivity.mediaRecordingFlag.get(id));
                } else {
                    ResponseHelper.answerMinorMap.put(id + minorValue, answer);
                    QuestionListActivity.mediaRecordingFlag.put(id + minorValue, 1);

                    Utils.logDebugMessage(TAG, "Media recording flag value: " + QuestionListActivity.mediaRecordingFlag.get(id + minorValue));
                }
            } else {
                if (minor) {
                    answer = ResponseHelper.answerMinorMap.get(id + minorValue);
                }
            }
        } else {
            answer = "";
        }
        QuestionHelper.returnResult(activity, context, answer, position, question.isMandatory() ? false : true, id, QuestionHelper.checkConditionality(question), minorValue, minor);


    }

    /**
     * Adds options to image dialog and perform click operation on it.
     */
    private void setUpChangeImage() {
        // Type "cm" (matched case-insensitively) limits the dialog to the camera; other types also
        // offer the gallery, at index 1.
        String[] items = new String[]{"From Camera", "From Gallery"};
        if (question.getType().equalsIgnoreCase("cm")) {
            items = new String[]{"From Camera"};
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Select Image");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Cleared before the dialog is cancelled so the cancel listener below does not
                // finish the activity after a real choice; it is never reset, so later dismissals
                // also leave the activity open.
                mediaDialog = false;
                if (item == 0) {
                    // Devices above HONEYCOMB_MR2 use the in-app CameraActivity; older ones fall
                    // back to the system capture intent. Both report back under the same request
                    // code.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                        startCameraActivity();
                    } else {
                        startIntentCameraActivity();
                    }
                    dialog.cancel();
                } else {
                    startFilePicker();
                    dialog.cancel();
                }
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reached only when the dialog is dismissed before any option was chosen, such as
                // by back or an outside tap.
                if (mediaDialog) {
                    activity.finish();
                }
            }
        });

        mDialog = builder.create();
    }

    /**
     * Passes the question id so the capture can be tied to this question; the result returns to
     * the host activity's onActivityResult under CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCameraActivity() {

        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("id", id);
        activity.startActivityForResult(intent, ProjectConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    private void startIntentCameraActivity() {

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra("id", id);
        activity.startActivityForResult(cameraIntent, ProjectConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Public so the host can reopen the gallery directly; the pick intent is wrapped in a chooser
     * and answers under PICK_FILE_GALLERY.
     */
    public void startFilePicker() {

        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_PICK);
        activity.startActivityForResult(Intent.createChooser(i, "Complete action using"), ProjectConstants.PICK_FILE_GALLERY);
    }
}
