/*
 * Writes PhoneNumberInfo objects into the ObjectBox store. put splits the entity into its four
 * nullable strings and its timestamp, hands them to the native cursor in two calls, and copies the
 * id the store returns back onto the entity. The property ids it sends are read once from
 * PhoneNumberInfo_, and the nested Factory lets the store create one cursor for each transaction
 * and cursor handle.
 */
package com.us.free.phone.number.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class PhoneNumberInfoCursor extends Cursor<PhoneNumberInfo> {
    private static final PhoneNumberInfo_.PhoneNumberInfoIdGetter ID_GETTER = PhoneNumberInfo_.__ID_GETTER;

    /**
     * Copied from PhoneNumberInfo_ when the class loads, so each put sends its values under those
     * same ids without looking them up again.
     */
    private final static int __ID_phone = PhoneNumberInfo_.phone.id;
    private final static int __ID_geo = PhoneNumberInfo_.geo.id;
    private final static int __ID_carrier = PhoneNumberInfo_.carrier.id;
    private final static int __ID_type = PhoneNumberInfo_.type.id;
    private final static int __ID_timestamp = PhoneNumberInfo_.timestamp.id;

    @Override
    public final long getId(PhoneNumberInfo entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(PhoneNumberInfo entity) {
        String phone = entity.phone;
        // A null string is sent with property id 0 in place of its real id, so that slot carries
        // no value for this put.
        int __id1 = phone != null ? __ID_phone : 0;
        String geo = entity.geo;
        int __id2 = geo != null ? __ID_geo : 0;
        String carrier = entity.carrier;
        int __id3 = carrier != null ? __ID_carrier : 0;
        String type = entity.type;
        int __id4 = type != null ? __ID_type : 0;

        // First call collects the strings, the second completes the put and returns the assigned id
        collect400000(this.cursor, 0, PUT_FLAG_FIRST, __id1, phone, __id2, geo, __id3, carrier, __id4, type);
        long __assignedId = collect004000(this.cursor, entity.id, PUT_FLAG_COMPLETE, __ID_timestamp, entity.timestamp, 0, 0, 0, 0, 0, 0);
        // With the id written back, a second put of the same object updates its stored row instead
        // of inserting another.
        entity.id = __assignedId;
        return __assignedId;
    }
    static final class Factory implements CursorFactory<PhoneNumberInfo> {
        @Override
        public Cursor<PhoneNumberInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PhoneNumberInfoCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public PhoneNumberInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PhoneNumberInfo_.__INSTANCE, boxStore);
    }
}
