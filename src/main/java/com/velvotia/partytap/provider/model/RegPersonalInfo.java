/*
 * Mutable holder for a provider's sign-up answers: name, phone, e-mail, password, profile image
 * and street address. The screens fill their parts through setters, and later steps read them back
 * through getters. Nothing is checked or formatted here, so each getter returns null until its
 * setter has run.
 */
package com.velvotia.partytap.provider.model;

import android.net.Uri;

/**
 * Personal and address data entered during provider sign-up. Gender, preferred contact and firm
 * name are never set by the sign-up screens, so they read as null.
 */
public class RegPersonalInfo {

    private String firstName;
    private String lastName;
    private String cellPhone;
    private String email;
    /**
     * Both password fields are kept exactly as typed.
     */
    private String password;
    private String confirmPassword;
    private String gender;
    private String contact;
    private String firmName;
    /**
     * The picture is referenced by a Uri, not copied into this object.
     */
    private Uri pathToImageFile;
    /**
     * Street lines go in address1 and address2, followed by city, state and zip, each as its own
     * string; no combined form is built here.
     */
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String zip;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public String getGender() {
        return gender;
    }

    public String getContact() {
        return contact;
    }

    public String getFirmName() {
        return firmName;
    }

    public Uri getPathToImageFile() {
        return pathToImageFile;
    }

    public void setPathToImageFile(Uri pathToImageFile) {
        this.pathToImageFile = pathToImageFile;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
