package com.velvotia.partytap.dataManager;

import com.velvotia.partytap.dynamic.model.DynamicField;

import java.util.List;

/**
 * The registration form of one user type, with the Braintree client token for the card step.
 */
public class RegistrationInfoResponse {

    private List<DynamicField> dynamicFields;
    private String brainTreeToken;

    public List<DynamicField> getDynamicFields() {
        return dynamicFields;
    }

    public void setDynamicFields(List<DynamicField> dynamicFields) {
        this.dynamicFields = dynamicFields;
    }

    public String getBrainTreeToken() {
        return brainTreeToken;
    }

    public void setBrainTreeToken(String brainTreeToken) {
        this.brainTreeToken = brainTreeToken;
    }
}
