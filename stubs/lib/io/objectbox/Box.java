// Stands in for ObjectBox's io.objectbox.Box (io.objectbox:objectbox-java). Rows live in memory as
// property id -> value, written by the entity's generated Cursor and read back into entities
// through the no-argument constructor and the fields named by its Property list, as ObjectBox does.
package io.objectbox;

import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> entityInfo;
    /**
     * Held only in memory, so every row is lost when the process ends, unlike ObjectBox, which
     * keeps them in a database file.
     */
    private final TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
    private final List<Runnable> observers = new CopyOnWriteArrayList<>();
    private long lastId;

    Box(BoxStore store, EntityInfo<T> entityInfo) {
        this.store = store;
        this.entityInfo = entityInfo;
    }

    /**
     * Inserts the entity when its id is 0, else overwrites the row with its id. Returns the id.
     */
    public long put(T entity) {
        long id;
        synchronized (this) {
            id = entityInfo.getCursorFactory().createCursor(new Transaction(), 0, store).put(entity);
        }
        // Observers run here, synchronously on the putting thread, where ObjectBox notifies them
        // after the commit on a thread of its own.
        changed();
        return id;
    }

    /**
     * In id order, that is, the order of insertion.
     */
    public List<T> getAll() {
        return internalFind(row -> true);
    }

    public boolean remove(long id) {
        boolean removed;
        synchronized (this) {
            removed = rows.remove(id) != null;
        }
        if (removed) {
            changed();
        }
        return removed;
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /**
     * Called by Cursor when a put completes.
     */
    public synchronized long internalWrite(long key, Map<Integer, Object> values) {
        long id = key != 0 ? key : lastId + 1;
        lastId = Math.max(lastId, id);
        Map<Integer, Object> row = new HashMap<>(values);
        row.put(entityInfo.getIdProperty().id, id);
        rows.put(id, row);
        return id;
    }

    public synchronized List<T> internalFind(Predicate<Map<Integer, Object>> condition) {
        List<T> result = new ArrayList<>();
        for (Map<Integer, Object> row : rows.values()) {
            if (condition.test(row)) {
                result.add(read(row));
            }
        }
        return result;
    }

    /**
     * The observer runs after every put or remove on this box.
     */
    public void internalAddObserver(Runnable observer) {
        observers.add(observer);
    }

    public void internalRemoveObserver(Runnable observer) {
        observers.remove(observer);
    }

    private void changed() {
        for (Runnable observer : observers) {
            observer.run();
        }
    }

    private T read(Map<Integer, Object> row) {
        Class<T> entityClass = entityInfo.getEntityClass();
        try {
            Constructor<T> constructor = entityClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Property<T> property : entityInfo.getAllProperties()) {
                Field field = entityClass.getDeclaredField(property.name);
                field.setAccessible(true);
                Object value = row.get(property.id);
                long number = value instanceof Number ? ((Number) value).longValue() : 0;
                if (field.getType() == long.class) {
                    field.setLong(entity, number);
                } else if (field.getType() == int.class) {
                    field.setInt(entity, (int) number);
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(entity, number != 0);
                } else {
                    field.set(entity, value);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + entityInfo.getEntityName(), e);
        }
    }
}
