/*
 * Butter Knife binding for BucketWidget: the constructor looks up the count text and background
 * image in the source view and assigns them to the target's fields, and unbind clears them again.
 * Binding and unbinding run on the UI thread, and a second unbind fails.
 */
package com.velvotia.partytap.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvotia.partytap.R;

import de.hdodenhof.circleimageview.CircleImageView;

// Generated code from Butter Knife. Do not modify!
public class BucketWidget_ViewBinding implements Unbinder {
  private BucketWidget target;

  @UiThread
  public BucketWidget_ViewBinding(BucketWidget target) {
    this(target, target);
  }

  @UiThread
  public BucketWidget_ViewBinding(BucketWidget target, View source) {
    this.target = target;

    target.tvCounter = Utils.findRequiredViewAsType(source, R.id.count_text, "field 'tvCounter'", TextView.class);
    target.bgImage = Utils.findRequiredViewAsType(source, R.id.count_bg_image, "field 'bgImage'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BucketWidget target = this.target;
    // Clearing target right after this check makes unbind work only once: a repeated call finds
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCounter = null;
    target.bgImage = null;
  }
}
