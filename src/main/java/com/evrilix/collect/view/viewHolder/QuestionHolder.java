package com.evrilix.collect.view.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evrilix.collect.R;

/**
 * ViewHolder of the question in the list.
 */
public class QuestionHolder {

    //region Views
    /**
     * linear Layout of ok  and cancel button.
     */
    @InjectView(R.id.layout_ok_cancel) public LinearLayout linearLayout;

    /**
     * Relative layout of section question.
     */
    @InjectView(R.id.relative_main) public RelativeLayout relativeMain;

    /**
     * Relative layout of views in question.
     */
    @InjectView(R.id.relative) public RelativeLayout relativeLayout;

    /**
     * Relative layout of minor question.
     */
    @InjectView(R.id.relativeLayout1) public RelativeLayout relativeLayoutMinor;

    /**
     * Relative layout of views in minor question.
     */
    @InjectView(R.id.minor_main) public RelativeLayout minorMain;

    /**
     * Text view that shows the question title.
     */
    @InjectView(R.id.textView_que_title) public TextView title;

    /**
     * Text view that shows the question title of section
     */
    @InjectView(R.id.textView_que_title_section) public TextView titleSection;

    /**
     * Text view that shows the radio button "yes"
     */
    @InjectView(R.id.yes) public TextView yes;

    /**
     * Text view that shows the radio button "no"
     */
    @InjectView(R.id.no) public TextView no;

    /**
     * Text View that displays mandatory or not.
     */
    @InjectView(R.id.mandatory) public TextView mandatory;

    /**
     * Question title of minor question.
     */
    @InjectView(R.id.minor_survey_text) public TextView minorSurveyTitle;

    /**
     * Minor question number.
     */
    @InjectView(R.id.textView_que_number_minor) public TextView numberMinor;

    /**
     * Minor question number text.
     */
    @InjectView(R.id.textview_que_number_minor) public TextView qNumberMinor;

    /**
     * Minor question type.
     */
    @InjectView(R.id.textView_que_type_minor) public TextView typeMinor;

    /**
     * Mandatory text of minor question.
     */
    @InjectView(R.id.mandatory_minor) public TextView mandatoryMinor;

    /**
     * Text View that displays the question number.
     */
    @InjectView(R.id.textview_que_number) public TextView qNumber;

    /**
     * Text View that displays the section number in a section.
     */
    @InjectView(R.id.textview_que_number_section) public TextView numberSection;

    /**
     * Text View that displays the section question number.
     */
    @InjectView(R.id.textview_ques_number_section) public TextView qNumberSection;

    /**
     * Text View that displays the section text.
     */
    @InjectView(R.id.section) public TextView section;

    /**
     * Text View that displays the description of the section
     */
    @InjectView(R.id.sectionDescription) public TextView descriptionSection;

    /**
     * Text View that displays the question description.
     */
    @InjectView(R.id.textView_que_description) public TextView description;

    /**
     * Text View that displays which question type to answer.
     */
    @InjectView(R.id.textView_que_input) public TextView input;

    /**
     * Text view that displays question number.
     */
    @InjectView(R.id.textView_que_number) public TextView number;

    /**
     * Button that appears in question in minor section.
     */
    @InjectView(R.id.button) public TextView button;

    /**
     * Linear layout of the main list layout.
     */
    @InjectView(R.id.parent_layout) public LinearLayout parent;

    /**
     * Linear layout of section data.
     */
    @InjectView(R.id.section_main) public LinearLayout sectionMain;

    /**
     * Text view that displays the type for section
     */
    @InjectView(R.id.textView_que_type_section) public TextView sectionType;

    /**
     * Text view that displays type of question.
     */
    @InjectView(R.id.textView_que_type) public TextView type;

    /**
     * Image view of the question image.
     */
    @InjectView(R.id.imageView_que_image) public ImageView image;

    /**
     * Progress bar that appears while loading image.
     */
    @InjectView(R.id.progressBar) public ProgressBar progressBar;
    //endregion

    public QuestionHolder(View view, Context context) {
        // Binds every annotated field from view in one pass, and the fields stay null until this
        // returns. All 30 ids are required, so view must carry the regular, section and minor
        // question views at once. Several ids differ only in letter case, such as
        // textView_que_number and textview_que_number and their minor forms. Each of these binds
        // its own field.
        ButterKnife.inject(this, view);
    }
}
