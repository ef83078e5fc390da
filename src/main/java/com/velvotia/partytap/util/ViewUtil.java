package com.velvotia.partytap.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class ViewUtil {

    /**
     * Shows a dialog whose positive button is the call choice and whose negative button is the
     * text choice. A null title or message is left out.
     */
    public static void showCallOrTextDialog(String title, String message, String callText, String textText,
                                            ContactPopupListener listener, Context context, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(callText, (dialog, which) -> listener.onCallClicked());
        builder.setNegativeButton(textText, (dialog, which) -> listener.onTextClicked());
        builder.setCancelable(cancelable);
        builder.create().show();
    }

    public interface ContactPopupListener {
        void onCallClicked();

        void onTextClicked();
    }
}
