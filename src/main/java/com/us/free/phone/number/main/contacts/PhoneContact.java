package com.us.free.phone.number.main.contacts;

import java.io.Serializable;

/**
 * One contact of the device's address book, by its contacts-provider id.
 */
public class PhoneContact implements Serializable {
    private final long androidId;
    private final String fullName;

    public PhoneContact(long androidId, String fullName) {
        this.androidId = androidId;
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }
}
