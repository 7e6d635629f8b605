// Stands in for ObjectBox's io.objectbox.query.Query (io.objectbox:objectbox-java).
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.SubscriptionBuilder;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Query<T> {
    private final Box<T> box;
    private final Predicate<Map<Integer, Object>> condition;

    Query(Box<T> box, Predicate<Map<Integer, Object>> condition) {
        this.box = box;
        this.condition = condition;
    }

    /**
     * The matching entities in id order; empty, never null, when none matches.
     */
    public List<T> find() {
        return box.internalFind(condition);
    }

    /**
     * The observer gets the results at once and again after each change to the box.
     */
    public SubscriptionBuilder<List<T>> subscribe(DataSubscriptionList dataSubscriptionList) {
        return new SubscriptionBuilder<>(dataSubscriptionList, box, this::find);
    }
}
