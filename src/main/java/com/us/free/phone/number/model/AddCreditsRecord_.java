/*
 * Names the entity, lists its four properties with their ordinals, ids and Java types, and hands
 * out the cursor factory and id getter. AddCreditsRecordCursor copies the property ids from here.
 * Renumbering a property therefore changes which stored slot that field maps to.
 */
package com.us.free.phone.number.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Static metadata that ObjectBox uses to map AddCreditsRecord to its stored entity.
 */
public final class AddCreditsRecord_ implements EntityInfo<AddCreditsRecord> {

    public final static Class<AddCreditsRecord> __ENTITY_CLASS = AddCreditsRecord.class;

    public final static String __DB_NAME = "AddCreditsRecord";

    /**
     * Entity id 2; CallRecord_ uses 1, and each entity in the store needs its own id.
     */
    public final static int __ENTITY_ID = 2;

    public final static String __ENTITY_NAME = "AddCreditsRecord";

    /**
     * Created before __INSTANCE; the factory only builds cursors later, so it does not need the
     * instance at this point.
     */
    public final static CursorFactory<AddCreditsRecord> __CURSOR_FACTORY = new AddCreditsRecordCursor.Factory();

    /**
     * Package-private and shared with AddCreditsRecordCursor, which keeps it as its ID_GETTER.
     */
    final static AddCreditsRecordIdGetter __ID_GETTER = new AddCreditsRecordIdGetter();

    /**
     * Must stay above the Property fields. Static fields initialize in order, and each Property
     * takes __INSTANCE, which would still be null if this line moved below them.
     */
    public final static AddCreditsRecord_ __INSTANCE = new AddCreditsRecord_();

    /**
     * The arguments are entity, ordinal, property id, Java type, name, id flag and stored name;
     * only this property sets the id flag.
     */
    public final static Property<AddCreditsRecord> id = new Property<AddCreditsRecord>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

    /**
     * Ordinal 1 is its place in __ALL_PROPERTIES, and id 2 is the value the cursor sends along
     * with the string.
     */
    public final static Property<AddCreditsRecord> source = new Property<AddCreditsRecord>(__INSTANCE, 1, 2, String.class, "source");

    public final static Property<AddCreditsRecord> credits = new Property<AddCreditsRecord>(__INSTANCE, 2, 3, Integer.TYPE, "credits");

    public final static Property<AddCreditsRecord> timestamp = new Property<AddCreditsRecord>(__INSTANCE, 3, 4, Long.TYPE, "timestamp");

    /**
     * Kept in ordinal order, so position i holds the property whose ordinal is i.
     */
    @SuppressWarnings("unchecked")
    public final static Property<AddCreditsRecord>[] __ALL_PROPERTIES = new Property[]{
        id,        source,        credits,        timestamp    };

    public final static Property<AddCreditsRecord> __ID_PROPERTY = id;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<AddCreditsRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AddCreditsRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AddCreditsRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AddCreditsRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<AddCreditsRecord> getEntityClass() {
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
     * Reads the field directly, which works because it shares AddCreditsRecord's package.
     */
    static final class AddCreditsRecordIdGetter implements IdGetter<AddCreditsRecord> {
        @Override
        public long getId(AddCreditsRecord object) {
            return object.id;
        }
    }
}
