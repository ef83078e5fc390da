/*
 * Holds one date-time value and converts the text or timestamp forms into a Joda DateTime in the
 * device zone. Each setter treats the parsed wall-clock fields as UTC and then converts them to
 * the default zone.
 */
package com.velvotia.partytap.model.attribute;

import com.velvotia.partytap.dynamic.model.DateTimeDynamicField;
import com.velvotia.partytap.dynamic.model.DynamicField;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeAttribute extends Attribute {

    private DateTime dateTime;

    @Override
    public DynamicField toDynamicField() {
        DateTimeDynamicField dateTimeDynamicField = new DateTimeDynamicField(this);
        dateTimeDynamicField.setDateTime(dateTime);
        return dateTimeDynamicField;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public void setDateTime(long timestamp) {
        // The fields as read in the default zone are relabelled as UTC, then converted back. For
        // example, with a +02:00 default zone, a value reading 10:00 locally becomes 12:00 local.
        dateTime = new DateTime(timestamp).withZoneRetainFields(DateTimeZone.UTC).withZone(DateTimeZone.getDefault());
    }

    public void setDateTime(String dateTimeString) {

        // Expects two digits each for month and day, four for the year, a space, then 24-hour
        // hours and minutes. Any other text makes parse throw.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("MMddyyyy HHmm");
        dateTime = DateTime.parse(dateTimeString, formatter).withZoneRetainFields(DateTimeZone.UTC).withZone(DateTimeZone.getDefault());
    }

    public void setDate(String date) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("MMddyyyy");
        dateTime = DateTime.parse(date, formatter).withZoneRetainFields(DateTimeZone.UTC).withZone(DateTimeZone.getDefault());
    }

    /**
     * Keeps the current time of day and replaces only year, month and day. It requires dateTime to
     * be set already, or it throws NullPointerException.
     */
    public void setDate(DateTime dateTime) {
        this.dateTime = this.dateTime
                .withYear(dateTime.getYear())
                .withMonthOfYear(dateTime.getMonthOfYear())
                .withDayOfMonth(dateTime.getDayOfMonth());
    }

    public void setTime(LocalTime time) {
        int hour = time.getHourOfDay();
        int minutes = time.getMinuteOfHour();

        dateTime = dateTime.withTime(time);
    }

    @Override
    public void update(DynamicField attribute) {
        super.update(attribute);
        DateTimeDynamicField dateTimeDynamicField = (DateTimeDynamicField) attribute;
        this.dateTime = dateTimeDynamicField.getTime();
    }
}
