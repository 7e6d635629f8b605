// Stands in for ObjectBox's io.objectbox.reactive.DataObserver (io.objectbox:objectbox-java).
package io.objectbox.reactive;

public interface DataObserver<T> {
    void onData(T data);
}
