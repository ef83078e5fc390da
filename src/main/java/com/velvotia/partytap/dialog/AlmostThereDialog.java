/*
 * Confirmation dialog built from a fixed layout whose OK button simply dismisses it. Every way of
 * closing passes through onDismiss, which then calls the optional listener so the caller can move
 * on.
 */
package com.velvotia.partytap.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvotia.partytap.R;

/**
 * Tells the requester the booking was sent. However it closes (OK, back, outside tap) the
 * dismiss listener runs once.
 */
public class AlmostThereDialog extends DialogFragment {

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Held only by this instance and never saved, so a recreated dialog has no listener until it
     * is set again; null means nobody is told.
     */
    private OnDismissListener onDismissListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_almost_there, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.btn_ok)
    void okClicked() {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The framework's own dismissal work runs first, so the dialog is already closing when the
        // caller reacts.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
