/*
 * Drives an audio-answer screen that records the microphone to a 3GPP file, plays it back and
 * submits it as the answer to a question. audioQuestion stores the given views and ids, picks the
 * output path, seeds entries in the static maps of QuestionListActivity and wires the buttons. The
 * single record button then moves through start, stop, play and stopPlay, and its current label
 * decides which one runs. The done button stops any recorder or player, checks a monitor-child
 * question, then runs the done task, which reads the stored file into a string in the background
 * and passes it to QuestionHelper.returnResult. Every map key is the question id, or the id
 * followed by minorValue for minor questions.
 */
package com.evrilix.collect.view.questionView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrilix.collect.R;
import com.evrilix.collect.helper.QuestionHelper;
import com.evrilix.collect.helper.ResponseHelper;
import com.evrilix.collect.object.Question;
import com.evrilix.collect.util.FileUtils;
import com.evrilix.collect.util.Utils;
import com.evrilix.collect.view.activity.QuestionListActivity;
import com.sromku.simple.storage.SimpleStorage;

public class AudioQuestion {

    /**
     * Non-null only between start and stop, or until the done or cancel handlers release it.
     */
    private MediaRecorder recorder;
    /**
     * A new player is created on each play and set to null again by stopPlay, so a null value
     * means nothing is playing.
     */
    private MediaPlayer player;
    /**
     * Path the recorder writes to and the player reads from; audioQuestion replaces it with a
     * stored path when an earlier recording exists.
     */
    private String outputFile = null;
    private TextView text, cancel, ok;
    private String id, minorValue;
    private boolean minor;
    private Chronometer chronometer;
    private TextView record;
    private TextView reset;
    private RelativeLayout resetLayout;
    private Context context;
    /**
     * Filled at most once by the done task and stays empty when no path is stored for this
     * question.
     */
    private String answer = "";
    private Question question;
    private int position = 0;
    private Activity activity;
    private boolean edit;
    ProgressDialog loading;

    public AudioQuestion(Context context) {
        this.context = context;
    }

