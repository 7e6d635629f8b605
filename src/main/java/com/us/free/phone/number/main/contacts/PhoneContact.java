/*
 * Holds one address-book contact and can travel between screens either serialized or as a Parcel.
 * ContactManager creates it from a Contacts row and then feeds it Data rows through addData.
 * refresh repeats the same two queries for this id alone. refresh, starContact and delete all
 * address the provider row by androidId, which is the key for every provider call.
 */
package com.us.free.phone.number.main.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.free.base.helper.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One contact of the device's address book, by its contacts-provider id. It re-reads, stars and
 * deletes itself in the provider.
 */
public class PhoneContact implements Serializable, Parcelable {
    /**
     * Final, since every query, update and delete here selects the row by it.
     */
    private final long androidId;
    private String fullName;
    private String firstName;
    private String lastName;
    private String organization;
    private int starred;
    private String thumbnailUri;
    /**
     * null for the two-argument constructor until refresh. Otherwise it holds only non-empty phone
     * values, in the order their rows arrive.
     */
    private ArrayList<String> numbers;

    public PhoneContact(long androidId, String fullName) {
        this.androidId = androidId;
        this.fullName = fullName;
    }

    PhoneContact(long androidId, String fullName, int starred, String thumbnailUri) {
        this(androidId, fullName);
        this.starred = starred;
        this.thumbnailUri = thumbnailUri;
        this.numbers = new ArrayList<>();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side requires the
     * same change on the other.
     */
    protected PhoneContact(Parcel in) {
        androidId = in.readLong();
        fullName = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        organization = in.readString();
        starred = in.readInt();
        thumbnailUri = in.readString();
        // A null list written by writeStringList comes back as null.
        numbers = in.createStringArrayList();
    }

    public static final Creator<PhoneContact> CREATOR = new Creator<PhoneContact>() {
        @Override
        public PhoneContact createFromParcel(Parcel in) {
            return new PhoneContact(in);
        }

        @Override
        public PhoneContact[] newArray(int size) {
            return new PhoneContact[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(androidId);
        dest.writeString(fullName);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(organization);
        dest.writeInt(starred);
        dest.writeString(thumbnailUri);
        dest.writeStringList(numbers);
    }

    /**
     * Takes one row of the provider's data table (columns: contact id, mimetype, data1..data3).
     */
    void addData(String mimeType, String data1, String data2, String data3) {
        // For phone rows DATA1 is the number; for name rows DATA2 and DATA3 are the given and
        // family names; for organization rows DATA1 is the company. Other mimetypes are skipped,
        // and a later name or organization row overwrites an earlier one.
        if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
            if (!TextUtils.isEmpty(data1)) numbers.add(data1);
        } else if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
            firstName = data2;
            lastName = data3;
        } else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
            organization = data1;
        }
    }

    /**
     * Callers read index 0 as the contact id and indexes 1 to 4 as mimetype and DATA1 to DATA3, so
     * the order here matters.
     */
    static final String[] DATA_PROJECTION = {
            ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.DATA1, ContactsContract.Data.DATA2, ContactsContract.Data.DATA3};

    /**
     * Indexes 0 to 3 are read as id, name, starred and thumbnail in both loadContacts and refresh.
     */
    static final String[] CONTACT_PROJECTION = {
            ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.STARRED, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI};

    /**
     * Re-reads name, star, photo, organization and numbers from the provider. A contact gone from
     * the provider keeps what it had.
     */
    public void refresh() {
        android.content.ContentResolver resolver = Utils.getApp().getContentResolver();
        String[] args = {String.valueOf(androidId)};
        try (Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI, CONTACT_PROJECTION,
                ContactsContract.Contacts._ID + " = ?", args, null)) {
            // Returns before anything is cleared, which is why a contact gone from the provider
            // keeps its old fields.
            if (c == null || !c.moveToFirst()) {
                return;
            }
            fullName = c.getString(1);
            starred = c.getInt(2);
            thumbnailUri = c.getString(3);
        }
        // Reset before re-reading so removed numbers or names do not linger, and repeated
        // refreshes do not duplicate numbers.
        numbers = new ArrayList<>();
        firstName = null;
        lastName = null;
        organization = null;
        try (Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, DATA_PROJECTION,
                ContactsContract.Data.CONTACT_ID + " = ?", args, null)) {
            while (c != null && c.moveToNext()) {
                addData(c.getString(1), c.getString(2), c.getString(3), c.getString(4));
            }
        }
    }

    public void starContact(boolean isStar) {
        ContentValues values = new ContentValues();
        // The provider stores the star as 1 or 0.
        values.put(ContactsContract.Contacts.STARRED, isStar ? 1 : 0);
        Utils.getApp().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                ContactsContract.Contacts._ID + " = ?", new String[]{String.valueOf(androidId)});
        // The local copy is set to match, so getStarred reflects the change without a refresh.
        starred = isStar ? 1 : 0;
    }

    public void delete() {
        // Deletes the provider contact by its URI; this object keeps its fields afterwards.
        Utils.getApp().getContentResolver().delete(
                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(androidId)), null, null);
    }

    public long getAndroidId() {
        return androidId;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * The given name; the display name when the contact has no structured name.
     */
    public String getFirstName() {
        // With no name row at all, the display name is returned. With only a family name, the
        // result is "", not null.
        if (firstName == null && lastName == null) {
            return fullName;
        }
        return firstName == null ? "" : firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getOrganization() {
        return organization;
    }

    public int getStarred() {
        return starred;
    }

    public List<String> getNumbersOrAddresses() {
        return numbers;
    }

    public Uri getThumbnailUri() {
        // null when there is no photo; the string is parsed on every call.
        return thumbnailUri == null ? null : Uri.parse(thumbnailUri);
    }

    public boolean hasPhoto(Context context) {
        return !TextUtils.isEmpty(thumbnailUri);
    }
}
