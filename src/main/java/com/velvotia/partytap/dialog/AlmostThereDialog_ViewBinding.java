/*
 * Connects the dialog's OK button to its okClicked handler and later detaches it; the button is
 * kept in a field so unbind can clear its listener.
 */
package com.velvotia.partytap.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvotia.partytap.R;

public class AlmostThereDialog_ViewBinding implements Unbinder {
  private AlmostThereDialog target;

  private View view2131296389;

  @UiThread
  public AlmostThereDialog_ViewBinding(final AlmostThereDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'okClicked'");
    view2131296389 = view;
    // The debounced listener suppresses rapid repeat taps, so one double tap does not call
    // okClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlmostThereDialog target = this.target;
    // A second unbind finds target null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener drops the captured target, so the view no longer keeps the dialog
    // reachable.
    view2131296389.setOnClickListener(null);
    view2131296389 = null;


  }
}
