/*
 * Connects RequesterContactUsFragment to its layout: the constructor finds the phone row, stores
 * it in contactPhone, and sends its clicks to call(), then finds the email row and sends its
 * clicks to sendEmail(). The two View fields keep both rows so that unbind() can later remove
 * their listeners. unbind() clears the fragment reference, the field and both listeners, and it
 * may run only once for each binding.
 */
package com.velvotia.partytap.requester.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvotia.partytap.R;

public class RequesterContactUsFragment_ViewBinding implements Unbinder {
  private RequesterContactUsFragment target;

  private View view7f090246;

  private View view7f090245;

  @UiThread
  public RequesterContactUsFragment_ViewBinding(final RequesterContactUsFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the source has no such view, and the description string names the
    // field and method for the error message.
    view = Utils.findRequiredView(source, R.id.rl_contact_phone, "field 'contactPhone' and method 'call'");
    target.contactPhone = Utils.castView(view, R.id.rl_contact_phone, "field 'contactPhone'", RelativeLayout.class);
    // Kept only so unbind can detach this row's listener.
    view7f090246 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one burst of taps calls call() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.call();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_contact_email, "method 'sendEmail'");
    view7f090245 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendEmail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RequesterContactUsFragment target = this.target;
    // A null target marks this binding as already cleared, so a second unbind fails here rather
    // than on a null view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactPhone = null;

    // The anonymous listeners capture target, so removing them stops the rows from holding the
    // fragment after unbind.
    view7f090246.setOnClickListener(null);
    view7f090246 = null;
    view7f090245.setOnClickListener(null);
    view7f090245 = null;
  }
}
