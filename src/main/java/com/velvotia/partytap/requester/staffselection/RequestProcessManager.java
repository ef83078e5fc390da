/*
 * Process-wide holder for the choices a requester makes while building a request: staff and guest
 * counts, location, date, and party settings keyed by name. One eagerly created instance is shared
 * through getInstance, so every screen reads and writes the same state until clear resets it.
 */
package com.velvotia.partytap.requester.staffselection;

import com.velvotia.partytap.model.DescriptionListChoice;
import com.velvotia.partytap.model.VelvotiaLocation;
import com.velvotia.partytap.model.attribute.Attribute;

import java.util.HashMap;
import java.util.Map;

public class RequestProcessManager {
    private int numberOfStaff = 0;
    private int numberOfGuests = 0;
    private Map<String, DescriptionListChoice> partySettings;
    private VelvotiaLocation selectedLocation;
    private Attribute selectedDate;

    /**
     * The instance is created when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static volatile RequestProcessManager sSoleInstance = new RequestProcessManager();

    //private constructor.
    private RequestProcessManager() {
        partySettings = new HashMap<>();
    }

    public static RequestProcessManager getInstance() {
        return sSoleInstance;
    }

    /**
     * Setting the counts back to zero makes showNumberOfGuestPage return true again, and the
     * settings map is emptied in place rather than replaced.
     */
    public void clear() {
        numberOfStaff = 0;
        numberOfGuests = 0;
        selectedLocation = null;
        selectedDate = null;
        partySettings.clear();
    }

    public int getNumberOfStaff() {
        return numberOfStaff;
    }

    public void setNumberOfStaff(int numberOfStaff) {
        this.numberOfStaff = numberOfStaff;
    }

    public int getNumberOfGuests() {
        return numberOfGuests;
    }

    public void setNumberOfGuests(int numberOfGuests) {
        this.numberOfGuests = numberOfGuests;
    }

    public VelvotiaLocation getSelectedLocation() {
        return selectedLocation;
    }

    public void setSelectedLocation(VelvotiaLocation selectedLocation) {
        this.selectedLocation = selectedLocation;
    }

    public boolean showNumberOfGuestPage() {
        if (numberOfGuests == 0) {
            return true;
        }
        return false;
    }

    /**
     * A second call with the same name replaces the earlier choice.
     */
    public void addPartySettings(String name, DescriptionListChoice listChoice) {
        this.partySettings.put(name, listChoice);
    }

    public boolean isAttributeSet(String attributeName) {
        return partySettings.containsKey(attributeName);
    }

    public boolean isDateSet() {
        return selectedDate != null;
    }

    public Attribute getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Attribute dateTime) {
        // This overwrites the display name on the passed attribute itself before storing it, so
        // the caller's object changes too.
        dateTime.setDisplayName("WHEN?");
        this.selectedDate = dateTime;
    }
}
