package com.us.free.phone.number.main.contacts;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.free.base.helper.util.Utils;

/**
 * The device's contacts, read from the contacts provider (needs READ_CONTACTS).
 */
public class ContactManager {
    private static ContactManager instance;

    public static synchronized ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    /**
     * The contact whose number matches, by the provider's phone lookup; null when none does.
     */
    public PhoneContact findContact(String number) {
        if (TextUtils.isEmpty(number)) return null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};
        try (Cursor cursor = Utils.getApp().getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return new PhoneContact(cursor.getLong(0), cursor.getString(1));
            }
        }
        return null;
    }
}
