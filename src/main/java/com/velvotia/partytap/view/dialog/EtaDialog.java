/*
 * Lets the user pick an ETA in whole minutes, capped by the time left until a future moment.
 * Callers set that moment, a starting value and a listener before the dialog is shown.
 * onCreateDialog applies these to the counter, and OK passes the chosen count to the listener.
 */
package com.velvotia.partytap.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.velvotia.partytap.R;
import com.velvotia.partytap.dynamic.widget.view.CountView;

public class EtaDialog extends DialogFragment {
    private CountView countView;
    private OnEtaSelectedListener listener;
    /**
     * Measured in milliseconds from when setMaxTimeInFuture was called, not from when the dialog
     * opens.
     */
    private long countDownTime;
    private int eta;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Set Your ETA");

        View view = LayoutInflater.from(getContext()).inflate(R.layout.eta_dialog_view, null);
        this.countView = (CountView) view.findViewById(R.id.count_view);

        countView.setIncrement(1);
        countView.setMin(0);
        // The bounds use countDownTime as it stands now, so setMaxTimeInFuture must run before the
        // dialog is created to have any effect.
        updateCountViewBounds();
        countView.setCount(eta);

        builder.setView(view);
        builder.setPositiveButton("OK", (dialog, which) -> listener.onEtaSelected(countView.getCount()));
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        return builder.create();
    }


    public void setMaxTimeInFuture(long futureTime)
    {
        countDownTime = (futureTime - System.currentTimeMillis());
        // A moment already in the past gives 0, which caps the counter at zero minutes.
        if(countDownTime < 0) countDownTime = 0;

    }

    private void updateCountViewBounds()
    {
        // Integer division drops partial minutes, so 150000 ms left gives a maximum of 2.
        int minutesAvailable = (int) (countDownTime / 60000L);
        countView.setMax(minutesAvailable);
        if(countView.getCount() > minutesAvailable) countView.setCount(minutesAvailable);
    }


    public int getEta() {
        // Reads the counter, so this only works after onCreateDialog has built it.
        return countView.getCount();
    }

    public void setEta(int eta) {
        this.eta = eta;
        if(countView != null) countView.setCount(eta);
    }

    public void setOnEtaSelectedListener(OnEtaSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnEtaSelectedListener {
        void onEtaSelected(int eta);
    }
}
