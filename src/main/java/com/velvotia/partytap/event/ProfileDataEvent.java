package com.velvotia.partytap.event;

import com.velvotia.partytap.model.user.User;

/**
 * Event that carries the user's profile data.
 */
public class ProfileDataEvent {

    User user;

    /**
     * Holds the given user reference as is. Null is not rejected.
     */
    public ProfileDataEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
