/*
 * Connects CancellationActivity's cancel button to cancelButtonClicked and removes that link on
 * unbind. The one-argument constructor searches the activity's whole decor view, so it must run
 * after setContentView, and Utils.findRequiredView fails at bind time if the layout has no
 * cancel_button.
 */
package com.velvotia.partytap.requester.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvotia.partytap.R;

public class CancellationActivity_ViewBinding implements Unbinder {
  private CancellationActivity target;

  private View view2131296418;

  @UiThread
  public CancellationActivity_ViewBinding(CancellationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CancellationActivity_ViewBinding(final CancellationActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'cancelButtonClicked'");
    view2131296418 = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has handled, so a
    // double tap opens only one confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296418.setOnClickListener(null);
    view2131296418 = null;
  }
}
