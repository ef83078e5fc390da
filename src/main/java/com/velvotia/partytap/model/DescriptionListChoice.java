/*
 * A list choice that adds a free-text description and an integer value to the inherited name, id
 * and selected flag. It can move between Android components as a Parcelable or through Java
 * serialization.
 */
package com.velvotia.partytap.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DescriptionListChoice extends ListChoice implements Serializable {

    private String description;
    private int value;

    public DescriptionListChoice(String name, int id, boolean selected, String description, int value) {
        super(name, id, selected);
        this.description = description;
        this.value = value;
    }

    /**
     * Called through CREATOR. It must read in exactly the order writeToParcel writes, or every
     * later field shifts: inherited fields, then description, then value.
     */
    protected DescriptionListChoice(Parcel in) {
        super(in);
        description = in.readString();
        value = in.readInt();
    }

    /**
     * Android uses this to rebuild single instances and typed arrays when unparceling.
     */
    public static final Parcelable.Creator<DescriptionListChoice> CREATOR = new Parcelable.Creator<DescriptionListChoice>() {
        @Override
        public DescriptionListChoice createFromParcel(Parcel in) {
            return new DescriptionListChoice(in);
        }

        @Override
        public DescriptionListChoice[] newArray(int size) {
            return new DescriptionListChoice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields are written first because the Parcel constructor calls super(in)
        // before reading description and value.
        super.writeToParcel(dest, flags);
        dest.writeString(description);
        dest.writeInt(value);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
