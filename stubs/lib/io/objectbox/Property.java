// Stands in for ObjectBox's io.objectbox.Property (io.objectbox:objectbox-java): one stored field
// of an entity. The in-memory store keys values by id and maps them to the entity field by name.
package io.objectbox;

public class Property<ENTITY> {
    public final int id;
    public final String name;
    public final boolean isId;

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name) {
        this(entity, ordinal, id, type, name, false, name);
    }

    /**
     * Drops entity, ordinal, type and dbName, which ObjectBox's Property keeps as fields.
     */
    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName) {
        this.id = id;
        this.name = name;
        this.isId = isId;
    }
}
