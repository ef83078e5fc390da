/*
 * Bundles the introduction screen's dynamic values, a price string plus lists of help questions
 * and locations, so they can travel between Android components as a Parcelable. The parcel
 * constructor and writeToParcel handle the same three fields in the same order, and CREATOR is
 * what the platform calls to rebuild an instance. Every field starts out null until its setter or
 * the parcel constructor runs.
 */
package com.velvotia.partytap.model.initialdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.velvotia.partytap.model.VelvotiaLocation;

import java.util.ArrayList;

public class IntroductionDynamicFields implements Parcelable {

    /**
     * Key string available for storing or fetching this object, for example as an Intent extra or
     * Bundle entry.
     */
    public static final String INTRO_DYNAMIC_FIELDS = "intro_dynamic_fields";

    private String priceString;
    private ArrayList<HelpQuestion> helpQuestions;
    private ArrayList<VelvotiaLocation> velvotiaLocations;

    public IntroductionDynamicFields() {
    }

    public String getPriceString() {
        return priceString;
    }

    public void setPriceString(String priceString) {
        this.priceString = priceString;
    }

    public ArrayList<HelpQuestion> getHelpQuestions() {
        return helpQuestions;
    }

    public void setHelpQuestions(ArrayList<HelpQuestion> helpQuestions) {
        this.helpQuestions = helpQuestions;
    }

    public void setVelvotiaLocations(ArrayList<VelvotiaLocation> velvotiaLocations) {
        this.velvotiaLocations = velvotiaLocations;
    }

    public ArrayList<VelvotiaLocation> getVelvotiaLocations() {
        return velvotiaLocations;
    }

    //region Parcelable CallBacks
    protected IntroductionDynamicFields(Parcel in) {
        // Reads must follow the order of writeToParcel: string first, then help questions, then
        // locations. Any change to the order on one side misaligns every field read after it.
        priceString = in.readString();
        // The class loader lets the platform rebuild the Parcelable list elements as their own
        // types.
        helpQuestions = in.readArrayList(HelpQuestion.class.getClassLoader());
        velvotiaLocations = in.readArrayList(VelvotiaLocation.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // If any field is added, write it here and read it in the parcel constructor at the same
        // position.
        dest.writeString(priceString);
        dest.writeList(helpQuestions);
        dest.writeList(velvotiaLocations);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<IntroductionDynamicFields> CREATOR = new Parcelable.Creator<IntroductionDynamicFields>() {
        @Override
        public IntroductionDynamicFields createFromParcel(Parcel in) {
            return new IntroductionDynamicFields(in);
        }

        @Override
        public IntroductionDynamicFields[] newArray(int size) {
            return new IntroductionDynamicFields[size];
        }
    };
    //endregion
}
