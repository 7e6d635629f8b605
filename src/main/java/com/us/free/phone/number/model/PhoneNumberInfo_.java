/*
 * Static metadata describing PhoneNumberInfo to ObjectBox: entity name and id, one Property per
 * field in storage order, the id property, the cursor factory and the id getter. The store reaches
 * all of these through the EntityInfo getters on __INSTANCE, and PhoneNumberInfoCursor reads its
 * property ids from the static fields here.
 */
package com.us.free.phone.number.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class PhoneNumberInfo_ implements EntityInfo<PhoneNumberInfo> {

    public final static Class<PhoneNumberInfo> __ENTITY_CLASS = PhoneNumberInfo.class;

    public final static String __DB_NAME = "PhoneNumberInfo";

    public final static int __ENTITY_ID = 3;

    public final static String __ENTITY_NAME = "PhoneNumberInfo";

    public final static CursorFactory<PhoneNumberInfo> __CURSOR_FACTORY = new PhoneNumberInfoCursor.Factory();

    final static PhoneNumberInfoIdGetter __ID_GETTER = new PhoneNumberInfoIdGetter();

    /**
     * Must stay above the Property fields, since each of them passes __INSTANCE and Java runs
     * static initializers in textual order; declared lower, they would receive null.
     */
    public final static PhoneNumberInfo_ __INSTANCE = new PhoneNumberInfo_();

    /**
     * Arguments are the entity info, ordinal, property id, Java type and name; the extra true
     * marks this as the id property, stored under the name id.
     */
    public final static Property<PhoneNumberInfo> id = new Property<PhoneNumberInfo>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

    public final static Property<PhoneNumberInfo> phone = new Property<PhoneNumberInfo>(__INSTANCE, 1, 2, String.class, "phone");

    public final static Property<PhoneNumberInfo> geo = new Property<PhoneNumberInfo>(__INSTANCE, 2, 3, String.class, "geo");

    public final static Property<PhoneNumberInfo> carrier = new Property<PhoneNumberInfo>(__INSTANCE, 3, 4, String.class, "carrier");

    public final static Property<PhoneNumberInfo> type = new Property<PhoneNumberInfo>(__INSTANCE, 4, 5, String.class, "type");

    public final static Property<PhoneNumberInfo> timestamp = new Property<PhoneNumberInfo>(__INSTANCE, 5, 6, Long.TYPE, "timestamp");

    /**
     * Declared after the six properties so the array captures initialized values; its order
     * matches ordinals 0 to 5.
     */
    public final static Property<PhoneNumberInfo>[] __ALL_PROPERTIES = new Property[]{
        id,        phone,        geo,        carrier,        type,        timestamp    };

    public final static Property<PhoneNumberInfo> __ID_PROPERTY = id;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<PhoneNumberInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<PhoneNumberInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PhoneNumberInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PhoneNumberInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<PhoneNumberInfo> getEntityClass() {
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
     * Reads the id field directly, so the store sees 0 for an entity that has not been put yet.
     */
    static final class PhoneNumberInfoIdGetter implements IdGetter<PhoneNumberInfo> {
        @Override
        public long getId(PhoneNumberInfo object) {
            return object.id;
        }
    }
}
