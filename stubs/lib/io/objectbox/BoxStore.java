// Stands in for ObjectBox's io.objectbox.BoxStore (io.objectbox:objectbox-java), whose native
// library loads on x86-64 only: a store held in memory, one Box per entity the builder was given.
package io.objectbox;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BoxStore {
    private final Map<Class<?>, EntityInfo<?>> entities;
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(Map<Class<?>, EntityInfo<?>> entities) {
        this.entities = new LinkedHashMap<>(entities);
    }

    /**
     * These return fixed text, unlike ObjectBox, whose getVersion and getVersionNative report the
     * Java and native library versions.
     */
    public static String getVersion() {
        return "in-memory stand-in";
    }

    public static String getVersionNative() {
        return "no native library";
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            EntityInfo<T> entityInfo = (EntityInfo<T>) entities.get(entityClass);
            if (entityInfo == null) {
                throw new IllegalArgumentException(entityClass + " is not a known entity");
            }
            box = new Box<>(this, entityInfo);
            boxes.put(entityClass, box);
        }
        return box;
    }
}
