/*
 * Writes one AddCreditsRecord per put as two native calls. The string goes in the first call, and
 * the timestamp and credits go in the completing one. The completing call returns the id, which is
 * stored back on the object.
 */
package com.us.free.phone.number.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Reads AddCreditsRecord fields and writes them to the native cursor. The property ids must match
 * those declared in AddCreditsRecord_.
 */
public final class AddCreditsRecordCursor extends Cursor<AddCreditsRecord> {
    private static final AddCreditsRecord_.AddCreditsRecordIdGetter ID_GETTER = AddCreditsRecord_.__ID_GETTER;

    /**
     * Copied from AddCreditsRecord_ when this class loads: source is 2, credits 3 and timestamp 4.
     */
    private final static int __ID_source = AddCreditsRecord_.source.id;
    private final static int __ID_credits = AddCreditsRecord_.credits.id;
    private final static int __ID_timestamp = AddCreditsRecord_.timestamp.id;

    /**
     * Lets ObjectBox read the id through the getter shared with AddCreditsRecord_, with no
     * reflection.
     */
    @Override
    public final long getId(AddCreditsRecord entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(AddCreditsRecord entity) {
        String source = entity.source;
        // A property id of 0 leaves that slot unused, so a null source is not written.
        int __id1 = source != null ? __ID_source : 0;

        // Only one of the four string slots is used; the rest are 0 and null. A second string
        // property would take the next slot.
        collect400000(this.cursor, 0, PUT_FLAG_FIRST, __id1, source, 0, null, 0, null, 0, null);
        // The second call completes the put: an entity.id of 0 asks the store for a new id.
        long __assignedId = collect004000(this.cursor, entity.id, PUT_FLAG_COMPLETE, __ID_timestamp, entity.timestamp, __ID_credits, entity.credits, 0, 0, 0, 0);
        // Written back so the next put of the same object updates its row.
        entity.id = __assignedId;
        return __assignedId;
    }

    /**
     * Handed out as AddCreditsRecord_.__CURSOR_FACTORY.
     */
    static final class Factory implements CursorFactory<AddCreditsRecord> {
        @Override
        public Cursor<AddCreditsRecord> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new AddCreditsRecordCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Ties this cursor to AddCreditsRecord_.__INSTANCE, the metadata whose property ids are used
     * in put.
     */
    public AddCreditsRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AddCreditsRecord_.__INSTANCE, boxStore);
    }
}
