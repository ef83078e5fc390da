package com.velvotia.partytap.dataManager.velvotiaServer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.velvotia.partytap.model.DescriptionListChoice;

import java.util.List;

/**
 * This class will be used by the gson.fromJson to serialize the Json against.
 * Currently will be used for the Velvotia Provider class. But can be reused for other
 * calls if need be.
 */
public class ProfileInfo {
    public String name;
    public String displayName;
    public String type;
    public JsonElement data;
    public int attribId;
    /**
     * Nested entries of the same shape; null when the key is absent.
     */
    public List<ProfileInfo> childAttribs;
    public int widget_type;
    public double minAmount;
    public double maxAmount;
    public double incAmount;
    public List<ProfileListChoice> choiceList;
    public int order;
    public int recordId;

    public static class ProfileListChoice extends DescriptionListChoice{
        // Need to create a private choice id variable because this is an extended class
        private int choiceId;

        public ProfileListChoice(String name, int id, boolean selected, String description){
            super(name, id, selected, description, 0);
            choiceId = id;

        }

        protected ProfileListChoice(Parcel in) {
            super(in);
            // Reads choiceId after the parent fields, mirroring writeToParcel.
            choiceId = in.readInt();
        }

        @Override
        public int getId(){
            // Returns the larger of the inherited id and choiceId; with id 0 and choiceId 7 this
            // gives 7.
            if(id > choiceId){
                return id;
            }else{
                return choiceId;
            }

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the Parcel constructor: parent fields first, then
            // choiceId.
            super.writeToParcel(dest, flags);
            dest.writeInt(choiceId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Typed as DescriptionListChoice but always builds a ProfileListChoice, so choiceId
         * survives the round trip.
         */
        public static final Parcelable.Creator<DescriptionListChoice> CREATOR = new Parcelable.Creator<DescriptionListChoice>() {
            @Override
            public DescriptionListChoice createFromParcel(Parcel in) {
                return new ProfileListChoice(in);
            }

            @Override
            public DescriptionListChoice[] newArray(int size) {
                return new DescriptionListChoice[size];
            }
        };
    }

}
