/*
 * Binds the profile layout's views to eighteen fields of a ProfileFrag and wires three click
 * handlers; reset later clears those same fields. inject looks up each view id in source through
 * the Finder, casts the view to the field's widget type and stores it on target. reset sets each
 * of those fields back to null. inject must run before any code reads the fields, and reset is the
 * counterpart that releases them.
 */
package com.evrilix.collect.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evrilix.collect.R;

public class ProfileFrag$$ViewInjector {
  /**
   * Every lookup is required, so a missing id makes findRequiredView fail with the quoted
   * description, and the fields after it stay unset. source is whatever the Finder knows how to
   * search, such as a root view.
   */
  public static void inject(ButterKnife.Finder finder, final ProfileFrag target, Object source) {
    View view;
    // This view is both the image field and the click target, so the listener goes onto the
    // instance that was just stored.
    view = finder.findRequiredView(source, R.id.imageView_profile_image, "field 'image' and method 'editImage'");
    target.image = (ImageView) view;
    // The anonymous listener captures target, which is why the parameter is final; the clicked
    // view argument is ignored.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.editImage();
        }
      });
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = (TextView) view;
    view = finder.findRequiredView(source, R.id.online_response, "field 'online'");
    target.online = (TextView) view;
    view = finder.findRequiredView(source, R.id.offline_response, "field 'offline'");
    target.offline = (TextView) view;
    view = finder.findRequiredView(source, R.id.flag_response, "field 'flagged'");
    target.flagged = (TextView) view;
    view = finder.findRequiredView(source, R.id.draft_responses, "field 'draftResponse'");
    target.draftResponse = (TextView) view;
    // sync and syncCancel follow the same pattern: store the field, then forward clicks to a
    // no-argument method on target.
    view = finder.findRequiredView(source, R.id.sync, "field 'sync' and method 'syncOnline'");
    target.sync = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.syncOnline();
        }
      });
    view = finder.findRequiredView(source, R.id.sync_notify, "field 'syncNotifyLayout'");
    target.syncNotifyLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.sync_response, "field 'syncResponse'");
    target.syncResponse = (TextView) view;
    view = finder.findRequiredView(source, R.id.sync_count, "field 'syncCount'");
    target.syncCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.sync_cancel, "field 'syncCancel' and method 'syncCancel'");
    target.syncCancel = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.syncCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.offline_count, "field 'offlineCount'");
    target.offlineCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.online_count, "field 'onlineCount'");
    target.onlineCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.draft_count, "field 'draftCount'");
    target.draftCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.flag_count, "field 'flagCount'");
    target.flagCount = (TextView) view;
    // Each cast must match the widget type in the layout, or it fails at runtime with
    // ClassCastException.
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollLayout'");
    target.scrollLayout = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.speed, "field 'speed'");
    target.speed = (TextView) view;
  }

  /**
   * Nulls every field that inject set, but the click listeners stay on the views themselves,
   * because nothing here detaches them.
   */
  public static void reset(ProfileFrag target) {
    target.image = null;
    target.name = null;
    target.username = null;
    target.online = null;
    target.offline = null;
    target.flagged = null;
    target.draftResponse = null;
    target.sync = null;
    target.syncNotifyLayout = null;
    target.syncResponse = null;
    target.syncCount = null;
    target.syncCancel = null;
    target.offlineCount = null;
    target.onlineCount = null;
    target.draftCount = null;
    target.flagCount = null;
    target.scrollLayout = null;
    target.speed = null;
  }
}
