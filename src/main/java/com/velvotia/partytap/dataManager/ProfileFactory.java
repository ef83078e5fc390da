/*
 * Builds a UserProfile from the server's profile response. Scalar fields such as status, rating
 * and payment settings are copied directly, and each ProfileInfo entry is turned into an
 * Attribute. createAttribute builds the typed attribute from the entry's JSON data value, and
 * addData then copies the shared id, type, order and names. The attributes built this way are
 * wrapped in a RealmAttributes and stored as the profile info.
 */
package com.velvotia.partytap.dataManager;

import android.net.Uri;

import com.velvotia.partytap.dataManager.velvotiaServer.model.ProfileInfo;
import com.velvotia.partytap.dataManager.velvotiaServer.model.response.VelvotiaProfileResponse;
import com.velvotia.partytap.model.attribute.Attribute;
import com.velvotia.partytap.model.attribute.CountAttribute;
import com.velvotia.partytap.model.attribute.DateTimeAttribute;
import com.velvotia.partytap.model.attribute.FlagAttribute;
import com.velvotia.partytap.model.attribute.ImageAttribute;
import com.velvotia.partytap.model.attribute.ListAttribute;
import com.velvotia.partytap.model.attribute.RealmAttributes;
import com.velvotia.partytap.model.attribute.TextAttribute;
import com.velvotia.partytap.model.user.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class ProfileFactory {

    public static UserProfile createUserProfileFromResponse(VelvotiaProfileResponse response) {
        UserProfile profile = new UserProfile();
        profile.setStatus(response.status);
        profile.setRating(response.average_rating);
        profile.setRatingCount(response.rating_count);
        profile.setUserType(response.userType);
        profile.setUsesBraintree(response.usesBraintree);
        profile.setBraintreeToken(response.braintreeClientToken);

        List<Attribute> profileAttributes = new ArrayList<>();
        // Without a profileInfo array, setProfileInfo is never called and the profile keeps
        // whatever it had after construction; an empty array gives an empty collection.
        if (response.profileInfo != null) {
            for (ProfileInfo info : response.profileInfo) {
                Attribute attribute = createAttribute(info);
                if (attribute != null) {
                    profileAttributes.add(attribute);
                }
            }

            profile.setProfileInfo(new RealmAttributes(-1, profileAttributes));
        }

        return profile;
    }

    private static Attribute createAttribute(ProfileInfo info) {
        Attribute attribute = null;
        // Handles fewer types than AttributeFactory. Any other type gives null and is left out of
        // the profile.
        switch (info.type) {
            case ("text"):
            case ("password"):
                TextAttribute text = new TextAttribute();
                attribute = text;
                // data is a JSON element. A JSON null becomes an empty string for text and zero
                // for count, while the date, image and flag types simply leave their value unset.
                if (info.data.isJsonNull()) {
                    text.setValueText("");
                } else {
                    text.setValueText(info.data.getAsString());
                }
                break;
            case ("multi_list"):
            case ("single_list"):
                ListAttribute listAttribute = new ListAttribute(info.type.equalsIgnoreCase("multi_list"));
                attribute = listAttribute;
                // Choices are used as delivered in info.choiceList, without the
                // DescriptionListChoice conversion that AttributeFactory performs.
                listAttribute.setChoices(info.choiceList);
                break;
            case ("date"):
                DateTimeAttribute dateTimeAttribute = new DateTimeAttribute();
                attribute = dateTimeAttribute;
                if (!info.data.isJsonNull()) {
                    dateTimeAttribute.setDate(info.data.getAsString());
                }
                break;
            case ("image"):
                ImageAttribute imageAttribute = new ImageAttribute();
                attribute = imageAttribute;
                if (!info.data.isJsonNull()) {
                    imageAttribute.setImagePath(Uri.parse(info.data.getAsString()));
                }
                // Image is the only type here that carries a record id.
                imageAttribute.setRecordId(info.recordId);
                break;
            case ("flag"):
                FlagAttribute flag = new FlagAttribute();
                attribute = flag;
                if (!info.data.isJsonNull()) {
                    flag.setChecked(info.data.getAsBoolean());
                }
                break;
            case ("count"):
                CountAttribute count = new CountAttribute();
                attribute = count;
                if (info.data.isJsonNull()) {
                    count.setCount(0);
                } else {
                    count.setCount(info.data.getAsInt());
                }
                // Step and bounds are cast to int as in AttributeFactory's count case, so any
                // fraction is dropped.
                count.setIncrementAmount((int) info.incAmount);
                count.setMinAmount((int) info.minAmount);
                count.setMaxAmount((int) info.maxAmount);
                break;
            default:
                return null;
        }

        addData(attribute, info);

        return attribute;
    }

    /**
     * Only these five shared fields are copied; unlike AttributeFactory's initAttribute, the
     * display, read-only and required flags and any child attributes are not set from profile
     * data.
     */
    private static void addData(Attribute attribute, ProfileInfo profileInfo) {
        attribute.setId(profileInfo.attribId);
        attribute.setType(profileInfo.type);
        attribute.setOrder(profileInfo.order);
        attribute.setName(profileInfo.name);
        attribute.setDisplayName(profileInfo.displayName);

    }

}
