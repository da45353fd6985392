/*
 * Single-question answer screen. onCreate reads the question from QuestionHelper and the extras,
 * then showQuestion picks the question view by lower-cased type code and wires the done and cancel
 * buttons. Media answers come back through onActivityResult, which saves the file, records its
 * path and name with keep in QuestionListActivity's static maps and draws the question again, so
 * the media views find it there. getKey and getStoredPath are the shared lookup into those maps,
 * keyed by id or, for a tabular question, id+minorValue.
 */
package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.imageUtils.GPS;
import com.evrilix.collect.object.Appendix;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.util.FileUtils;
import com.evrilix.collect.util.ProjectConstants;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.questionView.AudioQuestion;
import com.evrilix.collect.view.questionView.DateQuestion;
import com.evrilix.collect.view.questionView.EmailQuestion;
import com.evrilix.collect.view.questionView.MapQuestion;
import com.evrilix.collect.view.questionView.MediaQuestion;
import com.evrilix.collect.view.questionView.MultipleChoiceQuestion;
import com.evrilix.collect.view.questionView.NoteQuestion;
import com.evrilix.collect.view.questionView.NumberQuestion;
import com.evrilix.collect.view.questionView.ScaleQuestion;
import com.evrilix.collect.view.questionView.SignatureQuestion;
import com.evrilix.collect.view.questionView.SubjectiveQuestion;
import com.evrilix.collect.view.questionView.TimeQuestion;
import com.evrilix.collect.view.viewHolder.QuestionHorizontalHolder;

import java.io.File;
import java.io.InputStream;

/**
 * Answer screen of one question, the one handed over with QuestionHelper.setQuestion just before the start.
 * Started for result (102) with "position" (String), "minor", "minorValue", "appVersion", "edit", "pause"
 * and, for located camera questions, "lat", "lon", "accuracy", "provider".
 * The question view of the type returns RESULT_OK with "id", "answer", "position" and "minorValue"
 * (QuestionHelper.returnResult); "cancel" closes without a result.
 * Pictures from the camera (100), the gallery (101), the polygon map (111) and the signature pad (114)
 * are saved in "Pictures", a video from the camera app (110) in "Videos", and put in
 * QuestionListActivity.imageMap/imageName (tabular: imageMinorMap/imageMinorName under id+minorValue)
 * before the question view is shown again.
 */
public class QuestionActivity extends Activity {

    /**
     * Log tag used by all logging in this screen.
     */
    private String TAG = QuestionActivity.class.getSimpleName();

    /**
     * Taken from QuestionHelper, not from the intent, so it must be set there before this activity
     * starts.
     */
    private Question question;
    private String id;
    private int position;
    private boolean minor;
    /**
     * Never null after onCreate, so getKey never appends the text "null".
     */
    private String minorValue;
    private String appVersion;
    private boolean edit;
    /**
     * Handed to the text-like question views to control the keyboard.
     */
    private InputMethodManager imm;

