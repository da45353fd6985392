/*
 * Fills the ten views of a section row into a SectionHolder. inject resolves each resource id from
 * source, casts the view and stores it in the matching field, and reset sets all ten back to null.
 */
package com.evrilix.collect.view.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import com.evrilix.collect.R;

public class SectionHolder$$ViewInjector {
  /**
   * A missing id makes findRequiredView throw with the quoted field name, so injection stops at
   * that line and the remaining fields stay unset.
   */
  public static void inject(ButterKnife.Finder finder, final com.evrilix.collect.view.viewHolder.SectionHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.section, "field 'section'");
    target.section = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.sectionDescription, "field 'description'");
    target.description = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.relative, "field 'relativeLayout'");
    target.relativeLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.textView_que_type, "field 'type'");
    target.type = (android.widget.TextView) view;
    // textView_que_number and textview_que_number differ only in letter case. They are separate
    // ids feeding number and qNumber, so the section layout needs both.
    view = finder.findRequiredView(source, R.id.textView_que_number, "field 'number'");
    target.number = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textview_que_number, "field 'qNumber'");
    target.qNumber = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.textView_que_title, "field 'title'");
    target.title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.layout_ok_cancel, "field 'linearLayout'");
    target.linearLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.yes, "field 'yes'");
    target.yes = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.no, "field 'no'");
    target.no = (android.widget.TextView) view;
  }

  /**
   * Reverses inject field by field, leaving no view reference in the holder.
   */
  public static void reset(com.evrilix.collect.view.viewHolder.SectionHolder target) {
    target.section = null;
    target.description = null;
    target.relativeLayout = null;
    target.type = null;
    target.number = null;
    target.qNumber = null;
    target.title = null;
    target.linearLayout = null;
    target.yes = null;
    target.no = null;
  }
}
