/*
 * Binds the four views of a survey list item into a SurveyHolder and clears them again in reset.
 * The SurveyHolder constructor sets typefaces on surveyTitle, date and queCount right after
 * ButterKnife.inject, so inject must have assigned them first. A missing id makes findRequiredView
 * throw before any typeface is set.
 */
package com.evrilix.collect.view.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import com.evrilix.collect.R;

public class SurveyHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evrilix.collect.view.viewHolder.SurveyHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_updated, "field 'date'");
    target.date = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textView_Survey_List_Item_surveyTitle, "field 'surveyTitle'");
    target.surveyTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textView_Survey_List_Item_QueCount, "field 'queCount'");
    target.queCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.layout_survey_item, "field 'layout'");
    target.layout = (android.widget.LinearLayout) view;
  }

  public static void reset(com.evrilix.collect.view.viewHolder.SurveyHolder target) {
    target.date = null;
    target.surveyTitle = null;
    target.queCount = null;
    target.layout = null;
  }
}
