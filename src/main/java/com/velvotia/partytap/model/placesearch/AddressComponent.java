/*
 * Holds one component of a place's address: its long and short names and the type tags that mark
 * what kind of component it is.
 */
package com.velvotia.partytap.model.placesearch;

import java.util.List;

public class AddressComponent {

    private String longName;
    private String shortName;
    List<String> types;

    public boolean typesContains(String key){
        // Plain equality scan over the type tags, so types must be set before this is called.
        // Matching is exact and case-sensitive.
        for(String type : this.types){
            if(type.equals(key)){
                return true;
            }
        }
        return false;
    }

    public String getLongName() {
        return longName;
    }

    public String getShortName() {
        return shortName;
    }
}
