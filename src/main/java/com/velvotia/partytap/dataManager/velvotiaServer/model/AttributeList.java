package com.velvotia.partytap.dataManager.velvotiaServer.model;

import com.velvotia.partytap.dataManager.velvotiaServer.model.attribute.VelvotiaAttribute;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;

import java.util.List;

/**
 * This class will be used by the gson.fromJson to serialize the Json against.
 * This class also extends the base server response
 * so that it can be processed by the data manager handler.
 * This class will contain a list of attributes.
 */
public class AttributeList extends VelvotiaBaseResponse {
    /**
     * Gson fills this from the attribList key; it stays null when the response omits that key.
     */
    private List<VelvotiaAttribute> attribList;

    /**
     * Gson builds instances without running this constructor.
     */
    public AttributeList(boolean success, String failureMessage) {
        super(success, failureMessage);
    }

    public List<VelvotiaAttribute> getAttribList() {
        return attribList;
    }

}
