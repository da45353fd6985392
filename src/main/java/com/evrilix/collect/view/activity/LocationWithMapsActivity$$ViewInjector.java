/*
 * Binds the five views of LocationWithMapsActivity by id and clears them again. inject looks up
 * each id in source through the finder, which throws with the quoted field name when a view is
 * missing, and casts each view to its field's type. reset sets the same five fields back to null.
 */
package com.evrilix.collect.view.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrilix.collect.R;

public class LocationWithMapsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LocationWithMapsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = (AutoCompleteTextView) view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = (TextView) view;
    view = finder.findRequiredView(source, R.id.close, "field 'close'");
    target.close = (TextView) view;
    view = finder.findRequiredView(source, R.id.location, "field 'location'");
    target.location = (TextView) view;
    view = finder.findRequiredView(source, R.id.done, "field 'done'");
    target.done = (TextView) view;
  }

  public static void reset(LocationWithMapsActivity target) {
    target.search = null;
    target.back = null;
    target.close = null;
    target.location = null;
    target.done = null;
  }
}
