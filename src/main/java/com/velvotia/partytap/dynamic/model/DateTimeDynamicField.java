/*
 * Holds a Joda DateTime for a date or date-time attribute and sends it as text in the field's
 * JSON. The type is not fixed here but comes from the attribute, and it decides whether the time
 * part is sent.
 */
package com.velvotia.partytap.dynamic.model;

import com.google.gson.JsonObject;
import com.velvotia.partytap.model.attribute.Attribute;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DateTimeDynamicField extends DynamicField {

    private DateTime dateTime;

    public DateTimeDynamicField() {
    }

    public DateTimeDynamicField(Attribute attribute) {
        super(attribute);
    }

    /**
     * The copy shares the same DateTime object; Joda DateTime is immutable, so neither field can
     * change the other's value through it.
     */
    @Override
    public DynamicField cloneField() {
        DateTimeDynamicField dateTimeDynamicField = new DateTimeDynamicField(getAttribute());
        dateTimeDynamicField.setDateTime(dateTime);
        return dateTimeDynamicField;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
    }

    public DateTime getTime() {
        return dateTime;
    }

    @Override
    public JsonObject resolve() {
        JsonObject date = new JsonObject();
        date.addProperty("attrib_id", getAttributeId());
        date.addProperty("name", getName());
        // With no value set, resolve stores the current time in the field itself, so later calls
        // send that same moment.
        if (dateTime == null) {
            dateTime = DateTime.now();
        }
        // Converted to UTC before formatting. "HH" is the 0–23 hour, so midnight prints as 00.
        DateTime utcDateTime = dateTime.withZone(DateTimeZone.UTC);

        // Only the type "date" drops the time part; any other or null type sends "MMddyyyy HHmm".
        if (getType() != null && getType().equals("date")) {
            date.addProperty("value_text", utcDateTime.toString("MMddyyyy"));
        } else {
            date.addProperty("value_text", utcDateTime.toString("MMddyyyy HHmm"));
        }

        return date;
    }
}
