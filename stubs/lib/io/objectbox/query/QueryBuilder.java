// Stands in for ObjectBox's io.objectbox.query.QueryBuilder (io.objectbox:objectbox-java): the
// conditions the code calls, all of which must hold.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.Map;
import java.util.function.Predicate;

public class QueryBuilder<T> {
    private final Box<T> box;
    private Predicate<Map<Integer, Object>> condition = row -> true;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    /**
     * Both ends are included.
     */
    public QueryBuilder<T> between(Property<T> property, long value1, long value2) {
        condition = condition.and(row -> {
            Object value = row.get(property.id);
            long number = value instanceof Number ? ((Number) value).longValue() : 0;
            return number >= value1 && number <= value2;
        });
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, String value) {
        condition = condition.and(row -> value.equals(row.get(property.id)));
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, condition);
    }
}
