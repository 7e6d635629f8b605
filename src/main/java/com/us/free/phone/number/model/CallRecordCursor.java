/*
 * Stores a CallRecord through four native calls. Two calls carry its five strings, one carries the
 * two long fields, and the completing one carries type, rates and internal. The completing call
 * returns the id that is written back. The calls must run with the first one flagged, the middle
 * ones unflagged and the last one complete.
 */
package com.us.free.phone.number.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Reads CallRecord fields and writes them to the native cursor. The property ids must match those
 * declared in CallRecord_.
 */
public final class CallRecordCursor extends Cursor<CallRecord> {
    private static final CallRecord_.CallRecordIdGetter ID_GETTER = CallRecord_.__ID_GETTER;

    /**
     * Copied from CallRecord_ when this class loads, running from displayName at 2 up to internal
     * at 11.
     */
    private final static int __ID_displayName = CallRecord_.displayName.id;
    private final static int __ID_phoneNumber = CallRecord_.phoneNumber.id;
    private final static int __ID_type = CallRecord_.type.id;
    private final static int __ID_duration = CallRecord_.duration.id;
    private final static int __ID_rates = CallRecord_.rates.id;
    private final static int __ID_countryIso = CallRecord_.countryIso.id;
    private final static int __ID_countryPrefix = CallRecord_.countryPrefix.id;
    private final static int __ID_tz = CallRecord_.tz.id;
    private final static int __ID_createTime = CallRecord_.createTime.id;
    private final static int __ID_internal = CallRecord_.internal.id;

    @Override
    public final long getId(CallRecord entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(CallRecord entity) {
        String displayName = entity.displayName;
        // A property id of 0 leaves that slot unused, so null strings are not written.
        int __id1 = displayName != null ? __ID_displayName : 0;
        String phoneNumber = entity.phoneNumber;
        int __id2 = phoneNumber != null ? __ID_phoneNumber : 0;
        String countryIso = entity.countryIso;
        // The local names follow the property ordinals: __id6 for countryIso, __id8 for tz.
        int __id6 = countryIso != null ? __ID_countryIso : 0;
        String countryPrefix = entity.countryPrefix;
        int __id7 = countryPrefix != null ? __ID_countryPrefix : 0;
        String tz = entity.tz;
        int __id8 = tz != null ? __ID_tz : 0;

        // The first call, flagged PUT_FLAG_FIRST, carries the first four strings.
        collect400000(this.cursor, 0, PUT_FLAG_FIRST, __id1, displayName, __id2, phoneNumber, __id6, countryIso, __id7, countryPrefix);
        // tz goes in a second string call with flag 0, because the first call has only four string
        // slots; the unused slots are 0 and null.
        collect400000(this.cursor, 0, 0, __id8, tz, 0, null, 0, null, 0, null);
        // createTime and duration, both long, share one numeric call; the entity id is not passed
        // until the last call.
        collect004000(this.cursor, 0, 0, __ID_createTime, entity.createTime, __ID_duration, entity.duration, 0, 0, 0, 0);
        // The last call completes the put: an entity.id of 0 asks the store for a new id.
        long __assignedId = collect004000(this.cursor, entity.id, PUT_FLAG_COMPLETE, __ID_type, entity.type, __ID_rates, entity.rates, __ID_internal, entity.internal ? 1 : 0, 0, 0);
        // Written back so the next put of the same object updates its row.
        entity.id = __assignedId;
        // internal was sent as 1 or 0, and type and rates went as ints in numeric slots; the
        // returned id equals the one now on entity.
        return __assignedId;
    }

    /**
     * Handed out as CallRecord_.__CURSOR_FACTORY.
     */
    static final class Factory implements CursorFactory<CallRecord> {
        @Override
        public Cursor<CallRecord> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new CallRecordCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Ties this cursor to CallRecord_.__INSTANCE, the metadata whose property ids are used in put.
     */
    public CallRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CallRecord_.__INSTANCE, boxStore);
    }
}
