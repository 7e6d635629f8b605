// Stands in for ObjectBox's io.objectbox.reactive.DataSubscriptionList (io.objectbox:objectbox-java):
// collects subscriptions so that one cancel() ends them all.
package io.objectbox.reactive;

import java.util.ArrayList;
import java.util.List;

public class DataSubscriptionList {
    private final List<DataSubscription> subscriptions = new ArrayList<>();

    public synchronized void add(DataSubscription subscription) {
        subscriptions.add(subscription);
    }

    public synchronized void cancel() {
        for (DataSubscription subscription : subscriptions) {
            subscription.cancel();
        }
        subscriptions.clear();
    }
}
