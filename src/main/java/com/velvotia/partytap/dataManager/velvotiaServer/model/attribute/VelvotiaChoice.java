/*
 * One option in an attribute's value or choice list, with selection flag.
 */
package com.velvotia.partytap.dataManager.velvotiaServer.model.attribute;

public class VelvotiaChoice {

    public int choiceId;
    public String name;
    public String desc;
    public boolean selected;

}
