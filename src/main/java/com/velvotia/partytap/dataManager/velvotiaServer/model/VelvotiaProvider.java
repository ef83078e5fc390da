/*
 * Holds one provider as Gson builds it: an id, a flat list of named ProfileInfo entries, an
 * average rating and a rating count. Most accessors find their entry through getProfileInfoByName
 * and read its data element. The image getters prepend the server media endpoint to the stored
 * path. The list getters build a new list on each call.
 */
package com.velvotia.partytap.dataManager.velvotiaServer.model;

import com.google.gson.JsonElement;
import com.velvotia.partytap.dataManager.velvotiaServer.Server;

import java.util.ArrayList;
import java.util.List;

/**
 * Velvotia object called velvotiaProvider. Does not take in a response
 */

// TODO: Make this more official model by utilizing the business rules.
// Example: Created the "getName" using first_name and last_name
// Example: Created the "getRating" using the crude rating
// (For temp simplicity and testing purposes, keeping the private variables primitives)

public class VelvotiaProvider {
    int providerId;
    /**
     * Each accessor scans this list from the start, and the guarded getters scan it twice, once to
     * test for the entry and once to read it.
     */
    List<ProfileInfo> profileInfo;
    float averageRating;
    int ratingCount;

    public int getProviderId(){
        return providerId;
    }

    /**
     * Joins the two values with one space, so "Ann" and "Lee" give "Ann Lee".
     */
    public String getName(){
        String first = getProfileInfoByName("first_name").data.getAsString();
        String last = getProfileInfoByName("last_name").data.getAsString();
        return first + " " + last;
    }

    public String getBusinessName(){
        return getProfileInfoByName("business_name").data.getAsString();
    }

    public float getRating(){
        return averageRating;
    }

    /**
     * Returns null when the entry is absent or its data is not a primitive, such as a JSON object
     * or array; otherwise returns the media endpoint followed by the stored path.
     */
    public String getProfileImageUrl(){
        if(getProfileInfoByName("profile_picture") != null) {
            JsonElement profileUrl = getProfileInfoByName("profile_picture").data;
            if (profileUrl.isJsonPrimitive()) {
                return Server.getServerMediaEndpoint() + profileUrl.getAsString();
            }
        }
        return null;
    }

    public String getProfileBackgroundImageUrl(){
        if(getProfileInfoByName("profile_photo_background") != null) {
            JsonElement profileBackUrl = getProfileInfoByName("profile_photo_background").data;
            if (profileBackUrl.isJsonPrimitive()) {
                return Server.getServerMediaEndpoint() + profileBackUrl.getAsString();
            }
        }
        return null;
    }

    /**
     * Unlike the URL getters, returns the stored text as is, with no endpoint prefix.
     */
    public String getBio() {
        if(getProfileInfoByName("biography") != null) {
            JsonElement biography = getProfileInfoByName("biography").data;
            if (biography.isJsonPrimitive()) {
                return biography.getAsString();
            }
        }
        return null;
    }


    /**
     * Collects every entry named photo_samples, in list order, rather than only the first match;
     * returns an empty list, not null, when there are none.
     */
    public List<String> getSamplePhotoUrls(){
        List<String> sampleUrls = new ArrayList<>();
        for(ProfileInfo p  : profileInfo){
            if(p.name.equals("photo_samples")){
                JsonElement photoSample = p.data;
                if(photoSample.isJsonPrimitive()){
                    sampleUrls.add((Server.getServerMediaEndpoint() + photoSample.getAsString()));
                }
            }
        }
        return sampleUrls;
    }

    /**
     * Keeps only the names of selected choices, in choice order; gives an empty list when the
     * entry or its choiceList is missing.
     */
    public List<String> getSpecialities(){
        List<String> specialities = new ArrayList<>();
        if(getProfileInfoByName("photographer_specialties") != null) {
            List<ProfileInfo.ProfileListChoice> choiceList = getProfileInfoByName("photographer_specialties").choiceList;

            // If choices exist...
            if (choiceList != null) {

                for (ProfileInfo.ProfileListChoice choice : choiceList) {
                    if (choice.isSelected()) {
                        specialities.add(choice.getName());
                    }
                }
            }
        }
        return specialities;
    }

    /**
     * The first entry with a matching name wins, so any later duplicates are never seen by the
     * single-value getters; returns null when no name matches.
     */
    private ProfileInfo getProfileInfoByName(String name){
        for(ProfileInfo p : profileInfo){
            if(p.name.equals(name)){
                return p;
            }
        }

        return null;
    }
}
