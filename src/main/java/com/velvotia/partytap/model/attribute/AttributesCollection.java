/*
 * Groups attributes by realm code, keeping one RealmAttributes per realm and creating it on the
 * first add. Inside each realm, attributes are split into main and submission lists.
 */
package com.velvotia.partytap.model.attribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttributesCollection {

    /**
     * Realm codes used as map keys. They are sparse, not 0-based indexes.
     */
    public static class Realm {

        public static final int REQUESTER_REGISTRATION = 2;
        public static final int SERVICE_REQUEST = 3;
        public static final int REQUESTER_REVIEW = 7;
        public static final int PROVIDER_REVIEW = 8;
    }

    private Map<Integer, RealmAttributes> realms;

    public AttributesCollection() {
        realms = new HashMap<>();
    }

    /**
     * Replaces any group already stored for the same realm.
     */
    public void addRealmAttributes(RealmAttributes realmAttributes) {
        realms.put(realmAttributes.getRealm(), realmAttributes);
    }

    public RealmAttributes getAttributesForRealm(int realm) {
        return realms.get(realm);
    }

    /**
     * Creates the realm group on demand, so callers need not register realms first.
     */
    public void addAttribute(int realm, Attribute attribute) {
        if (realms.containsKey(realm)) {
            realms.get(realm).addAttribute(attribute);
        } else {
            RealmAttributes realmAttributes = new RealmAttributes(realm);
            realmAttributes.addAttribute(attribute);
            realms.put(realm, realmAttributes);
        }
    }

    public void addSubmissionAttribute(int realm, Attribute attribute) {
        if (realms.containsKey(realm)) {
            realms.get(realm).addSubmitAttribute(attribute);
        } else {
            RealmAttributes realmAttributes = new RealmAttributes(realm);
            realmAttributes.addSubmitAttribute(attribute);
            realms.put(realm, realmAttributes);
        }
    }

    /**
     * Returns main then submission attributes as a new list. It throws NullPointerException if no
     * service-request realm has been added.
     */
    public List<Attribute> getServiceRequestAttributes() {
        return getAttributesForRealm(Realm.SERVICE_REQUEST).getAttributes();
    }
}
