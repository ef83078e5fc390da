/*
 * Profile data read from a set of named attributes, plus a few plain fields: user type, status,
 * rating, rating count, a payment flag and a token. Most getters look up one attribute by a fixed
 * name in profileInfo and cast it to the expected attribute type. They then return its text, its
 * selected list choices, or its image path appended to the server media endpoint. Every lookup
 * uses profileInfo, so setProfileInfo must be called before any of those getters run.
 * User.setProfileInfo calls these getters to fill a User.
 */
package com.velvotia.partytap.model.user;

import android.net.Uri;

import com.velvotia.partytap.dataManager.velvotiaServer.Server;
import com.velvotia.partytap.model.DescriptionListChoice;
import com.velvotia.partytap.model.attribute.Attribute;
import com.velvotia.partytap.model.attribute.CountAttribute;
import com.velvotia.partytap.model.attribute.ImageAttribute;
import com.velvotia.partytap.model.attribute.ListAttribute;
import com.velvotia.partytap.model.attribute.RealmAttributes;
import com.velvotia.partytap.model.attribute.TextAttribute;

import java.util.ArrayList;
import java.util.List;

public class UserProfile {

    private int userType;
    private int status;
    private float rating;
    private int ratingCount;
    /**
     * This field is package-private, so classes in this package can reach it directly as well as
     * through the getter and setter.
     */
    RealmAttributes profileInfo;
    private boolean usesBraintree;
    private String braintreeToken;

    public UserProfile(){

    }

    public int getUserType() {
        return userType;
    }

    public boolean isRequester() {
        // Type code 5 marks a requester; any other value returns false.
        return getUserType() == 5;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getRating() {
        // A nonzero stored rating wins, so a stored 4.5 returns 4.5 without reading any
        // attributes. Only a stored value of exactly 0 falls through to the average_rating count
        // attribute, and 0 is returned when that attribute is absent.
        if (rating != 0) return rating;
        CountAttribute averageRatingAttribute = (CountAttribute) profileInfo.findAttributeByName("average_rating");
        return averageRatingAttribute == null ? 0 : averageRatingAttribute.getCount();
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    public boolean isUsesBraintree() {
        return usesBraintree;
    }

    public void setUsesBraintree(boolean usesBraintree) {
        this.usesBraintree = usesBraintree;
    }

    public String getBraintreeToken() {
        return braintreeToken;
    }

    public void setBraintreeToken(String braintreeToken) {
        this.braintreeToken = braintreeToken;
    }

    public RealmAttributes getProfileInfo() {
        return profileInfo;
    }

    public void setProfileInfo(RealmAttributes profileInfo) {
        this.profileInfo = profileInfo;
    }

    /**
     * Returns null when no attribute has the name; an attribute found under the name is cast to
     * TextAttribute.
     */
    private String getTextValueOrNull(String name) {
        Attribute attribute = profileInfo.findAttributeByName(name);
        if (attribute != null) return ((TextAttribute) attribute).getValueText();
        return null;
    }

    /**
     * Returns the name of the first selected choice in list order, or null when no choice is
     * selected.
     */
    private String getSingleListSelection(String name) {
        ListAttribute attribute = (ListAttribute) profileInfo.findAttributeByName(name);
        for (DescriptionListChoice choice : attribute.getChoices()) {
            if (choice.isSelected()) return choice.getName();
        }
        return null;
    }

    /**
     * Unlike getProfileImageUrl, this returns the raw image path Uri without the media endpoint
     * prefix, and returns null when the attribute is absent.
     */
    public Uri getProfileImageFile() {
        ImageAttribute attr = (ImageAttribute) profileInfo.findAttributeByName("profile_picture");
        if (attr == null) return null;
        return attr.getImagePath();
    }

    public String getProfileImageUrl() {
        ImageAttribute imageAttribute = (ImageAttribute) profileInfo.findAttributeByName("profile_picture");
        // The path's text is appended directly to the media endpoint, with no separator added in
        // between.
        if (imageAttribute.getImagePath() != null)
            return Server.getServerMediaEndpoint() + imageAttribute.getImagePath().toString();
        return null;
    }

    public String getBackgroundImageUrl() {
        ImageAttribute imageAttribute = (ImageAttribute) profileInfo.findAttributeByName("profile_photo_background");
        if(imageAttribute == null)return null;
        if (imageAttribute.getImagePath() != null)
            return Server.getServerMediaEndpoint() + imageAttribute.getImagePath().toString();
        return null;
    }

    public List<String> getPhotoSampleUrls() {
        List<String> imageUrls = new ArrayList<String>();

        // Each attribute named photo_samples adds one URL, and entries without an image path are
        // skipped. The list can therefore be shorter than the attribute count, and it is empty,
        // not null, when there are none.
        for(Attribute attribute : profileInfo.findAttributesByName("photo_samples")){
            ImageAttribute imageAttribute = (ImageAttribute) attribute;
            if(imageAttribute.getImagePath() != null){
                imageUrls.add(Server.getServerMediaEndpoint() + imageAttribute.getImagePath().toString());
            }
        }
        return imageUrls;
    }

    public List<String> getSpecialties() {
        List<String> specialties = new ArrayList<>();
        // Selected choice names from all photographer_specialties list attributes are collected in
        // order, and a list whose choices are null adds nothing. The result is a new list, never
        // null.
        for (Attribute attribute : profileInfo.findAttributesByName("photographer_specialties")) {
            ListAttribute specialty = (ListAttribute) attribute;
            if (specialty.getChoices() != null) {
                for (DescriptionListChoice choice : specialty.getChoices()) {
                    if (choice.isSelected()) specialties.add(choice.getName());
                }
            }
        }
        return specialties;
    }

    public boolean isLocalFile(){
        ImageAttribute attr = (ImageAttribute) profileInfo.findAttributeByName("profile_picture");
        return attr.getImagePath().toString().startsWith("file://") || attr.getImagePath().toString().startsWith("/storage/");
    }


    public String getFirstName() {
        return getTextValueOrNull("first_name");
    }

    public String getLastName() {
        return getTextValueOrNull("last_name");
    }

    public String getCompanyName() {
        return getTextValueOrNull("business_name");
    }

    public String getInstagramUrl() {
        return getTextValueOrNull("instagram");
    }

    public String getAddressLine1() {
        String line1 = getTextValueOrNull("address_line_1");
        String line2 = getTextValueOrNull("address_line_2");
        // The second line is added after a newline only when it exists; otherwise nothing is
        // added.
        return line1 + (line2 != null ? "\n" + line2 : "");
    }

    public String getAddressLine2() {
        String city = getTextValueOrNull("city");
        String state = getSingleListSelection("state");
        String zip = getTextValueOrNull("zip_code");
        // City, state and zip are joined with a comma and a space, for example "Austin, TX,
        // 78701". The state is the selected choice of the state list.
        return city + ", " + state + ", " + zip;
    }

    public String getUserName() {
        return getTextValueOrNull("username");
    }

    public String getPassword() {
        return getTextValueOrNull("password");
    }

    public String getCellPhone() {
        return getTextValueOrNull("mobile_phone");
    }

    public String getEmail() {
        return getTextValueOrNull("email_address");
    }

    public String getBio() {
        return getTextValueOrNull("biography");
    }

    public String getWebSite() {
        return getTextValueOrNull("professional_website");
    }
}
