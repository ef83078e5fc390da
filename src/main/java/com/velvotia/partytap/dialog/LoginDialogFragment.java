/*
 * Full-screen, transparent dialog that is the entry point for signing in: it offers email login,
 * requester and provider sign-up, the terms screen, leaving test mode, and closing itself.
 * onCreateView inflates and binds views before filling them, onStart sizes and styles the window,
 * and onDestroyView releases the bindings. Each button handler only starts an activity or
 * dismisses, so the dialog holds no login state.
 */
package com.velvotia.partytap.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velvotia.partytap.R;
import com.velvotia.partytap.activity.LoginActivity;
import com.velvotia.partytap.activity.SplashActivity;
import com.velvotia.partytap.activity.TermsActivity;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.provider.registration.ProviderRegisterActivity;
import com.velvotia.partytap.requester.registration.RequesterRegistrationActivity;

public class LoginDialogFragment extends DialogFragment {

    public static LoginDialogFragment newInstance() {
        return new LoginDialogFragment();
    }

    @BindView(R.id.tv_terms_and_conditions) TextView termsAndConditions;
    @BindView(R.id.test_container) LinearLayout testContainer;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_dialog_fragment, container, false);
        // Binding must come before the next lines, which read the bound views; the returned
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        final String termsText = getString(R.string.terms_and_condtions_label);
        // The label resource holds HTML markup, so it is rendered as styled text rather than shown
        // raw.
        termsAndConditions.setText(Html.fromHtml(termsText));

        boolean testMode = Server.isTestMode(getContext());
        // Test controls appear only in test mode; GONE also removes their space from the layout.
        testContainer.setVisibility(testMode ? View.VISIBLE : View.GONE);


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is used without a dialog, so the window is
        // styled only when one exists.
        if (dialog != null) {
            dialog.getWindow().setWindowAnimations(R.style.LoginDialogAnimation);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // A transparent background lets the layout's own background fill the full-screen
            // window instead of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases bound views and click listeners; afterwards termsAndConditions and
        // testContainer are null.
        unbinder.unbind();
    }

    @OnClick(R.id.btn_test_mode)
    public void onTestModeClicked() {
        // Turns test mode off, relaunches the splash screen and finishes the host activity so the
        // app starts over in normal mode; the fragment must be attached, since getActivity is
        // used.
        Server.setTestMode(getContext(), false);
        startActivity(new Intent(getActivity(), SplashActivity.class));
        getActivity().finish();
    }

    @OnClick(R.id.btn_sign_up)
    public void onSignUpClicked() {
        Intent intent = new Intent(getActivity(), RequesterRegistrationActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_email)
    public void emailLogin() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @OnClick(R.id.ly_sign_up)
    public void signUpClicked() {
        startActivity(new Intent(getActivity(), ProviderRegisterActivity.class));
    }


    @OnClick(R.id.tv_terms_and_conditions)
    public void termsAndConditionsClicked() {
        startActivity(new Intent(getActivity(), TermsActivity.class));
    }

    @OnClick(R.id.btn_lets_party)
    public void letsPartyClicked() {
        dismiss();
    }
}
