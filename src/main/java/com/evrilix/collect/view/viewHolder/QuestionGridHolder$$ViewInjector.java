/*
 * Binds the four text views of a grid question row into a QuestionGridHolder: inject looks each
 * one up by resource id in the given source, casts it to TextView and stores it, and reset clears
 * them. The holder's constructor reaches inject through ButterKnife.inject, so the fields are set
 * before the constructor returns.
 */
package com.evrilix.collect.view.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import com.evrilix.collect.R;

public class QuestionGridHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evrilix.collect.view.viewHolder.QuestionGridHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_category, "field 'category'");
    target.category = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textview_que_number, "field 'qNumber'");
    target.qNumber = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_question_title, "field 'title'");
    target.title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_section, "field 'section'");
    target.section = (android.widget.TextView) view;
  }

  public static void reset(com.evrilix.collect.view.viewHolder.QuestionGridHolder target) {
    target.category = null;
    target.qNumber = null;
    target.title = null;
    target.section = null;
  }
}
