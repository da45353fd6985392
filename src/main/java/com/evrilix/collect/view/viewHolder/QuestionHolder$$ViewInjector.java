/*
 * Fills the thirty view fields of a QuestionHolder from one inflated list row, covering the plain
 * question, the section and the minor-question parts of that row. inject resolves each resource id
 * through the finder, casts the result to the field's declared widget type and stores it. reset
 * sets the same thirty fields back to null. Both methods touch every field the holder declares, so
 * a field added to the holder is left unset unless it also gets a line in each method here.
 */
package com.evrilix.collect.view.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import com.evrilix.collect.R;

public class QuestionHolder$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which throws an error naming the quoted field when
   * the id is absent from source. One missing view therefore stops the whole injection and leaves
   * every later field unset. The holder passes its row View as source.
   */
  public static void inject(ButterKnife.Finder finder, final com.evrilix.collect.view.viewHolder.QuestionHolder target, Object source) {
    View view;
    // These casts are not checked at compile time. If the layout puts a different widget at
    // parent_layout, this line throws ClassCastException, and the same holds for every cast below.
    view = finder.findRequiredView(source, R.id.parent_layout, "field 'parent'");
    target.parent = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.relative_main, "field 'relativeMain'");
    target.relativeMain = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.textView_que_title, "field 'title'");
    target.title = (android.widget.TextView) view;
    // textview_que_number here and textView_que_number a few lines down are distinct ids that
    // differ only in the case of one letter. They feed qNumber and number, and both must exist in
    // the row layout.
    view = finder.findRequiredView(source, R.id.textview_que_number, "field 'qNumber'");
    target.qNumber = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textView_que_description, "field 'description'");
    target.description = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textView_que_input, "field 'input'");
    target.input = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textView_que_number, "field 'number'");
    target.number = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.imageView_que_image, "field 'image'");
    target.image = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.textView_que_type, "field 'type'");
    target.type = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.mandatory, "field 'mandatory'");
    target.mandatory = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.mandatory_minor, "field 'mandatoryMinor'");
    target.mandatoryMinor = (android.widget.TextView) view;
    // The view at R.id.button is stored as a TextView, so a Button or any other TextView subclass
    // at that id passes the cast.
    view = finder.findRequiredView(source, R.id.button, "field 'button'");
    target.button = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.section, "field 'section'");
    target.section = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.sectionDescription, "field 'descriptionSection'");
    target.descriptionSection = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.relative, "field 'relativeLayout'");
    target.relativeLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.textView_que_type_section, "field 'sectionType'");
    target.sectionType = (android.widget.TextView) view;
    // numberSection and qNumberSection use textview_que_number_section and
    // textview_ques_number_section. These are two separate ids that differ by one letter.
    view = finder.findRequiredView(source, R.id.textview_que_number_section, "field 'numberSection'");
    target.numberSection = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textview_ques_number_section, "field 'qNumberSection'");
    target.qNumberSection = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textView_que_title_section, "field 'titleSection'");
    target.titleSection = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.layout_ok_cancel, "field 'linearLayout'");
    target.linearLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.section_main, "field 'sectionMain'");
    target.sectionMain = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.yes, "field 'yes'");
    target.yes = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.no, "field 'no'");
    target.no = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.minor_survey_text, "field 'minorSurveyTitle'");
    target.minorSurveyTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.relativeLayout1, "field 'relativeLayoutMinor'");
    target.relativeLayoutMinor = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.minor_main, "field 'minorMain'");
    target.minorMain = (android.widget.RelativeLayout) view;
    // As with the main number fields, textView_que_number_minor and textview_que_number_minor
    // differ only in letter case and bind two different views.
    view = finder.findRequiredView(source, R.id.textView_que_number_minor, "field 'numberMinor'");
    target.numberMinor = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textview_que_number_minor, "field 'qNumberMinor'");
    target.qNumberMinor = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textView_que_type_minor, "field 'typeMinor'");
    target.typeMinor = (android.widget.TextView) view;
  }

  /**
   * Drops every reference that inject took, so the holder no longer keeps the row's views. Any use
   * of a field after this call sees null.
   */
  public static void reset(com.evrilix.collect.view.viewHolder.QuestionHolder target) {
    target.parent = null;
    target.relativeMain = null;
    target.title = null;
    target.qNumber = null;
    target.description = null;
    target.input = null;
    target.number = null;
    target.image = null;
    target.progressBar = null;
    target.type = null;
    target.mandatory = null;
    target.mandatoryMinor = null;
    target.button = null;
    target.section = null;
    target.descriptionSection = null;
    target.relativeLayout = null;
    target.sectionType = null;
    target.numberSection = null;
    target.qNumberSection = null;
    target.titleSection = null;
    target.linearLayout = null;
    target.sectionMain = null;
    target.yes = null;
    target.no = null;
    target.minorSurveyTitle = null;
    target.relativeLayoutMinor = null;
    target.minorMain = null;
    target.numberMinor = null;
    target.qNumberMinor = null;
    target.typeMinor = null;
  }
}
