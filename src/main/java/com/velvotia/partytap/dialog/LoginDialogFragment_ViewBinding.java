/*
 * Wires the login dialog's views: two views are stored into the fragment's fields and six get
 * click listeners that call its handlers, the terms text being both. Each clickable view is also
 * kept in a field here so unbind can remove its listener, and unbind clears the fragment's fields,
 * leaving the fragment with no references to the destroyed layout.
 */
package com.velvotia.partytap.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvotia.partytap.R;

public class LoginDialogFragment_ViewBinding implements Unbinder {
  private LoginDialogFragment target;

  private View view2131297062;

  private View view2131296395;

  private View view2131296394;

  private View view2131296390;

  private View view2131296663;

  private View view2131296391;

  @UiThread
  public LoginDialogFragment_ViewBinding(final LoginDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the inflated layout, naming the field and
    // method in its message; castView then checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_terms_and_conditions, "field 'termsAndConditions' and method 'termsAndConditionsClicked'");
    target.termsAndConditions = Utils.castView(view, R.id.tv_terms_and_conditions, "field 'termsAndConditions'", TextView.class);
    view2131297062 = view;
    // The anonymous listener captures target, so it keeps the fragment reachable until unbind
    // clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.termsAndConditionsClicked();
      }
    });
    // Bound as a field only; it has no click handler.
    target.testContainer = Utils.findRequiredViewAsType(source, R.id.test_container, "field 'testContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_test_mode, "method 'onTestModeClicked'");
    view2131296395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestModeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign_up, "method 'onSignUpClicked'");
    view2131296394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_email, "method 'emailLogin'");
    view2131296390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emailLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_sign_up, "method 'signUpClicked'");
    view2131296663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_lets_party, "method 'letsPartyClicked'");
    view2131296391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.letsPartyClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginDialogFragment target = this.target;
    // A second unbind finds target null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here the fragment's bound fields are null, so code touching them after onDestroyView
    // would hit a NullPointerException.
    target.termsAndConditions = null;
    target.testContainer = null;

    // Each listener is removed before its field is dropped, so the views no longer reference the
    // fragment.
    view2131297062.setOnClickListener(null);
    view2131297062 = null;
    view2131296395.setOnClickListener(null);
    view2131296395 = null;
    view2131296394.setOnClickListener(null);
    view2131296394 = null;
    view2131296390.setOnClickListener(null);
    view2131296390 = null;
    view2131296663.setOnClickListener(null);
    view2131296663 = null;
    view2131296391.setOnClickListener(null);
    view2131296391 = null;


  }
}
