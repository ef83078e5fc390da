package com.velvotia.partytap.view.dialog;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The time picker of DateTimePickActivity; it behaves as the framework dialog does.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
                                  boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }
}