    private QuestionHorizontalHolder holder;
    private TextView optionNo;
    private EditText search;
    private RelativeLayout audioLayout;
    private Chronometer chronometer;
    private TextView record;
    private TextView retry;
    private RelativeLayout clearUndo;
    private TextView audioText;
    private View line;
    private TextView extraBtn;
    private LinearLayout okCancelLayout;
    private TextView cancel;
    private TextView done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a question there is nothing to draw, so the screen closes before any layout is
        // set.
        question = QuestionHelper.getQuestion();
        if (question == null) {
            Utils.logErrorMessage(TAG, "no question to show");
            finish();
            return;
        }
        Intent intent = getIntent();
        id = question.getObjectId();
        try {
            // "position" arrives as a String; a missing or non-numeric one makes parseInt throw
            // and becomes 0.
            position = Integer.parseInt(intent.getStringExtra("position"));
        } catch (Exception e) {
            position = 0;
        }
        minor = intent.getBooleanExtra("minor", false);
        minorValue = intent.getStringExtra("minorValue");
        if (minorValue == null) {
            minorValue = "";
        }
        appVersion = intent.getStringExtra("appVersion");
        edit = intent.getBooleanExtra("edit", false);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The layout must be set before findViews, otherwise every findViewById returns null.
        setContentView(R.layout.activity_question);
        findViews();
        showQuestion();
    }

    private void findViews() {
        holder = new QuestionHorizontalHolder(getWindow().getDecorView(), this);
        optionNo = (TextView) findViewById(R.id.textView_que_option_no);
        search = (EditText) findViewById(R.id.editText_que_search);
        audioLayout = (RelativeLayout) findViewById(R.id.layout_audio);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        record = (TextView) findViewById(R.id.record);
        retry = (TextView) findViewById(R.id.retry);
        clearUndo = (RelativeLayout) findViewById(R.id.layout_retry);
        audioText = (TextView) findViewById(R.id.audio_text);
        line = findViewById(R.id.line);
        extraBtn = (TextView) findViewById(R.id.extra_button);
        okCancelLayout = (LinearLayout) findViewById(R.id.layout_ok_cancel);
        cancel = (TextView) findViewById(R.id.cancel);
        done = (TextView) findViewById(R.id.done);
    }

    /**
     * Shows the question with the question view of its type (again after a picture came back).
     */
    private void showQuestion() {
        // showQuestion runs again after each stored result, so all listeners are set anew each
        // time.
        holder.title.setText(question.getTitle());
        holder.description.setText(question.getHelpText());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Limits are worked out once per draw; choice, scale, number, date and time get both,
        // email, note and subjective only the high one.
        double[] limits = getLimits();
        double low = limits[0];
        double high = limits[1];
        // The match ignores case, and a null type becomes "" and falls to the default subjective
        // view.
        String type = question.getType() == null ? "" : question.getType().toLowerCase();
        switch (type) {
            case "pc":
            case "cm":
                // The "pc" and "cm" codes share the media view.
                new MediaQuestion(this, this, null, holder.image, holder.changeImage, minor, minorValue, position)
                        .mediaQuestion(question, done);
                break;
            case "sg":
                new SignatureQuestion(this, this, null, holder.image, holder.changeImage, minor, minorValue, done, position,
                        question).signature(question);
                break;
            case "mp":
                new MapQuestion(this, this).mapQuestion(question, null, holder.image, holder.changeImage, minor, minorValue, done,
                        position);
                break;
            case "au":
                new AudioQuestion(this).audioQuestion(this, chronometer, record, retry, clearUndo, audioText, audioLayout,
                        id, minor, minorValue, done, question, position, cancel, edit);
                break;
            case "vd":
                videoQuestion();
                break;
            case "mc":
                new MultipleChoiceQuestion(this, question, holder.description, done, line, holder.options, position, low, high,
                        search, minor, minorValue, optionNo, extraBtn, line, okCancelLayout);
                break;
            case "sc":
                new ScaleQuestion(this, this).scaleQuestion(question, holder.seekBar, holder.lowBar, holder.highBar, holder.value,
                        holder.scale, low, high, minor, minorValue);
                // The scale answers with the text shown in holder.value, passing also whether the
                // question is optional and its conditionality.
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuestionHelper.returnResult(QuestionActivity.this, QuestionActivity.this,
                                holder.value.getText().toString(), position, !question.isMandatory(), id,
                                QuestionHelper.checkConditionality(question), minorValue, minor);
                    }
                });
                break;
            case "nm":
            case "ph":
                // The input field is made visible before the number view is set up on it.
                showInput();
                new NumberQuestion(this).numberQuestion(optionNo, holder.input, question, imm, position, low, high, minor,
                        minorValue, this, holder.description, appVersion);
                break;
            case "em":
                showInput();
                new EmailQuestion(this, this).emailQuestion(holder.input, question, imm, position, high, minor, minorValue);
                break;
            case "dt":
                showInput();
                new DateQuestion(this).dateQuestion(optionNo, holder.input, question, imm, position, low, high, minor,
                        minorValue, this, holder.description);
                break;
            case "tm":
                showInput();
                new TimeQuestion(this).timeQuestion(optionNo, holder.input, question, imm, position, low, high, minor,
                        minorValue, this, holder.description);
                break;
            case "nt":
                showInput();
                new NoteQuestion(this).noteQuestion(holder.input, question, imm, position, high, minor, minorValue, this);
                break;
            default:
                showInput();
                new SubjectiveQuestion(this, this).subjectiveQuestion(holder.input, question, imm, position, high, minor,
                        minorValue, holder.description);
                break;
        }
    }

    /**
     * Text-like types end through QuestionHelper.setInput on the "done" action of the keyboard; the done
     * button sends the same action.
     */
    private void showInput() {
        holder.input.setVisibility(View.VISIBLE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Firing the keyboard's done action on the field runs the same listener the
                // question view set for the keyboard.
                holder.input.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
        });
    }

    /**
     * Video question: the device's camera app records it (110) while none is kept; the kept video is shown,
     * "change" records another, and done answers with the file's content as the audio question does.
     */
    private void videoQuestion() {
        holder.video.setVisibility(View.VISIBLE);
        holder.video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordVideo();
            }
        });
        // Path kept for this question in QuestionListActivity's maps; it is final because the
        // listener below reads it.
        final Object path = getStoredPath();
        if (path == null) {
            // With no video kept the camera app opens at once, and no done listener is set.
            recordVideo();
            return;
        }
        holder.videoView.setVisibility(View.VISIBLE);
        holder.videoView.setVideoPath(path.toString());
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is read on a worker thread since a video can be large; onPostExecute
                // then returns the result on the UI thread.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        return FileUtils.convertFileToString(path.toString());
                    }

                    @Override
                    protected void onPostExecute(String answer) {
                        QuestionHelper.returnResult(QuestionActivity.this, QuestionActivity.this, answer, position,
                                !question.isMandatory(), id, QuestionHelper.checkConditionality(question), minorValue, minor);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    private void recordVideo() {
        // No output file is given, so the camera app returns the video's Uri in the result, which
        // storeVideo copies.
        startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), ProjectConstants.CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Low and high limit of the question: appendix "lm" ("low|high" or "high"), else its soft limits.
     * Without a high limit a choice question allows all its options and a scale goes to 10.
     */
    private double[] getLimits() {
        // A value of 0 stands for no limit in the checks below.
        double low = 0;
        double high = 0;
        Appendix appendix = question.getAppendix();
        if (appendix != null) {
            String limit = appendix.getLimit();
            // "2|5" gives low 2 and high 5; "|5" gives low 0 from the empty part; "3|" splits to
            // one part since trailing empty strings are dropped, so high stays 0.
            if (limit.contains("|")) {
                String[] parts = limit.split("\\|");
                low = parse(parts[0]);
                high = parts.length > 1 ? parse(parts[1]) : 0;
            } else if (!limit.isEmpty()) {
                // A single value like "8" sets only the high limit.
                high = parse(limit);
            } else if (appendix.getSoftLimit() != null) {
                low = parse(appendix.getSoftLimit().getLow());
                high = parse(appendix.getSoftLimit().getHigh());
            }
            // A choice question without a high limit allows every option: "a|b|c" gives 3, and
            // option text takes priority over the option code list.
            if (high == 0 && "mc".equalsIgnoreCase(question.getType())) {
                if (!appendix.getOption().isEmpty()) {
                    high = appendix.getOption().split("\\|").length;
                } else if (appendix.getOptionCode() != null) {
                    high = appendix.getOptionCode().size();
                }
            }
        }
        // This check sits outside the appendix test, so a scale without an appendix also gets 10.
        if (high == 0 && "sc".equalsIgnoreCase(question.getType())) {
            high = 10;
        }
        return new double[]{low, high};
    }

    /**
     * Surrounding spaces are trimmed; null or non-numeric text gives 0.
     */
    private double parse(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of any other request are ignored after the superclass has seen them.
        if (requestCode != ProjectConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && requestCode != ProjectConstants.PICK_FILE_GALLERY
                && requestCode != ProjectConstants.CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE && requestCode != ProjectConstants.TAG_MAP_QUESTION
                && requestCode != ProjectConstants.SIGNATURE_ACT) {
            return;
        }
        boolean stored = false;
        // A cancelled result or one without data stores nothing.
        if (resultCode == RESULT_OK && data != null) {
            stored = requestCode == ProjectConstants.CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE ? storeVideo(data) : storeResult(requestCode, data);
        }
        // A result that stored nothing while a file is already kept leaves the screen as it is;
        // only a newly stored file redraws the question.
        if (stored || getStoredPath() != null) {
            if (stored) {
                showQuestion();
            }
        } else if (requestCode == ProjectConstants.CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE || requestCode == ProjectConstants.TAG_MAP_QUESTION
                || requestCode == ProjectConstants.SIGNATURE_ACT) {
            // nothing recorded or drawn yet: the video, map and signature views would open their recorder or pad again at once
            finish();
        } else {
            // Camera or gallery brought nothing and none is kept: the question is drawn again
            // instead of closing.
            showQuestion();
        }
    }

    private boolean storeResult(int requestCode, Intent data) {
        // A result carrying "name" already has its file saved, so no bitmap is decoded and its
        // "path" is used as given.
        String name = data.getStringExtra("name");
        String path = data.getStringExtra("path");
        if (name == null) {
            Bitmap bitmap = null;
            if (requestCode == ProjectConstants.PICK_FILE_GALLERY && data.getData() != null) {
                bitmap = readBitmap(data);
            } else if (requestCode == ProjectConstants.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                // system camera without EXTRA_OUTPUT: only the thumbnail comes back
                bitmap = (Bitmap) data.getExtras().get("data");
            }
            if (bitmap == null) {
                Utils.showCenteredToast(this, getString(R.string.error));
                return false;
            }
            // Name from key and time, for example id "q1" with minorValue "2" gives "IMG_q12_"
            // followed by the milliseconds.
            name = "IMG_" + getKey() + "_" + System.currentTimeMillis();
            // The folder is created before saving so that saveBitmap and getFile find it.
            BootstrapApplication.getInstance().createSubDir("Pictures");
            BootstrapApplication.getInstance().saveBitmap(name, "Pictures", bitmap, Bitmap.CompressFormat.JPEG);
            // A null file means the picture was not saved, and no answer is kept.
            File file = BootstrapApplication.getInstance().getFile(name, "Pictures");
            if (file == null) {
                Utils.showCenteredToast(this, getString(R.string.error));
                return false;
            }
            path = file.getAbsolutePath();
        }
        // Only a located question passes "lat", so only then is the fix written into the picture.
        if (getIntent().hasExtra("lat")) {
            writeFix(path);
        }
        // Kept after writeFix, so the stored file already holds its location.
        keep(name, path);
        Utils.logDebugMessage(TAG, "picture for " + getKey() + ": " + path);
        return true;
    }

    /**
     * Keeps the file of the answer in QuestionListActivity.imageMap/imageName (tabular: imageMinorMap/imageMinorName).
     */
    private void keep(String name, String path) {
        // A tabular question uses id+minorValue so each row keeps its own file; a new file
        // replaces the earlier entry under the same key.
        if (minor) {
            QuestionListActivity.imageMinorMap.put(getKey(), path);
            QuestionListActivity.imageMinorName.put(getKey(), name);
        } else {
            QuestionListActivity.imageMap.put(id, path);
            QuestionListActivity.imageName.put(id, name);
        }
    }

    // a located question's picture keeps the fix it was taken at in its EXIF GPS tags
    private void writeFix(String path) {
        // A missing coordinate reads as 0.
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lon = getIntent().getDoubleExtra("lon", 0);
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPS.convert(lat));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPS.latitudeRef(lat));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPS.convert(lon));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPS.longitudeRef(lon));
            exif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, getIntent().getStringExtra("provider"));
            // saveAttributes rewrites the file's EXIF block; any failure is only logged and the
            // picture stays without location.
            exif.saveAttributes();
        } catch (Exception e) {
            Utils.logErrorMessage(TAG, "picture location: " + e.toString());
        }
    }

    /**
     * Copies the video of the camera app's result (its Uri) to "Videos" and keeps it in QuestionListActivity.imageMap
     * and imageName (tabular: imageMinorMap/imageMinorName) as the audio question keeps its recording.
     */
    private boolean storeVideo(Intent data) {
        // The file gets no extension, and the time in milliseconds keeps repeated recordings for
        // the same key apart.
        File file = new File(Environment.getExternalStorageDirectory(),
                "Collect/Videos/VID_" + getKey() + "_" + System.currentTimeMillis());
        try {
            // commons-io creates the missing parent folders before copying the stream into the
            // file.
            org.apache.commons.io.FileUtils.copyInputStreamToFile(getContentResolver().openInputStream(data.getData()), file);
        } catch (Exception e) {
            Utils.logErrorMessage(TAG, "video: " + e.toString());
            Utils.showCenteredToast(this, getString(R.string.error));
            return false;
        }
        String path = file.getAbsolutePath();
        // For a video the absolute path serves as both name and path.
        keep(path, path);
        Utils.logDebugMessage(TAG, "video for " + getKey() + ": " + path);
        return true;
    }

    private Bitmap readBitmap(Intent data) {
        try {
            InputStream stream = getContentResolver().openInputStream(data.getData());
            // A stream that is not a picture makes decodeStream return null, which storeResult
            // reports as an error.
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (stream != null) {
                // Closed after decoding; any failure while opening or decoding is logged and gives
                // null.
                stream.close();
            }
            return bitmap;
        } catch (Exception e) {
            Utils.logErrorMessage(TAG, "gallery picture: " + e.toString());
            return null;
        }
    }

    private String getKey() {
        // For example id "q1" with minorValue "2" gives "q12".
        return minor ? id + minorValue : id;
    }

    private Object getStoredPath() {
        // Null means no file is kept for this question yet.
        return minor ? QuestionListActivity.imageMinorMap.get(getKey()) : QuestionListActivity.imageMap.get(id);
    }
}
