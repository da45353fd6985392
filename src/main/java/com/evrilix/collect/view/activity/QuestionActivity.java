package com.evrilix.collect.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrilix.collect.R;
import com.evrilix.collect.configuration.BootstrapApplication;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.imageUtils.GPS;
import com.evrilix.collect.object.Appendix;
import com.evrilix.collect.object.Question;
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

import java.io.File;
import java.io.InputStream;

/**
 * Answer screen of one question, the one handed over with QuestionHelper.setQuestion just before the start.
 * Started for result (102) with "position" (String), "minor", "minorValue", "appVersion", "edit", "pause"
 * and, for located camera questions, "lat", "lon", "accuracy", "provider".
 * The question view of the type returns RESULT_OK with "id", "answer", "position" and "minorValue"
 * (QuestionHelper.returnResult); "cancel" closes without a result.
 * Pictures from the camera (100), the gallery (101), the polygon map (111) and the signature pad (114)
 * are saved in "Pictures" and put in QuestionListActivity.imageMap/imageName (tabular:
 * imageMinorMap/imageMinorName under id+minorValue) before the question view is shown again.
 */
public class QuestionActivity extends Activity {

    private String TAG = QuestionActivity.class.getSimpleName();

    private Question question;
    private String id;
    private int position;
    private boolean minor;
    private String minorValue;
    private String appVersion;
    private boolean edit;
    private InputMethodManager imm;

    private TextView title;
    private TextView description;
    private TextView optionNo;
    private EditText search;
    private EditText input;
    private RelativeLayout scale;
    private TextView lowBar;
    private TextView highBar;
    private TextView scaleValue;
    private SeekBar seekBar;
    private ListView options;
    private ImageView image;
    private TextView changeImage;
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
        question = QuestionHelper.getQuestion();
        if (question == null) {
            Utils.logErrorMessage(TAG, "no question to show");
            finish();
            return;
        }
        Intent intent = getIntent();
        id = question.getObjectId();
        try {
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
        setContentView(createLayout());
        showQuestion();
    }

    private View createLayout() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(24, 24, 24, 24);

        title = text(R.id.textView_que_title, View.VISIBLE);
        title.setTextSize(18);
        root.addView(title);
        description = text(R.id.textView_que_description, View.VISIBLE);
        root.addView(description);
        optionNo = text(0, View.GONE);
        root.addView(optionNo);

        search = new EditText(this);
        search.setSingleLine(true);
        search.setHint("Search");
        search.setVisibility(View.GONE);
        root.addView(search);
        input = new EditText(this);
        input.setId(R.id.editText_que_input);
        input.setVisibility(View.GONE);
        root.addView(input);

        scale = new RelativeLayout(this);
        scale.setId(R.id.merge_layout_scale);
        scale.setVisibility(View.GONE);
        LinearLayout scaleRow = new LinearLayout(this);
        scaleRow.setOrientation(LinearLayout.VERTICAL);
        lowBar = text(R.id.textView_que_scale_low, View.VISIBLE);
        highBar = text(R.id.textView_que_scale_high, View.VISIBLE);
        scaleValue = text(R.id.textView_que_scale_value, View.VISIBLE);
        seekBar = new SeekBar(this);
        seekBar.setId(R.id.seekBar_que_scale_select);
        scaleRow.addView(scaleValue);
        scaleRow.addView(seekBar);
        scaleRow.addView(lowBar);
        scaleRow.addView(highBar);
        scale.addView(scaleRow);
        root.addView(scale);

