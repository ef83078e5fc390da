/*
 * Non-cancelable loading dialog using the fragment_loading layout. getInstance stores the title in
 * the argument bundle, which is kept when the fragment is recreated, and onCreateDialog reads it
 * back.
 */
package com.velvotia.partytap.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.velvotia.partytap.R;

public class LoadingDialogFragment extends DialogFragment {

    /**
     * Use this factory rather than the constructor so the arguments bundle exists when the dialog
     * is built.
     */
    public static LoadingDialogFragment getInstance(String title) {
        LoadingDialogFragment loadingFragment = new LoadingDialogFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        loadingFragment.setArguments(args);

        return loadingFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The default Loading applies only when the key is absent, and getArguments itself must
        // not be null.
        String title = getArguments().getString("title", "Loading");

        AlertDialog.Builder loadingBuilder = new AlertDialog.Builder(getContext());

        loadingBuilder.setTitle(title);
        loadingBuilder.setView(R.layout.fragment_loading);
        // Back presses and outside taps cannot close it, so the caller has to dismiss it when the
        // work ends.
        loadingBuilder.setCancelable(false);

        return loadingBuilder.create();
    }
}
