package com.velvotia.partytap.dataManager.velvotiaServer.model.attribute;

/**
 * Nested flags. VelvotiaAttribute also carries its own required and display.
 */
public class TypeFlags {

    public int type;
    public boolean required;
    public boolean readOnly;
    public boolean display;
}
