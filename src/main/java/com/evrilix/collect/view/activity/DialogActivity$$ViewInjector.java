/*
 * Binds the message and done text views of a DialogActivity through ButterKnife. inject requires
 * both ids to exist in the source, and reset sets both fields back to null.
 */
package com.evrilix.collect.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrilix.collect.R;

public class DialogActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.evrilix.collect.view.activity.DialogActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_title, "field 'message'");
    target.message = (TextView) view;
    view = finder.findRequiredView(source, R.id.ok, "field 'done'");
    target.done = (TextView) view;
  }

  public static void reset(com.evrilix.collect.view.activity.DialogActivity target) {
    target.message = null;
    target.done = null;
  }
}
