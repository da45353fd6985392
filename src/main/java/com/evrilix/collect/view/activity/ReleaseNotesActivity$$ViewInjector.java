package com.evrilix.collect.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrilix.collect.R;

public class ReleaseNotesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ReleaseNotesActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_version, "field 'version'");
    target.version = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_copyright, "field 'copyright'");
    target.copyright = (TextView) view;
  }

  public static void reset(ReleaseNotesActivity target) {
    target.title = null;
    target.version = null;
    target.copyright = null;
  }
}
