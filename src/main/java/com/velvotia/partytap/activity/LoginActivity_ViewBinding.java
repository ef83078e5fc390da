/*
 * Connects LoginActivity to its layout. The constructor looks up the two text inputs and the terms
 * link, stores them in the activity's fields, and attaches click handlers that pass five views'
 * clicks on to the activity's methods. The views that carry handlers are kept in this object's own
 * fields so unbind can detach them later. unbind reverses this work and can run only once per
 * binding.
 */
package com.velvotia.partytap.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvotia.partytap.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view7f090325;

  private View view7f090192;

  private View view7f090190;

  private View view7f090197;

  private View view7f09003e;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // With no root given, the window's decor view is the search root, so any view in the
    // activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the quoted field when the id is missing
    // from the layout or the view has the wrong type, so a layout change fails at bind time rather
    // than leaving a null field to fail later.
    target.loginUsername = Utils.findRequiredViewAsType(source, R.id.login_username, "field 'loginUsername'", EditText.class);
    target.loginPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'loginPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_tc_link, "field 'termsConditions' and method 'termsConditionsClicked'");
    target.termsConditions = Utils.castView(view, R.id.tv_tc_link, "field 'termsConditions'", TextView.class);
    // The terms link is both a bound field and a click target, so it is looked up once and reused
    // for both.
    view7f090325 = view;
    // Debouncing listeners drop a repeat click that arrives before the previous one has been
    // dispatched, so a double tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.termsConditionsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_sign_in, "method 'loginClick'");
    view7f090192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_forgot_password, "method 'forgotPasswordClick'");
    view7f090190 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_sign_up, "method 'signUpClicked'");
    view7f090197 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "method 'backButton'");
    view7f09003e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // target also marks whether the binding is live. It is cleared first, so a second unbind call
    // fails here instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginUsername = null;
    target.loginPassword = null;
    target.termsConditions = null;

    // Removing the listeners drops the anonymous handlers, which hold the activity, so these views
    // no longer keep it reachable.
    view7f090325.setOnClickListener(null);
    view7f090325 = null;
    view7f090192.setOnClickListener(null);
    view7f090192 = null;
    view7f090190.setOnClickListener(null);
    view7f090190 = null;
    view7f090197.setOnClickListener(null);
    view7f090197 = null;
    view7f09003e.setOnClickListener(null);
    view7f09003e = null;
  }
}
