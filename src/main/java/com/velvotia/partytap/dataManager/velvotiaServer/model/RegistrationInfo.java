package com.velvotia.partytap.dataManager.velvotiaServer.model;

import com.velvotia.partytap.dataManager.velvotiaServer.model.attribute.VelvotiaAttribute;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;

import java.util.List;

/**
 * This class extends the server base response. And is used in the serialization
 * of the signup registration options for the activity.
 */
public class RegistrationInfo extends VelvotiaBaseResponse{
    /**
     * Gson matches these by field name, so renaming either changes which key it reads.
     */
    List<VelvotiaAttribute> attrib_list;
    public String braintreeClientToken;

    public RegistrationInfo(boolean success, String failureMessage) {
        super(success, failureMessage);
    }

    /**
     * Returns attrib_list as is; null when absent.
     */
    public List<VelvotiaAttribute> getRegInfo(){
        return attrib_list;
    }
}
