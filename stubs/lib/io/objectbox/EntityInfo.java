// Stands in for ObjectBox's io.objectbox.EntityInfo (io.objectbox:objectbox-java): the metadata a
// generated Foo_ class hands to the store.
package io.objectbox;

import u7.b_2;
import u7.c_2;

public interface EntityInfo<T> {
    String getEntityName();

    String getDbName();

    Class<T> getEntityClass();

    int getEntityId();

    Property<T>[] getAllProperties();

    Property<T> getIdProperty();

    c_2<T> getIdGetter();

    b_2<T> getCursorFactory();
}
