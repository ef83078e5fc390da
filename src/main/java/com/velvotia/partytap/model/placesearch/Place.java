/*
 * Holds one prediction's display text and its place id, and carries both between screens as a
 * Parcel.
 */
package com.velvotia.partytap.model.placesearch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One autocomplete prediction: its text and the place id used to fetch the details.
 */
public class Place implements Parcelable {

    String description;
    String placeId;

    /**
     * Reads description and then placeId, the order writeToParcel writes them; if either side
     * changes order alone, the two strings come back swapped.
     */
    protected Place(Parcel in) {
        description = in.readString();
        placeId = in.readString();
    }

    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            return new Place(in);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(placeId);
    }

    public String getDescription() {
        return description;
    }

    public String getPlaceId() {
        return placeId;
    }
}
