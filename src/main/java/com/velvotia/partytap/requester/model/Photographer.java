/*
 * Value object for a photographer's profile that can travel through a Parcel between Android
 * components. writeToParcel and the Parcel constructor must write and read the fields in exactly
 * the same order, and that order differs from the public constructor's argument order. CREATOR
 * lets the platform rebuild single instances and arrays.
 */
package com.velvotia.partytap.requester.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Photographer implements Parcelable {
    private String name;
    private String businessName;
    private String profileImage;
    private List<String> samplePhotoUrls;
    private List<String> specialties;
    private String photobackgroundUrl;
    private float rating;
    private int id;
    private String bio;

    /**
     * Keeps both lists by reference, so later changes by the caller show through getSamplePhotos
     * and getSpecialties.
     */
    public Photographer(int id, String name, String businessName, float rating, String profileImage, List<String> samplePhotos, List<String> specialties,String photobackgroundUrl,String bio) {
        this.id = id;
        this.name = name;
        this.businessName = businessName;
        this.rating = rating;
        this.profileImage = profileImage;
        this.samplePhotoUrls = samplePhotos;
        this.specialties = specialties;
        this.photobackgroundUrl = photobackgroundUrl;
        this.bio = bio;



    }

    /**
     * Reads in writeToParcel's order: name, business name, rating, profile image, the two string
     * lists, background URL, bio, then id. The lists are created empty first because
     * readStringList fills an existing list rather than returning one.
     */
    protected Photographer(Parcel in) {
        name = in.readString();
        businessName = in.readString();
        rating = in.readFloat();
        profileImage = in.readString();
        samplePhotoUrls = new ArrayList<>();
        specialties= new ArrayList<>();

        in.readStringList(samplePhotoUrls);
        in.readStringList(specialties);
        photobackgroundUrl = in.readString();
        bio = in.readString();
        id = in.readInt();
    }

    public static final Creator<Photographer> CREATOR = new Creator<Photographer>() {
        @Override
        public Photographer createFromParcel(Parcel in) {
            return new Photographer(in);
        }

        @Override
        public Photographer[] newArray(int size) {
            return new Photographer[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public float getRating() {
        return rating;
    }

    /**
     * The int argument is widened into the float field, so a fractional rating can only arrive
     * through the constructor or a Parcel.
     */
    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getProfileImage() {
        return profileImage;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getSamplePhotos() {
        return samplePhotoUrls;
    }

    public List<String> getSpecialties() {
        return specialties;
    }

    public String getBackgroundPhotoUrl() {
        return photobackgroundUrl;
    }

    public String getBio() {
        return bio;
    }


    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    /**
     * Any change to this order must be mirrored in the Parcel constructor, or values will be read
     * into the wrong members.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(businessName);
        dest.writeFloat(rating);
        dest.writeString(profileImage);
        dest.writeStringList(samplePhotoUrls);
        dest.writeStringList(specialties);
        dest.writeString(photobackgroundUrl);
        dest.writeString(bio);
        dest.writeInt(id);
    }
}
