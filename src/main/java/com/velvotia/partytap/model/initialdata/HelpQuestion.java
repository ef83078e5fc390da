/*
 * Parcelable placeholder that writes and reads nothing, so it crosses screens as an empty object.
 */
package com.velvotia.partytap.model.initialdata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A help entry of the introduction data. It carries no fields yet.
 */
public class HelpQuestion implements Parcelable {

    /**
     * Once fields are added, this must read them in the same order writeToParcel writes them.
     */
    protected HelpQuestion(Parcel in) {
    }

    public static final Parcelable.Creator<HelpQuestion> CREATOR = new Parcelable.Creator<HelpQuestion>() {
        @Override
        public HelpQuestion createFromParcel(Parcel in) {
            return new HelpQuestion(in);
        }

        @Override
        public HelpQuestion[] newArray(int size) {
            return new HelpQuestion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
