/*
 * Holds the photographer list passed in at construction. There is no setter, so the list reference
 * is fixed once the object is built.
 */
package com.velvotia.partytap.model.initialdata;

import com.velvotia.partytap.requester.model.Photographer;

import java.util.List;

public class InitialRequestData {

    //region Properties
    private List<Photographer> photographers;
    //endregion

    //region Public Methods
    public InitialRequestData(List<Photographer> photographers){
        this.photographers = photographers;
    }

    public List<Photographer> getPhotographers() {
        return photographers;
    }
    //endregion
}
