// Stands in for ObjectBox's io.objectbox.reactive.SubscriptionBuilder (io.objectbox:objectbox-java).
// Without a scheduler the data is delivered on the thread that subscribed or changed the box.
package io.objectbox.reactive;

import io.objectbox.Box;

import java.util.function.Supplier;

public class SubscriptionBuilder<T> {
    private final DataSubscriptionList subscriptionList;
    private final Box<?> box;
    private final Supplier<T> data;
    private Scheduler scheduler;

    public SubscriptionBuilder(DataSubscriptionList subscriptionList, Box<?> box, Supplier<T> data) {
        this.subscriptionList = subscriptionList;
        this.box = box;
        this.data = data;
    }

    public SubscriptionBuilder<T> on(Scheduler scheduler) {
        this.scheduler = scheduler;
        return this;
    }

    public DataSubscription observer(DataObserver<T> observer) {
        DataSubscription[] subscription = new DataSubscription[1];
        Runnable publisher = () -> {
            T result = data.get();
            Runnable delivery = () -> {
                if (!subscription[0].isCanceled()) {
                    observer.onData(result);
                }
            };
            if (scheduler != null) {
                scheduler.run(delivery);
            } else {
                delivery.run();
            }
        };
        subscription[0] = new DataSubscription(box, publisher);
        if (subscriptionList != null) {
            subscriptionList.add(subscription[0]);
        }
        // Runs the first query and, without a scheduler, delivers on the subscribing thread before
        // returning, where ObjectBox does the first query in the background.
        publisher.run();
        return subscription[0];
    }
}
