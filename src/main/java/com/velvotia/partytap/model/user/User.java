/*
 * Serializable user record that starts with only a first name, a last name and an id.
 * setProfileInfo then copies contact, media, bio, specialty and rating values out of a UserProfile
 * in one step and marks the user as updated. Until that call, needsAdditionalProfileInformation
 * reports true and every profile-derived field keeps its default: null for objects and 0 for the
 * numbers. The name helpers build display strings from first and last.
 */
package com.velvotia.partytap.model.user;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

    private String first;
    private String last;
    private int id;

    /**
     * Only setProfileInfo sets this to true, and no member here sets it back to false.
     */
    private boolean updatedInformation = false;

    private String photoUrl;
    private String backgroundPhotoUrl;
    private String cellPhone;
    private String email;
    private String companyName;
    private List<String> photoSampleUrls;
    private String bio;
    private List<String> specialties;
    private float rating;
    private int ratingCount;
    private String webSiteUrl;
    private String instagramUrl;

    public User(String first, String last, int id) {
        this.first = first;
        this.last = last;
        this.id = id;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    /**
     * The two parts are joined with a single space, so "Ana" and "Lopez" give "Ana Lopez".
     */
    public String getFullName() {
        return first + " " + last;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * When last is null or empty this falls back to the first name alone; otherwise "Ana" and
     * "Lopez" give "Ana L".
     */
    public String getFirstLastInitial() {
        if (last == null || last.isEmpty()) return first;
        return first + " " + last.charAt(0);
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getBackgroundPhotoUrl() {
        return backgroundPhotoUrl;
    }

    public boolean needsAdditionalProfileInformation() {
        return !updatedInformation;
    }

    /**
     * An id of zero or below counts as invalid, so a user built with id 0 is not a valid user.
     */
    public boolean isValidUser() {
        return id > 0;
    }

    /**
     * Every value comes from the profile's own getters, which read its attribute set, so the
     * profile must have its attributes set before this call.
     */
    public void setProfileInfo(UserProfile profile) {
        // The flag is set before any copying, so it is already true if a profile getter throws
        // partway through.
        updatedInformation = true;

        //populate the user information from the profile

        photoUrl = profile.getProfileImageUrl();
        backgroundPhotoUrl = profile.getBackgroundImageUrl();
        cellPhone = profile.getCellPhone();
        email = profile.getEmail();
        companyName = profile.getCompanyName();
        photoSampleUrls = profile.getPhotoSampleUrls();
        bio = profile.getBio();
        specialties = profile.getSpecialties();
        // The profile falls back to its average_rating attribute when its own stored rating is 0.
        rating = profile.getRating();
        ratingCount = profile.getRatingCount();
        webSiteUrl = profile.getWebSite();
        instagramUrl = profile.getInstagramUrl();
    }

    /**
     * Of the profile-derived fields, only cellPhone has a setter here; the others change only
     * through setProfileInfo.
     */
    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getEmail(){
        return email;
    }

    public String getCompanyName(){
        return companyName;
    }

    public List<String> getPhotoSampleUrls(){
        return photoSampleUrls;
    }

    public String getBio() {
        return bio;
    }

    public List<String> getSpecialties() {
        return specialties;
    }

    public float getRating() {
        return rating;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public String getWebsiteUrl() {
        return webSiteUrl;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }
}
