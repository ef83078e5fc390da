/*
 * An attribute that also records its parent attribute's id, package-private.
 */
package com.velvotia.partytap.dataManager.velvotiaServer.model.attribute;

public class VelvotiaChildAttribute extends VelvotiaAttribute {

    int parentAttribId;

}
