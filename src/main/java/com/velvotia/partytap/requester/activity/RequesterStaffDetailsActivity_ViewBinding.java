/*
 * Binds the staff-detail screen's views to fields of RequesterStaffDetailsActivity and later
 * releases them. One constructor looks up each required view by id under a source view and assigns
 * it to the matching activity field. unbind clears every such field and the stored target. A
 * binding must be created after the activity's layout is set, because all lookups happen at once
 * in the constructor, and unbind may run only once per binding.
 */
package com.velvotia.partytap.requester.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvotia.partytap.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RequesterStaffDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the binding as already cleared.
   */
  private RequesterStaffDetailsActivity target;

  @UiThread
  public RequesterStaffDetailsActivity_ViewBinding(RequesterStaffDetailsActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RequesterStaffDetailsActivity_ViewBinding(RequesterStaffDetailsActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the given class;
    // the quoted field text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.providerTitleName = Utils.findRequiredViewAsType(source, R.id.toolbar_staff_name, "field 'providerTitleName'", TextView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.provider_details_profile_image, "field 'profileImage'", CircleImageView.class);
    target.providerDetailsName = Utils.findRequiredViewAsType(source, R.id.provider_details_name, "field 'providerDetailsName'", TextView.class);
    target.jobPosition = Utils.findRequiredViewAsType(source, R.id.provider_details_job_position, "field 'jobPosition'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.provider_details_rating, "field 'ratingBar'", RatingBar.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.tv_rating, "field 'rating'", TextView.class);
    target.bio = Utils.findRequiredViewAsType(source, R.id.provider_details_bio, "field 'bio'", TextView.class);
    target.website = Utils.findRequiredViewAsType(source, R.id.provider_details_web_image, "field 'website'", ImageView.class);
    target.insta = Utils.findRequiredViewAsType(source, R.id.provider_details_instagram_image, "field 'insta'", ImageView.class);
    target.call = Utils.findRequiredViewAsType(source, R.id.provider_details_call_image, "field 'call'", ImageView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.provider_details_message_image, "field 'message'", ImageView.class);
    target.remove = Utils.findRequiredViewAsType(source, R.id.provider_details_remove_button, "field 'remove'", Button.class);
    target.replace = Utils.findRequiredViewAsType(source, R.id.provider_details_replace_button, "field 'replace'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local and nulling the field before clearing views makes a second unbind call
    // throw instead of clearing twice.
    RequesterStaffDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views after teardown.
    target.toolbar = null;
    target.providerTitleName = null;
    target.profileImage = null;
    target.providerDetailsName = null;
    target.jobPosition = null;
    target.ratingBar = null;
    target.rating = null;
    target.bio = null;
    target.website = null;
    target.insta = null;
    target.call = null;
    target.message = null;
    target.remove = null;
    target.replace = null;
  }
}
