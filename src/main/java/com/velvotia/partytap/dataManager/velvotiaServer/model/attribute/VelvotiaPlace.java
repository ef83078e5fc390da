/*
 * A named place option whose package-private fields are read only through its two getters.
 */
package com.velvotia.partytap.dataManager.velvotiaServer.model.attribute;

public class VelvotiaPlace {

    int placeId;
    String name;
    boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }
}
