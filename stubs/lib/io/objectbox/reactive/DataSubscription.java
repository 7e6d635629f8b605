// Stands in for ObjectBox's io.objectbox.reactive.DataSubscription (io.objectbox:objectbox-java).
package io.objectbox.reactive;

import io.objectbox.Box;

public class DataSubscription {
    private final Box<?> box;
    private final Runnable publisher;
    private volatile boolean canceled;

    DataSubscription(Box<?> box, Runnable publisher) {
        this.box = box;
        this.publisher = publisher;
        box.internalAddObserver(publisher);
    }

    /**
     * Stops further deliveries, including one already handed to a scheduler.
     */
    public void cancel() {
        canceled = true;
        box.internalRemoveObserver(publisher);
    }

    boolean isCanceled() {
        return canceled;
    }
}
