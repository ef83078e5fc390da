/*
 * Connects StaffSelectionFragment's nextButton and gridView to views in the source layout, failing
 * if either is missing or of the wrong type. unbind() clears both fields and drops the fragment
 * reference. A second call to unbind() throws because that reference is already null.
 */
package com.velvotia.partytap.requester.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvotia.partytap.R;

public class StaffSelectionFragment_ViewBinding implements Unbinder {
  private StaffSelectionFragment target;

  @UiThread
  public StaffSelectionFragment_ViewBinding(StaffSelectionFragment target, View source) {
    this.target = target;

    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButton'", Button.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StaffSelectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextButton = null;
    target.gridView = null;
  }
}
