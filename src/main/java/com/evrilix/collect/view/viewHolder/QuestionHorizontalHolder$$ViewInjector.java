/*
 * Binds the seventeen widgets of the horizontal question page into a QuestionHorizontalHolder.
 * They span the scale, the option list, text and number entry, images, video, a progress bar and a
 * speech button. inject looks up each id in source, casts the view to the field's widget type and
 * assigns it, and reset nulls the same seventeen fields. The holder's constructor triggers inject
 * through ButterKnife.inject with its page View as source.
 */
package com.evrilix.collect.view.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import com.evrilix.collect.R;

public class QuestionHorizontalHolder$$ViewInjector {
  /**
   * Every view is required: findRequiredView throws, with the quoted field name in its message, if
   * an id is missing. The layout used with this holder must therefore contain all seventeen ids,
   * and a failure part way through leaves the later fields unset.
   */
  public static void inject(ButterKnife.Finder finder, final com.evrilix.collect.view.viewHolder.QuestionHorizontalHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView_que_title, "field 'title'");
    target.title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textView_que_description, "field 'description'");
    target.description = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.view_image, "field 'changeImage'");
    target.changeImage = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textView_que_scale_low, "field 'lowBar'");
    target.lowBar = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textView_que_scale_high, "field 'highBar'");
    target.highBar = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textView_que_scale_value, "field 'value'");
    target.value = (android.widget.TextView) view;
    // The casts from here on are to specific widget classes (SeekBar, ListView, EditText,
    // ImageButton, VideoView). A layout that places another widget type at one of these ids fails
    // with ClassCastException at injection time, not when the field is first used.
    view = finder.findRequiredView(source, R.id.seekBar_que_scale_select, "field 'seekBar'");
    target.seekBar = (android.widget.SeekBar) view;
    view = finder.findRequiredView(source, R.id.listView_que_mcq_optionList, "field 'options'");
    target.options = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.editText_que_input, "field 'input'");
    target.input = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.editText_que_number, "field 'inputNumber'");
    target.inputNumber = (android.widget.EditText) view;
    // image and imageQuestion are two separate ImageViews, bound from imageView_media_question
    // here and from imageView_que_image at the end.
    view = finder.findRequiredView(source, R.id.imageView_media_question, "field 'image'");
    target.image = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.merge_layout_scale, "field 'scale'");
    target.scale = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.speak_button, "field 'speech'");
    target.speech = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
    target.videoView = (android.widget.VideoView) view;
    view = finder.findRequiredView(source, R.id.view_video, "field 'video'");
    target.video = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.imageView_que_image, "field 'imageQuestion'");
    target.imageQuestion = (android.widget.ImageView) view;
  }

  /**
   * Clears all seventeen references so the holder stops pointing at the page's views. Callers must
   * not read the fields after this.
   */
  public static void reset(com.evrilix.collect.view.viewHolder.QuestionHorizontalHolder target) {
    target.title = null;
    target.description = null;
    target.changeImage = null;
    target.lowBar = null;
    target.highBar = null;
    target.value = null;
    target.seekBar = null;
    target.options = null;
    target.input = null;
    target.inputNumber = null;
    target.image = null;
    target.scale = null;
    target.speech = null;
    target.videoView = null;
    target.video = null;
    target.progressBar = null;
    target.imageQuestion = null;
  }
}
