/*
 * Holds an email address, a status and string merge fields, with no methods.
 */
package com.velvotia.partytap.model;

import java.util.Map;

public class MailChimpSubscription {

    String email_address;
    String status;
    Map<String, String> merge_fields;
}