    /**
     * Must run before any button is used, because it assigns every field that the click handlers
     * read.
     */
    public void audioQuestion(final Activity activity, Chronometer recordTimer, TextView start, TextView retry, RelativeLayout clearUndo,
                              TextView desc, RelativeLayout audioLayout, String questionId, boolean isMinor, String value, TextView done,
                              Question question, int pos, TextView cancel, boolean isEdit) {

        text = desc;
        id = questionId;
        minor = isMinor;
        minorValue = value;
        chronometer = recordTimer;
        record = start;
        reset = retry;
        resetLayout = clearUndo;
        ok = done;
        this.question = question;
        position = pos;
        this.activity = activity;
        edit = isEdit;

        audioLayout.setVisibility(View.VISIBLE);
        // Uses external storage when it is writable and the app files directory otherwise; for
        // example, questionId "q7" gives a path ending in /Collect/recordingq7.3gpp.
        if (SimpleStorage.isExternalStorageWritable()) {
            outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Collect/recording" + questionId + ".3gpp";
        } else {
            outputFile = context.getFilesDir() + "/Collect/recording" + questionId + ".3gpp";

        }
        // A 0 flag is inserted only when the key is absent, so a 1 left by an earlier submit
        // survives; removeStoredAudioFile discards paths only while the flag reads "0".
        if (!isMinor) {
            if (!QuestionListActivity.mediaRecordingFlag.containsKey(questionId))
                QuestionListActivity.mediaRecordingFlag.put(questionId, 0);
        } else {
            if (!QuestionListActivity.mediaRecordingFlag.containsKey(questionId + value))
                QuestionListActivity.mediaRecordingFlag.put(questionId + value, 0);
        }

        // Edit mode marks the key as submitted, so leaving the screen keeps the existing
        // recording.
        if (isEdit) {
            if (!isMinor)
                QuestionListActivity.mediaRecordingFlag.put(questionId, 1);
            else
                QuestionListActivity.mediaRecordingFlag.put(questionId + value, 1);
        }

        // A non-empty stored path means a recording already exists, so it is reused and the button
        // starts in the play state with the reset row shown.
        if (!isMinor) {
            if (QuestionListActivity.imageMap.get(questionId) != null && !QuestionListActivity.imageMap.get(questionId).isEmpty()) {
                outputFile = QuestionListActivity.imageMap.get(questionId);
                start.setText(context.getString(R.string.play));
                start.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_action_play), null, null, null);
                clearUndo.setVisibility(View.VISIBLE);
            }
        } else {
            if (QuestionListActivity.imageMinorMap.get(questionId + value) != null && !QuestionListActivity.imageMinorMap.get(questionId + value).isEmpty()) {
                outputFile = QuestionListActivity.imageMinorMap.get(questionId + value);
                start.setText(context.getString(R.string.play));
                start.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_action_play), null, null, null);
                clearUndo.setVisibility(View.VISIBLE);
            }
        }
        clickListener();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Releases the player without changing labels, then the recorder; any exception,
                // such as stopping a recorder that never started, is ignored so the stored path is
                // still cleaned up and the screen still closes.
                try {
                    stopPlay(true);
                    if (recorder != null) {
                        recorder.stop();
                        recorder.release();
                        recorder = null;
                    }
                } catch (Exception ex) {

                }
                removeStoredAudioFile();
                activity.finish();
            }
        });
    }

    private void clickListener() {

        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the label each handler sets: record leads to stop_record, then
                // play, then stop_play, then back to play. The comparison ignores case and uses
                // the localized strings.
                String token = record.getText().toString();

                if (token.equalsIgnoreCase(context.getString(R.string.record)))
                    start();
                else if (token.equalsIgnoreCase(context.getString(R.string.play)))
                    play();
                else if (token.equalsIgnoreCase(context.getString(R.string.stop_record)))
                    stop();
                else if (token.equalsIgnoreCase(context.getString(R.string.stop_play)))
                    stopPlay(false);
            }
        });


        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });

        ok.setOnClickListener(onClickListener);
    }

    /**
     * Drops the stored path for an unsubmitted recording; the flag is read with toString, which
     * works because audioQuestion always seeds the key.
     */
    private void removeStoredAudioFile() {
            if (!edit) {
                if (!minor) {
                    if (QuestionListActivity.mediaRecordingFlag.get(id).toString().equalsIgnoreCase("0") &&
                            QuestionListActivity.imageMap.containsKey(id) && QuestionListActivity.imageName.containsKey(id)) {
                        QuestionListActivity.imageMap.remove(id);
                        QuestionListActivity.imageName.remove(id);
                    }
                } else {
                    if (QuestionListActivity.mediaRecordingFlag.get(id + minorValue).toString().equalsIgnoreCase("0") &&
                            QuestionListActivity.imageMinorMap.containsKey(id + minorValue) && QuestionListActivity.imageMinorName.containsKey(id + minorValue)) {
                        QuestionListActivity.imageMinorMap.remove(id + minorValue);
                        QuestionListActivity.imageMinorName.remove(id + minorValue);
                    }
                }
            }
    }

    /**
     * Returns to the record state and removes both path entries; stopPlay gets true because the
     * labels are already set here.
     */
    private void reset() {
        resetLayout.setVisibility(View.GONE);
        record.setText(context.getString(R.string.record));
        text.setText(context.getString(R.string.record));
        record.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_action_record), null, null, null);

        if (!minor) {
            QuestionListActivity.imageMap.remove(id);
            QuestionListActivity.imageName.remove(id);
        } else {
            QuestionListActivity.imageMinorMap.remove(id + minorValue);
            QuestionListActivity.imageMinorName.remove(id + minorValue);
        }
        stopPlay(true);
    }

    /**
     * Resets the timer to the current time and switches the button to stop_record before
     * configuring the recorder in source, format, encoder, output-file order, then calling prepare
     * and start.
     */
    public void start() {
        try {
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
            record.setText(context.getString(R.string.stop_record));
            text.setText(context.getString(R.string.recording));
            record.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_action_stop), null, null, null);

            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(outputFile);

            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the recorder, resets the timer and shows the reset row, then publishes the path to
     * both maps for the done task and reset to read. If recorder.stop throws, the catch skips the
     * map updates.
     */
    public void stop() {
        try {
            record.setText(context.getString(R.string.play));
            text.setText(context.getString(R.string.play));

            record.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_action_play), null, null, null);
            recorder.stop();
            recorder.release();
            recorder = null;
            chronometer.stop();
            chronometer.setBase(SystemClock.elapsedRealtime());
            resetLayout.setVisibility(View.VISIBLE);

                if (!minor) {
                    QuestionListActivity.imageMap.put(id, outputFile);
                    QuestionListActivity.imageName.put(id, outputFile);
                } else {
                    QuestionListActivity.imageMinorMap.put(id + minorValue, outputFile);
                    QuestionListActivity.imageMinorName.put(id + minorValue, outputFile);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new player from outputFile each time; the completion listener returns the button
     * to the play state through stopPlay(false).
     */
    public void play() {
        try {
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();

            record.setText(context.getString(R.string.stop_play));
            text.setText(context.getString(R.string.playing));
            record.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_action_stop), null, null, null);

            player = new MediaPlayer();
            player.setDataSource(outputFile);
            player.prepare();
            player.start();

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay(false);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no player exists. When back is true the labels are left alone, as the
     * screen is being closed or reset.
     */
    public void stopPlay(boolean back) {
        try {
            if (player != null) {
                if (!back) {
                    record.setText(context.getString(R.string.play));
                    text.setText(context.getString(R.string.play));
                    record.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_action_play), null, null, null);
                }

                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
                chronometer.stop();
                chronometer.setBase(SystemClock.elapsedRealtime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finishes any running recording so its path is stored before submission, then ends
            // playback.
            stop();
            stopPlay(true);

            try {
                if (recorder != null) {
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                }
            } catch (Exception e) {

            }

            // When a monitor-child question exists, its answer is required first; an empty answer
            // shows a toast naming that question and stops the submit.
            if (QuestionHelper.checkIfMonitorChildQuestionExits()) {

                String monitorChildId = QuestionHelper.getMonitorChildId();

                if (!monitorChildId.isEmpty()) {

                    if (ResponseHelper.getAnswer(monitorChildId) == null || ResponseHelper.getAnswer(monitorChildId).isEmpty()) {

                        Question monitorChildQuestion = QuestionHelper.getQuestionById(monitorChildId);

                        if (monitorChildQuestion != null) {
                            Utils.showCenteredToast(activity, context.getString(R.string.select_value) + monitorChildQuestion.getTitle() + "\"");
                            return;
                        }
                    } else {
                        new done().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            } else {
                new done().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    /**
     * Runs on the thread-pool executor; onPreExecute and onPostExecute run on the UI thread around
     * the file conversion.
     */
    private class done extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
            if (activity != null) {
                loading = ProgressDialog.show(activity, "", activity.getString(R.string.submit_response), true);
                loading.show();}
            } catch (Exception e) {}
        }
        @Override
        protected Object doInBackground(Object[] params) {

            // Converts the file at the stored path into the answer string and sets the flag to 1,
            // so a later cancel keeps the path.
            if (answer.isEmpty()) {
                if (!minor) {
                    if (QuestionListActivity.imageMap.get(id) != null) {
                        answer = FileUtils.convertFileToString(QuestionListActivity.imageMap.get(id));
                        QuestionListActivity.mediaRecordingFlag.put(id, 1);
                    }
                } else {
                    if (QuestionListActivity.imageMinorMap.get(id + minorValue) != null) {
                        answer = FileUtils.convertFileToString(QuestionListActivity.imageMinorMap.get(id + minorValue));
                        QuestionListActivity.mediaRecordingFlag.put(id + minorValue, 1);
                    }
                    Utils.logDebugMessage("answer audio", answer);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Closes the dialog before returning the result; the question counts as optional when
            // it is not mandatory.
            if( loading != null && loading.isShowing()) loading.cancel();
            QuestionHelper.returnResult(activity, context, answer, position, !question.isMandatory(),
                    id, QuestionHelper.checkConditionality(question), minorValue, minor);
        }
    }
}