        options = new ListView(this);
        options.setId(R.id.listView_que_mcq_optionList);
        options.setVisibility(View.GONE);
        root.addView(options, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        image = new ImageView(this);
        image.setId(R.id.imageView_media_question);
        image.setAdjustViewBounds(true);
        image.setVisibility(View.GONE);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
        changeImage = text(R.id.view_image, View.GONE);
        changeImage.setText("Change Image");
        root.addView(changeImage);

        audioLayout = new RelativeLayout(this);
        audioLayout.setVisibility(View.GONE);
        LinearLayout audioColumn = new LinearLayout(this);
        audioColumn.setOrientation(LinearLayout.VERTICAL);
        chronometer = new Chronometer(this);
        record = text(0, View.VISIBLE);
        record.setText(getString(R.string.record));
        audioText = text(0, View.VISIBLE);
        clearUndo = new RelativeLayout(this);
        clearUndo.setVisibility(View.GONE);
        retry = text(0, View.VISIBLE);
        retry.setText("Retry");
        clearUndo.addView(retry);
        audioColumn.addView(chronometer);
        audioColumn.addView(record);
        audioColumn.addView(audioText);
        audioColumn.addView(clearUndo);
        audioLayout.addView(audioColumn);
        root.addView(audioLayout);

        line = new View(this);
        line.setBackgroundColor(Color.LTGRAY);
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        extraBtn = text(0, View.GONE);
        root.addView(extraBtn);

        okCancelLayout = new LinearLayout(this);
        okCancelLayout.setOrientation(LinearLayout.HORIZONTAL);
        cancel = text(0, View.VISIBLE);
        cancel.setText(getString(R.string.cancel));
        done = text(R.id.done, View.VISIBLE);
        done.setText("Done");
        okCancelLayout.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        okCancelLayout.addView(done, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(okCancelLayout);
        return root;
    }

    private TextView text(int viewId, int visibility) {
        TextView textView = new TextView(this);
        if (viewId != 0) {
            textView.setId(viewId);
        }
        textView.setTextColor(Color.BLACK);
        textView.setPadding(0, 12, 0, 12);
        textView.setVisibility(visibility);
        return textView;
    }

    /**
     * Shows the question with the question view of its type (again after a picture came back).
     */
    private void showQuestion() {
        title.setText(question.getTitle());
        description.setText(question.getHelpText());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        double[] limits = getLimits();
        double low = limits[0];
        double high = limits[1];
        String type = question.getType() == null ? "" : question.getType().toLowerCase();
        switch (type) {
            case "pc":
            case "cm":
                new MediaQuestion(this, this, null, image, changeImage, minor, minorValue, position)
                        .mediaQuestion(question, done);
                break;
            case "sg":
                new SignatureQuestion(this, this, null, image, changeImage, minor, minorValue, done, position, question)
                        .signature(question);
                break;
            case "mp":
                new MapQuestion(this, this).mapQuestion(question, null, image, changeImage, minor, minorValue, done, position);
                break;
            case "au":
                new AudioQuestion(this).audioQuestion(this, chronometer, record, retry, clearUndo, audioText, audioLayout,
                        id, minor, minorValue, done, question, position, cancel, edit);
                break;
            case "mc":
                new MultipleChoiceQuestion(this, question, description, done, line, options, position, low, high,
                        search, minor, minorValue, optionNo, extraBtn, line, okCancelLayout);
                break;
            case "sc":
                new ScaleQuestion(this, this).scaleQuestion(question, seekBar, lowBar, highBar, scaleValue, scale,
                        low, high, minor, minorValue);
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuestionHelper.returnResult(QuestionActivity.this, QuestionActivity.this,
                                scaleValue.getText().toString(), position, !question.isMandatory(), id,
                                QuestionHelper.checkConditionality(question), minorValue, minor);
                    }
                });
                break;
            case "nm":
            case "ph":
                showInput();
                new NumberQuestion(this).numberQuestion(optionNo, input, question, imm, position, low, high, minor,
                        minorValue, this, description, appVersion);
                break;
            case "em":
                showInput();
                new EmailQuestion(this, this).emailQuestion(input, question, imm, position, high, minor, minorValue);
                break;
            case "dt":
                showInput();
                new DateQuestion(this).dateQuestion(optionNo, input, question, imm, position, low, high, minor,
                        minorValue, this, description);
                break;
            case "tm":
                showInput();
                new TimeQuestion(this).timeQuestion(optionNo, input, question, imm, position, low, high, minor,
                        minorValue, this, description);
                break;
            case "nt":
                showInput();
                new NoteQuestion(this).noteQuestion(input, question, imm, position, high, minor, minorValue, this);
                break;
            default:
                showInput();
                new SubjectiveQuestion(this, this).subjectiveQuestion(input, question, imm, position, high, minor,
                        minorValue, description);
                break;
        }
    }

    /**
     * Text-like types end through QuestionHelper.setInput on the "done" action of the keyboard; the done
     * button sends the same action.
     */
    private void showInput() {
        input.setVisibility(View.VISIBLE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
        });
    }

    /**
     * Low and high limit of the question: appendix "lm" ("low|high" or "high"), else its soft limits.
     * Without a high limit a choice question allows all its options and a scale goes to 10.
     */
    private double[] getLimits() {
        double low = 0;
        double high = 0;
        Appendix appendix = question.getAppendix();
        if (appendix != null) {
            String limit = appendix.getLimit();
            if (limit.contains("|")) {
                String[] parts = limit.split("\\|");
                low = parse(parts[0]);
                high = parts.length > 1 ? parse(parts[1]) : 0;
            } else if (!limit.isEmpty()) {
                high = parse(limit);
            } else if (appendix.getSoftLimit() != null) {
                low = parse(appendix.getSoftLimit().getLow());
                high = parse(appendix.getSoftLimit().getHigh());
            }
            if (high == 0 && "mc".equalsIgnoreCase(question.getType())) {
                if (!appendix.getOption().isEmpty()) {
                    high = appendix.getOption().split("\\|").length;
                } else if (appendix.getOptionCode() != null) {
                    high = appendix.getOptionCode().size();
                }
            }
        }
        if (high == 0 && "sc".equalsIgnoreCase(question.getType())) {
            high = 10;
        }
        return new double[]{low, high};
    }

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
        if (requestCode != 100 && requestCode != 101 && requestCode != 111 && requestCode != 114) {
            return;
        }
        boolean stored = false;
        if (resultCode == RESULT_OK && data != null) {
            stored = storeResult(requestCode, data);
        }
        if (stored || getStoredPath() != null) {
            if (stored) {
                showQuestion();
            }
        } else if (requestCode == 111 || requestCode == 114) {
            // nothing drawn yet: the map and signature views would open their pad again at once
            finish();
        } else {
            showQuestion();
        }
    }

    private boolean storeResult(int requestCode, Intent data) {
        String name = data.getStringExtra("name");
        String path = data.getStringExtra("path");
        if (name == null) {
            Bitmap bitmap = null;
            if (requestCode == 101 && data.getData() != null) {
                bitmap = readBitmap(data);
            } else if (requestCode == 100 && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                // system camera without EXTRA_OUTPUT: only the thumbnail comes back
                bitmap = (Bitmap) data.getExtras().get("data");
            }
            if (bitmap == null) {
                Utils.showCenteredToast(this, getString(R.string.error));
                return false;
            }
            name = "IMG_" + getKey() + "_" + System.currentTimeMillis();
            BootstrapApplication.getInstance().createSubDir("Pictures");
            BootstrapApplication.getInstance().saveBitmap(name, "Pictures", bitmap, Bitmap.CompressFormat.JPEG);
            File file = BootstrapApplication.getInstance().getFile(name, "Pictures");
            if (file == null) {
                Utils.showCenteredToast(this, getString(R.string.error));
                return false;
            }
            path = file.getAbsolutePath();
        }
        if (getIntent().hasExtra("lat")) {
            writeFix(path);
        }
        if (minor) {
            QuestionListActivity.imageMinorMap.put(getKey(), path);
            QuestionListActivity.imageMinorName.put(getKey(), name);
        } else {
            QuestionListActivity.imageMap.put(id, path);
            QuestionListActivity.imageName.put(id, name);
        }
        Utils.logDebugMessage(TAG, "picture for " + getKey() + ": " + path);
        return true;
    }

    // a located question's picture keeps the fix it was taken at in its EXIF GPS tags
    private void writeFix(String path) {
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lon = getIntent().getDoubleExtra("lon", 0);
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPS.convert(lat));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPS.latitudeRef(lat));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPS.convert(lon));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPS.longitudeRef(lon));
            exif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, getIntent().getStringExtra("provider"));
            exif.saveAttributes();
        } catch (Exception e) {
            Utils.logErrorMessage(TAG, "picture location: " + e.toString());
        }
    }

    private Bitmap readBitmap(Intent data) {
        try {
            InputStream stream = getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (stream != null) {
                stream.close();
            }
            return bitmap;
        } catch (Exception e) {
            Utils.logErrorMessage(TAG, "gallery picture: " + e.toString());
            return null;
        }
    }

    private String getKey() {
        return minor ? id + minorValue : id;
    }

    private Object getStoredPath() {
        return minor ? QuestionListActivity.imageMinorMap.get(getKey()) : QuestionListActivity.imageMap.get(id);
    }
}
