/*
 * Carries a profile change as public fields: the resolved dynamic fields, a new username, a new
 * password and a nonce.
 */
package com.velvotia.partytap.model;

import com.velvotia.partytap.dynamic.model.DynamicField;

import java.util.List;

public class ProfileUpdate {

    public List<DynamicField> resolvedDynamicFields;
    public String newUsername;
    public String newPassword;
    public String nonce;
}
