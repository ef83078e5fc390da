/*
 * Serializable record of one staff choice in a booking; quantity and guest count start at zero.
 */
package com.velvotia.partytap.requester.model;

import com.velvotia.partytap.model.attribute.Attribute;

import java.io.Serializable;

public class Staff implements Serializable
{
    public String cost;
    /**
     * RequestFlowManager.setStaff treats a quantity above zero as selected and anything else as
     * unselected.
     */
    public int quantity=0;
    public int numberOfGuest=0;
    public String name;
    public Attribute extra;
    public int id;
    public Attribute dateTime;
    public Attribute duration;


    public String topText;
    public String middleText;
    public String bottomText;
    public String instructions;

}
