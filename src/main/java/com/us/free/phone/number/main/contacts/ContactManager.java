/*
 * Loads the device address book through two provider queries and keeps the result in one shared
 * instance. fetchContacts is the asynchronous path: it replaces the cache and notifies the
 * registered listeners on the main thread. contactsOrLoad is a synchronous fallback for the search
 * and number lookups; it fills the cache on first use without notifying anyone. findContact
 * bypasses the cache and asks the provider's phone lookup directly.
 */
package com.us.free.phone.number.main.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.free.base.helper.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import listener.ContactsUpdateListener;
import logging.Logger;

/**
 * The device's contacts, read from the contacts provider (needs READ_CONTACTS) and cached; the
 * listeners hear of each fetch that ends.
 */
public class ContactManager {
    /**
     * Created lazily by the synchronized getInstance and kept for the life of the process.
     */
    private static ContactManager instance;

    /**
     * Always replaced whole, never edited in place. volatile so a list published by one thread is
     * seen by readers on others.
     */
    private volatile List<PhoneContact> contacts;
    /**
     * Duplicates are rejected by equals, so a listener registered twice is told once.
     */
    private final List<ContactsUpdateListener> listeners = new ArrayList<>();

    public static synchronized ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    /**
     * The contacts of the last fetch, sorted by name; null before the first one.
     */
    public List<PhoneContact> getContacts() {
        return contacts;
    }

    public void registerListener(ContactsUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(ContactsUpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the contacts on a background thread, then, on the main thread, caches them and tells
     * the listeners. A failed read (no permission) caches an empty list.
     */
    public void fetchContacts() {
        Observable.fromCallable(this::loadContacts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(e -> {
                    Logger.d("fetchContacts failed: " + e);
                    return new ArrayList<>();
                })
                .subscribe(list -> {
                    contacts = list;
                    // Iterates over a copy so a listener may unregister itself from inside its
                    // callback.
                    for (ContactsUpdateListener listener : new ArrayList<>(listeners)) {
                        listener.onContactsUpdated();
                    }
                });
    }

    private List<PhoneContact> loadContacts() {
        ContentResolver resolver = Utils.getApp().getContentResolver();
        // LinkedHashMap keeps the name order of the first query. The data query is unordered, so
        // the final order comes from here.
        Map<Long, PhoneContact> byId = new LinkedHashMap<>();
        try (Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI, PhoneContact.CONTACT_PROJECTION,
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC")) {
            while (c != null && c.moveToNext()) {
                // Column indexes follow CONTACT_PROJECTION: id, display name, starred, thumbnail
                // URI.
                byId.put(c.getLong(0), new PhoneContact(c.getLong(0), c.getString(1), c.getInt(2), c.getString(3)));
            }
        }
        try (Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, PhoneContact.DATA_PROJECTION,
                null, null, null)) {
            while (c != null && c.moveToNext()) {
                // Data rows of contacts missing from the first query, such as ones added between
                // the two queries, are dropped.
                PhoneContact contact = byId.get(c.getLong(0));
                if (contact != null) {
                    contact.addData(c.getString(1), c.getString(2), c.getString(3), c.getString(4));
                }
            }
        }
        return new ArrayList<>(byId.values());
    }

    private List<PhoneContact> contactsOrLoad() {
        List<PhoneContact> list = contacts;
        if (list == null) {
            // Only a missing permission is turned into an empty list; any other failure reaches
            // the caller.
            try {
                list = loadContacts();
            } catch (SecurityException e) {
                list = new ArrayList<>();
            }
            // Cached without notifying listeners, unlike fetchContacts.
            contacts = list;
        }
        return list;
    }

    /**
     * The contacts whose name (ignoring case) or one of whose numbers contains the keyword.
     */
    public List<PhoneContact> queryContacts(String keyword) {
        List<PhoneContact> result = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return result;
        }
        // Names are compared lower-cased, but numbers are compared raw with the original keyword.
        // So "555" matches "555-1234", while "5551" does not.
        String key = keyword.toLowerCase(Locale.ROOT);
        for (PhoneContact contact : contactsOrLoad()) {
            boolean match = contact.getFullName() != null
                    && contact.getFullName().toLowerCase(Locale.ROOT).contains(key);
            for (String number : contact.getNumbersOrAddresses()) {
                match |= number.contains(keyword);
            }
            if (match) {
                result.add(contact);
            }
        }
        return result;
    }

    /**
     * The cached contact that holds this number (compared as phone numbers); null when none does.
     */
    public PhoneContact findContactByNumber(String number) {
        if (TextUtils.isEmpty(number)) return null;
        for (PhoneContact contact : contactsOrLoad()) {
            for (String n : contact.getNumbersOrAddresses()) {
                // PhoneNumberUtils.compare tolerates differences in formatting. The first match in
                // name order wins.
                if (PhoneNumberUtils.compare(n, number)) {
                    return contact;
                }
            }
        }
        return null;
    }

    /**
     * The contact whose number matches, by the provider's phone lookup; null when none does.
     */
    public PhoneContact findContact(String number) {
        if (TextUtils.isEmpty(number)) return null;
        // Uri.encode keeps characters such as '+' or '#' intact as part of the path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME};
        try (Cursor cursor = Utils.getApp().getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Built with the two-argument constructor, so it has no numbers list, star or
                // photo until refresh is called.
                return new PhoneContact(cursor.getLong(0), cursor.getString(1));
            }
        }
        return null;
    }
}
