/*
 * Adds one event and one reminder to the device calendar through the calendar content provider and
 * returns the new event's id. The event goes into calendar id 1 with the alarm flag set. The
 * reminder is tied to the event by that id, so the event insert must come first.
 */
package com.velvotia.partytap.manager;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

public class CalendarManager {
    public static long pushAppointmentsToCalender(Activity curActivity, String title, String addInfo, String place,
                                           int status, long startDate, int difMinutes)
    {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, 1);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, addInfo);
        event.put(CalendarContract.Events.EVENT_LOCATION, place);
        event.put(CalendarContract.Events.DTSTART, startDate);
        // End is startDate plus difMinutes × 1000; with difMinutes 90 that adds 90000 to
        // startDate.
        event.put(CalendarContract.Events.DTEND, startDate + difMinutes * 1000);
        event.put(CalendarContract.Events.STATUS, status);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC/GMT +2:00");
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri eventsUri = Uri.parse("content://com.android.calendar/events");
        // The returned URI ends in the new row id, which is parsed as the event id, e.g.
        // ".../events/42" gives 42.
        Uri url = curActivity.getApplicationContext().getContentResolver().insert(eventsUri, event);
        // Retrieve ID for new event
        long eventID = Long.parseLong(url.getLastPathSegment());


        ContentValues reminders = new ContentValues();
        reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
        reminders.put(CalendarContract.Reminders.MINUTES, 60);
        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

        // Only the reminder insert is guarded: a failure is logged and shown as a toast, and the
        // event id is still returned. Exceptions from the event insert above reach the caller.
        try{
             curActivity.getApplicationContext().getContentResolver().insert(
                    Uri.parse("content://com.android.calendar/reminders"), reminders);


        } catch(Exception e){
            Crashlytics.log("Calendar exception.");
            Toast.makeText(curActivity, "Caledar manager: was not able to save event.", Toast.LENGTH_SHORT).show();
        }

        return eventID;
    }
}
