package com.velvotia.partytap.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.dynamic.widget.CountDurationDynamicWidget;
import com.velvotia.partytap.manager.Config;
import com.velvotia.partytap.model.ListChoice;
import com.velvotia.partytap.model.request.Request;
import com.velvotia.partytap.requester.model.Staff;

import org.joda.time.DateTime;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Util {

    private static final String AUTO_LOGIN = "auto_login";
    /**
     * Longest side, in pixels, of an image before it is uploaded.
     */
    private static final int MAX_IMAGE_SIZE = 1024;

    /**
     * Minutes as hours and zero-padded minutes, e.g. 90 gives "1:30".
     */
    public static String createCountTimeStringFromMinutes(int minutes) {
        return String.format("%d:%02d", minutes / 60, minutes % 60);
    }

    /**
     * Minutes as words, e.g. 120 gives "2 Hours ".
     */
    public static String minutesCountToTime(int minutes) {
        return CountDurationDynamicWidget.formatHoursAndMinutes(minutes);
    }

    /**
     * A countdown value as hours, minutes and seconds, e.g. 90,000 ms gives "0:01:30".
     */
    public static String createTimeStringFromMillis(long millis) {
        long seconds = millis / 1000;
        return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * Twelve-hour clock time, e.g. "7:05 PM", as Request.getRequestTimeDisplay shows it.
     */
    public static String getTwelveHourDateString(DateTime dateTime) {
        return new SimpleDateFormat("h:mm aa").format(dateTime.toDate());
    }

    /**
     * Whole amounts without cents, e.g. "$2,000"; others with two decimals, e.g. "$65.50".
     */
    public static String createMoneyString(String currencySymbol, double amount) {
        String pattern = amount % 1 == 0 ? "#,##0" : "#,##0.00";
        return currencySymbol + new DecimalFormat(pattern).format(amount);
    }

    /**
     * Quantity times the hourly price of each staff type, for the whole hours of the duration.
     */
    public static float getTotalEstimatedCost(List<Staff> staffs, int durationMinutes) {
        float total = 0;
        for (Staff staff : staffs) {
            total += staff.quantity * Config.getCostForListChoice(staff.id) * (durationMinutes / 60);
        }
        return total;
    }

    public static int getColorForRequestStatus(Context context, Request request) {
        return ContextCompat.getColor(context, request.getStatusColor());
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Names of the selected choices: the first one for a single list, all joined by ", " for a
     * multi list. "" when none is selected.
     */
    public static String getStringValueOfChoiceList(List<ListChoice> choices, boolean multiSelect) {
        List<String> names = new ArrayList<>();
        for (ListChoice choice : choices) {
            if (choice.isSelected()) {
                if (!multiSelect) return choice.getName();
                names.add(choice.getName());
            }
        }
        return TextUtils.join(", ", names);
    }

    /**
     * One bullet per character; null gives "".
     */
    public static String maskPasswordString(String password) {
        return password == null ? "" : password.replaceAll(".", "\u2022");
    }

    /**
     * Shrinks the bitmap so its longer side is at most MAX_IMAGE_SIZE, keeping the aspect ratio.
     * Smaller bitmaps are returned as they are.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int longerSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longerSide <= MAX_IMAGE_SIZE) {
            return bitmap;
        }
        float scale = (float) MAX_IMAGE_SIZE / longerSide;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    public static void setAutoLogin(boolean autoLogin) {
        PartyTapApplication.putBooleanValueWithKey(AUTO_LOGIN, autoLogin);
    }

    public static void startDialActivity(Context context, String phoneNumber) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    public static void startSmsActivity(Context context, String phoneNumber) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phoneNumber)));
    }
}
