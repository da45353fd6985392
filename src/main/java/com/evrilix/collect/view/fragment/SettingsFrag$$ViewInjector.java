/*
 * Binds twelve views from the SettingsFrag layout to that fragment's package-visible fields, and
 * clears them again. inject looks up each id in source through ButterKnife's Finder and casts the
 * view to its field's type. reset sets the same fields to null, so it belongs after the fragment's
 * views are gone and before inject runs again.
 */
package com.evrilix.collect.view.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrilix.collect.R;

public class SettingsFrag$$ViewInjector {
  /**
   * Each lookup is required: if source has no view with the id, the Finder fails with the quoted
   * description naming the field. A view of another class fails the cast, so layout ids and field
   * types must change together.
   */
  public static void inject(ButterKnife.Finder finder, final SettingsFrag target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.logout, "field 'logout'");
    target.logout = (TextView) view;
    view = finder.findRequiredView(source, R.id.update_application, "field 'updateApplication'");
    target.updateApplication = (TextView) view;
    view = finder.findRequiredView(source, R.id.release, "field 'release'");
    target.release = (TextView) view;
    view = finder.findRequiredView(source, R.id.analyze, "field 'analyze'");
    target.analyze = (TextView) view;
    view = finder.findRequiredView(source, R.id.faq, "field 'faq'");
    target.faq = (TextView) view;
    view = finder.findRequiredView(source, R.id.contact, "field 'contact'");
    target.contact = (TextView) view;
    view = finder.findRequiredView(source, R.id.relative_layout_contact, "field 'contactLayout'");
    // This is the one view in the set cast to RelativeLayout rather than TextView.
    target.contactLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.language, "field 'changeLanguage'");
    target.changeLanguage = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_version, "field 'version'");
    target.version = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_copyright, "field 'copyright'");
    target.copyright = (TextView) view;
    view = finder.findRequiredView(source, R.id.orientation, "field 'orientation'");
    target.orientation = (TextView) view;
    view = finder.findRequiredView(source, R.id.rate, "field 'rate'");
    target.rate = (TextView) view;
  }

  /**
   * Drops every reference that inject set, so the fragment holds no views after its layout is
   * released.
   */
  public static void reset(SettingsFrag target) {
    target.logout = null;
    target.updateApplication = null;
    target.release = null;
    target.analyze = null;
    target.faq = null;
    target.contact = null;
    target.contactLayout = null;
    target.changeLanguage = null;
    target.version = null;
    target.copyright = null;
    target.orientation = null;
    target.rate = null;
  }
}
