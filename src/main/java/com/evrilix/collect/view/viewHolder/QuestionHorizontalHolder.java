package com.evrilix.collect.view.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evrilix.collect.R;

/**
 * ViewHolder of the question in the Horizontal view.
 */
public class QuestionHorizontalHolder {

    //region Views
    /**
     * Relative layout of the scale views.
     */
    @InjectView(R.id.merge_layout_scale) public RelativeLayout scale;

    /**
     * Text view that displays the question title.
     */
    @InjectView(R.id.textView_que_title) public TextView title;

    /**
     * Text view that displays the question description.
     */
    @InjectView(R.id.textView_que_description) public TextView description;

    /**
     * Text view for viewing the image.
     */
    @InjectView(R.id.view_image) public TextView changeImage;

    /**
     * Text view for viewing the video.
     */
    @InjectView(R.id.view_video) public TextView video;

    /**
     * Text view that displays the low bar of seek bar.
     */
    @InjectView(R.id.textView_que_scale_low) public TextView lowBar;

    /**
     * Text view that displays the high bar of seek bar.
     */
    @InjectView(R.id.textView_que_scale_high) public TextView highBar;

    /**
     * Text view that display the current value of the seek bar.
     */
    @InjectView(R.id.textView_que_scale_value) public TextView value;

    /**
     * Seek bar for the scale option.
     */
    @InjectView(R.id.seekBar_que_scale_select) public SeekBar seekBar;

    /**
     * List view for showing the options.
     */
    @InjectView(R.id.listView_que_mcq_optionList) public ListView options;

    /**
     * Edit text to write the answer down.
     */
    @InjectView(R.id.editText_que_input) public EditText input;

    /**
     * Edit text to write the answer down in number.
     */
    @InjectView(R.id.editText_que_number) public EditText inputNumber;

    /**
     * Image view for loading the image.
     */
    @InjectView(R.id.imageView_media_question) public ImageView image;

    /**
     * Image View for question image.
     */
    @InjectView(R.id.imageView_que_image) public ImageView imageQuestion;

    /**
     * Image button for speech
     */
    @InjectView(R.id.speak_button) public ImageButton speech;

    /**
     * Video view for playing video.
     */
    @InjectView(R.id.videoView) public VideoView videoView;

    /**
     * Progress bar while loading image.
     */
    @InjectView(R.id.progressBar) public ProgressBar progressBar;
    //endregion

    public QuestionHorizontalHolder(View view, Context context) {
        // Fills all 17 fields from view, and they stay null before this returns. Any id absent
        // from view makes the call throw, and so does a widget whose type differs from its field.
        // The seek bar, its low, high and value labels, and the scale container are bound whatever
        // the question type.
        ButterKnife.inject(this, view);
    }
}
