/*
 * Binds the contact rows with ButterKnife and turns each tap into an outgoing intent: a dial
 * request for the phone row, and a chooser of mail apps for the e-mail row.
 */
package com.velvotia.partytap.requester.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velvotia.partytap.R;
import com.velvotia.partytap.util.Util;

/**
 * Contact page: the phone row opens the dialer, the e-mail row a mail app, both addressed to
 * support.
 */
public class RequesterContactUsFragment extends Fragment {

    private static final String CONTACT_PHONE = "+18135550100";
    private static final String CONTACT_EMAIL = "support@partytap.example";

    private Unbinder unbinder;

    @BindView(R.id.rl_contact_phone) RelativeLayout contactPhone;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_requester_contact_us, null);
        // The returned Unbinder is kept so onDestroyView can release the bound views, since the
        // fragment can outlive its view.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.rl_contact_phone)
    void call() {
        Util.startDialActivity(getContext(), CONTACT_PHONE);
    }

    @OnClick(R.id.rl_contact_email)
    void sendEmail() {
        // SENDTO with a mailto: Uri limits the answers to mail apps. The subject is filled in, and
        // the chooser lets the user pick an app each time.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + CONTACT_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, "PartyTap");
        startActivity(Intent.createChooser(intent, "Contact us"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bindings are cleared each time the view is torn down; onCreateView binds again for the
        // next view.
        unbinder.unbind();
    }
}
