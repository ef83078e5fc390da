/*
 * Connects TermsAndConditionsFragment's TextView field to the inflated view when constructed and
 * nulls it again on unbind. ButterKnife.bind creates this object, and the returned instance is the
 * fragment's Unbinder.
 */
package com.velvotia.partytap.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvotia.partytap.R;

public class TermsAndConditionsFragment_ViewBinding implements Unbinder {
  private TermsAndConditionsFragment target;

  @UiThread
  public TermsAndConditionsFragment_ViewBinding(TermsAndConditionsFragment target, View source) {
    this.target = target;

    target.tvTermsAndConditions = Utils.findRequiredViewAsType(source, R.id.tv_terms_and_conditions, "field 'tvTermsAndConditions'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TermsAndConditionsFragment target = this.target;
    // A second unbind call fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTermsAndConditions = null;
  }
}
