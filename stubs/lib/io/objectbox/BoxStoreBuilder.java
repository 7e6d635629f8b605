// Stands in for ObjectBox's io.objectbox.BoxStoreBuilder (io.objectbox:objectbox-java), as the
// generated MyObjectBox.builder() fills it: one entity(..) per entity, then androidContext and build.
package io.objectbox;

import java.util.LinkedHashMap;
import java.util.Map;

public class BoxStoreBuilder {
    final Map<Class<?>, EntityInfo<?>> entities = new LinkedHashMap<>();

    public void entity(EntityInfo<?> entityInfo) {
        entities.put(entityInfo.getEntityClass(), entityInfo);
    }

    /**
     * The in-memory store keeps no files, so it needs no directory under the app's files dir.
     */
    public BoxStoreBuilder androidContext(Object context) {
        return this;
    }

    public BoxStore build() {
        return new BoxStore(entities);
    }
}
