/*
 * Static screen with no arguments, state or listeners, only the inflated layout.
 */
package com.velvotia.partytap.requester.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvotia.partytap.R;

/**
 * Shows the requester's cancellation policy from a fixed layout.
 */
public class RequesterCancellationPolicy extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so a new view is built each time the fragment's view is
        // created.
        return inflater.inflate(R.layout.fragment_requester_cancellation_policy, null);
    }
}
