/*
 * Holds a named, numbered option and whether it is ticked, and carries it between screens as a
 * Parcel.
 */
package com.velvotia.partytap.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One selectable option of a list attribute. Serializable as well, so list attributes holding
 * DescriptionListChoice subclasses keep their choices when serialized.
 */
public class ListChoice implements Parcelable, Serializable {

    private String name;
    protected int id;
    private boolean selected;

    public ListChoice(String name, int id, boolean selected) {
        this.name = name;
        this.id = id;
        this.selected = selected;
    }

    /**
     * Copies all three values, so a list can be ticked and unticked without changing the choices
     * it was built from.
     */
    public ListChoice(ListChoice listChoice) {
        this(listChoice.name, listChoice.id, listChoice.selected);
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, id, then the selected byte, where any
     * nonzero value means true. Protected so subclasses can chain to it.
     */
    protected ListChoice(Parcel in) {
        name = in.readString();
        id = in.readInt();
        selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ListChoice> CREATOR = new Parcelable.Creator<ListChoice>() {
        @Override
        public ListChoice createFromParcel(Parcel in) {
            return new ListChoice(in);
        }

        @Override
        public ListChoice[] newArray(int size) {
            return new ListChoice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only the flag changes after construction; name and id stay as given.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
