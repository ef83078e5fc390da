/*
 * Keeps app settings that arrive with the initial data response and persists them as string values
 * through PartyTapApplication. setInitialData stores the response, then copies the profession and
 * attribute keys, tip percent, per-item prices, allowed zip codes and terms text into storage. The
 * static getters read those stored values back. The class also builds the MailChimp subscription
 * request.
 */
package com.velvotia.partytap.manager;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvotia.partytap.PartyTapApplication;
import com.velvotia.partytap.dataManager.mailchimp.MailChimpInterface;
import com.velvotia.partytap.dataManager.velvotiaServer.model.InitialDataResponse;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaBaseResponse;
import com.velvotia.partytap.model.initialdata.GeneralData;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class Config {
    static Config configInstance;

    private Config() {

    }

    public static Config getInstance() {
        if (configInstance == null) {
            configInstance = new Config();
        }
        return configInstance;
    }

    /**
     * Set by setInitialData and read by getValueForKey and setCosts; null until the first
     * setInitialData call.
     */
    static InitialDataResponse initialDataResponse;

    /**
     * Threshold used by LocationAlarmReceiver: a new position is sent only when it is more than
     * this many meters from the last accepted one.
     */
    public static int distanceLimitInMeters = 100;

    /**
     * Prefers the persisted value and falls back to scanning the in-memory initial data, which
     * itself defaults to "party_staff_type".
     */
    public static String keyProfession() {
        if (getKeyProfession() != null) {
            return getKeyProfession();
        }
        return getValueForKey("key_profession");
    }

    public static String keyAttribute() {
        if (getKeyAttribute() != null) {
            return getKeyAttribute();
        }
        return getValueForKey("key_attribute");
    }

    /**
     * Scans every general_data entry with a case-insensitive name match, so among duplicates the
     * last match wins. With no match or no data the result is "party_staff_type".
     */
    private static String getValueForKey(String key) {
        String value = "party_staff_type";
        if (initialDataResponse != null && initialDataResponse.general_data != null){
            for (GeneralData generalData : initialDataResponse.general_data) {
                if (generalData.data_name.equalsIgnoreCase(key)) {
                    value = generalData.data_content;
                }
            }
        }
        return value;
    }



    static String getKeyProfession() {
        return PartyTapApplication.stringValueWithKey("key_profession");
    }

    void setKeyProfession(String key) {
        PartyTapApplication.putStringValueWithKey("key_profession", key);
    }

    static String getKeyAttribute() {
        return PartyTapApplication.stringValueWithKey("key_attribute");
    }


    void setKeyAttribute(String keyAttribute) { PartyTapApplication.putStringValueWithKey("key_attribute", keyAttribute);}

    /**
     * Reads the value stored under "<id>_price", e.g. id 80 reads "80_price"; a missing or
     * non-numeric value gives 0.
     */
    public static int getCostForListChoice(int id) {
        try {
            return Integer.parseInt(PartyTapApplication.stringValueWithKey(id + "_price"));
        } catch (Exception e) {  }

        return 0;
    }



    static void setCostForId(String cost, String id) {
        PartyTapApplication.putStringValueWithKey(id + "_price", cost);
    }

    void setTipPercent(String tipPercent) {
        PartyTapApplication.putStringValueWithKey("tip_percent", tipPercent);
    }

    void setAllowedZipCodes(String zipCodes){
        PartyTapApplication.putStringValueWithKey("valid_zip_codes", zipCodes);
    }

    void setTermsAndConditions(String termsAndConditions) {
        PartyTapApplication.putStringValueWithKey("terms_conditions", termsAndConditions);
    }

    public static String getTermsAndConditions() { return PartyTapApplication.stringValueWithKey("terms_conditions");}

    private static void setCosts() {
        if(initialDataResponse != null && initialDataResponse.general_data != null) {

            //ex: 80_price
            for (final GeneralData generalData : initialDataResponse.general_data) {
                if (generalData.data_name.contains("_price")) {
                    // Strips everything from "_price" on, so "80_price" yields "80", which
                    // setCostForId turns back into the key "80_price". A name with text after
                    // "_price", such as "a_price_b", is stored as "a_price".
                    String costName = generalData.data_name.substring(0, generalData.data_name.indexOf("_price"));
                    setCostForId(generalData.data_content, costName);
                }
            }
        }
    }

    public static boolean isZipCodeAllowed(String zipCode) {
        if(zipCode == null) return false;
        // Only the first five characters are compared, so "12345-6789" is checked as "12345".
        if (zipCode.length() > 5) zipCode = zipCode.substring(0, 5);

        String validZipCodes = PartyTapApplication.stringValueWithKey("valid_zip_codes");
        // The stored list is semicolon-separated and entries match only on exact string equality,
        // so a space around a code prevents a match.
        String[] validZipCodeArray = validZipCodes.split(";");

        boolean isValidZipCode = false;
        for (String code: validZipCodeArray) {
            if (zipCode.equals(code)) isValidZipCode = true;
        }

        return isValidZipCode;
    }

    public static boolean isDevMode(){
        return true;
    }

    public static void setBraintreeErrorForUser() {
        PartyTapApplication.putStringValueWithKey("braintree_error", "error");
    }

    public static void clearBraintreeError() {
        PartyTapApplication.putStringValueWithKey("braintree_error", "");
    }

    public static boolean isBraintreeErrorForUser() {
       // True whenever the stored flag is non-empty; clearBraintreeError writes "" to reset it.
       return PartyTapApplication.stringValueWithKey("braintree_error").length() == 0 ?
               false : true;
    }

    /**
     * The response is stored before any lookup because each getValueForKey call below reads the
     * static field.
     */
    public void setInitialData(final InitialDataResponse initialDataResponse) {
        Config.initialDataResponse = initialDataResponse;
        this.setKeyProfession(getValueForKey("key_profession"));
        this.setKeyAttribute(getValueForKey("key_attribute"));
        this.setTipPercent(getValueForKey("tip_percent"));
        setCosts();
        this.setAllowedZipCodes(getValueForKey("valid_zip_codes"));
        this.setTermsAndConditions(getValueForKey("terms_conditions"));
    }

    private static final String MAIL_CHIMP_API_KEY = "YOUR_MAILCHIMP_API_KEY";

    /**
     * Builds a Basic auth header from "anystring" and the API key, Base64-encoded without line
     * wrapping, plus a JSON body that subscribes the email. The flatMap re-emits each response
     * unchanged. The chain runs the request on the io scheduler and delivers results on the main
     * thread.
     */
    public static Observable<VelvotiaBaseResponse> subscribeToMailChimp(String email,
                                                                         String first_name,
                                                                         String last_name,
                                                                         String zip,
                                                                         int type) {

        // Compose the subscription request for our retrofit library
        String _basicAuth = "Basic " + Base64.encodeToString(String.format("%s:%s", "anystring", MAIL_CHIMP_API_KEY).getBytes(), Base64.NO_WRAP);

        MailChimpInterface mailChimpService = MailChimpInterface.retrofit.create(MailChimpInterface.class);


        JsonObject requestBody = new JsonObject();

        requestBody.addProperty("email_address", email);
        requestBody.addProperty("status", "subscribed");

        // Merge fields go into a nested "merge_fields" object; Gson writes TYPE as a JSON number
        // because it is boxed as an Integer.
        Map<String,Object> mergeFields = new HashMap<>();
        mergeFields.put("FNAME",first_name);
        mergeFields.put("LNAME",last_name);
        mergeFields.put("ZIP",zip);
        mergeFields.put("TYPE",type);

        requestBody.add("merge_fields", new Gson().toJsonTree(mergeFields));

        // Submit the subscription request
        return mailChimpService
                .subscribeUser(_basicAuth, requestBody)
                .flatMap((Func1<VelvotiaBaseResponse, Observable<VelvotiaBaseResponse>>) velvotiaBaseResponse -> Observable.just(velvotiaBaseResponse))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
