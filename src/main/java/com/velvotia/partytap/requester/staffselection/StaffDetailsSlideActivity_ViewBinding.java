/*
 * Butter Knife binding for StaffDetailsSlideActivity. The constructor finds the pager, progress
 * text and progress bar by id, assigns them into the activity's fields, and wires the cancel and
 * back buttons to cancelClicked and backClicked. unbind reverses this once, nulling those fields
 * and click listeners.
 */
package com.velvotia.partytap.requester.staffselection;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvotia.partytap.R;
import com.velvotia.partytap.requester.staffselection.viewpager.CustomViewPager;

public class StaffDetailsSlideActivity_ViewBinding implements Unbinder {
  private StaffDetailsSlideActivity target;

  private View cancelButton;

  private View backButton;

  @UiThread
  public StaffDetailsSlideActivity_ViewBinding(StaffDetailsSlideActivity target) {
    // The one-argument form looks up views from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StaffDetailsSlideActivity_ViewBinding(final StaffDetailsSlideActivity target,
      View source) {
    this.target = target;

    View view;
    // The required lookups throw an exception naming the field or method when an id is missing,
    // rather than leaving the field null.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", CustomViewPager.class);
    target.tvProcess = Utils.findRequiredViewAsType(source, R.id.tv_process_indicator, "field 'tvProcess'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'cancelClicked'");
    cancelButton = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has
    // settled, so a fast double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'backClicked'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.backClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StaffDetailsSlideActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tvProcess = null;
    target.progressBar = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
  }
}
