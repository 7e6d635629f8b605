// Stands in for ObjectBox's io.objectbox.internal.IdGetter (io.objectbox:objectbox-java).
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
