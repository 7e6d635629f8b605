/*
 * Describes the CallRecord entity to ObjectBox: its name, entity id 1, and eleven properties with
 * their ordinals, ids and Java types. It also supplies the factory and id getter used when reading
 * and writing. CallRecordCursor copies the property ids from here, so changing an id changes what
 * the cursor writes. The static fields depend on one another, which makes their order matter.
 */
package com.us.free.phone.number.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Static metadata that ObjectBox uses to map CallRecord to its stored entity.
 */
public final class CallRecord_ implements EntityInfo<CallRecord> {

    public final static Class<CallRecord> __ENTITY_CLASS = CallRecord.class;

    public final static String __DB_NAME = "CallRecord";

    /**
     * Entity id 1; AddCreditsRecord_ uses 2.
     */
    public final static int __ENTITY_ID = 1;

    public final static String __ENTITY_NAME = "CallRecord";

    /**
     * Created before __INSTANCE; the factory only builds cursors later, so it does not need the
     * instance at this point.
     */
    public final static CursorFactory<CallRecord> __CURSOR_FACTORY = new CallRecordCursor.Factory();

    final static CallRecordIdGetter __ID_GETTER = new CallRecordIdGetter();

    /**
     * Must stay above the Property fields, which take __INSTANCE as their first argument and would
     * get null if it were initialized after them.
     */
    public final static CallRecord_ __INSTANCE = new CallRecord_();

    /**
     * The true id flag marks this as the key, and the id getter below reads the same field.
     */
    public final static Property<CallRecord> id = new Property<CallRecord>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

    /**
     * Ordinal and id differ by one throughout: displayName is ordinal 1 and id 2, up to internal
     * at ordinal 10 and id 11.
     */
    public final static Property<CallRecord> displayName = new Property<CallRecord>(__INSTANCE, 1, 2, String.class, "displayName");

    public final static Property<CallRecord> phoneNumber = new Property<CallRecord>(__INSTANCE, 2, 3, String.class, "phoneNumber");

    public final static Property<CallRecord> type = new Property<CallRecord>(__INSTANCE, 3, 4, Integer.TYPE, "type");

    public final static Property<CallRecord> duration = new Property<CallRecord>(__INSTANCE, 4, 5, Long.TYPE, "duration");

    public final static Property<CallRecord> rates = new Property<CallRecord>(__INSTANCE, 5, 6, Integer.TYPE, "rates");

    public final static Property<CallRecord> countryIso = new Property<CallRecord>(__INSTANCE, 6, 7, String.class, "countryIso");

    public final static Property<CallRecord> countryPrefix = new Property<CallRecord>(__INSTANCE, 7, 8, String.class, "countryPrefix");

    public final static Property<CallRecord> tz = new Property<CallRecord>(__INSTANCE, 8, 9, String.class, "tz");

    public final static Property<CallRecord> createTime = new Property<CallRecord>(__INSTANCE, 9, 10, Long.TYPE, "createTime");

    /**
     * Declared as Boolean.TYPE, while the cursor writes it as 1 or 0 in a numeric slot.
     */
    public final static Property<CallRecord> internal = new Property<CallRecord>(__INSTANCE, 10, 11, Boolean.TYPE, "internal");

    /**
     * Ordered by ordinal, so index i holds the property with ordinal i; a new property goes at the
     * end with the next ordinal and id.
     */
    @SuppressWarnings("unchecked")
    public final static Property<CallRecord>[] __ALL_PROPERTIES = new Property[]{
        id,        displayName,        phoneNumber,        type,        duration,        rates,        countryIso,        countryPrefix,        tz,        createTime,        internal    };

    public final static Property<CallRecord> __ID_PROPERTY = id;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<CallRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CallRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CallRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CallRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<CallRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Reads the package-private field directly, which works because it shares CallRecord's
     * package.
     */
    static final class CallRecordIdGetter implements IdGetter<CallRecord> {
        @Override
        public long getId(CallRecord object) {
            return object.id;
        }
    }
}
