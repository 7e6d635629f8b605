// Stands in for ObjectBox's io.objectbox.Cursor (io.objectbox:objectbox-java). A generated cursor
// hands an entity's values to the collect* calls: the first call (PUT_FLAG_FIRST) starts a row, the
// one with PUT_FLAG_COMPLETE stores it in the in-memory box, under the entity's id or, for id 0, a
// new one, which it returns. A property id of 0 marks an unused slot.
package io.objectbox;

import java.util.HashMap;
import java.util.Map;

public abstract class Cursor<T> {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 1 << 1;

    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;
    private final Map<Integer, Object> row = new HashMap<>();

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
    }

    public abstract long getId(T entity);

    public abstract long put(T entity);

    /**
     * Ignores the cursor handle, where ObjectBox's native collect writes through it inside the
     * open write transaction.
     */
    protected long collect400000(long cursor, long keyIfComplete, int flags,
                                 int idStr1, String valueStr1, int idStr2, String valueStr2,
                                 int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return collect(keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3,
                idStr4, valueStr4);
    }

    protected long collect004000(long cursor, long keyIfComplete, int flags,
                                 int idLong1, long valueLong1, int idLong2, long valueLong2,
                                 int idLong3, long valueLong3, int idLong4, long valueLong4) {
        return collect(keyIfComplete, flags, idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3,
                idLong4, valueLong4);
    }

    private long collect(long keyIfComplete, int flags, Object... idValuePairs) {
        if ((flags & PUT_FLAG_FIRST) != 0) {
            row.clear();
        }
        for (int i = 0; i < idValuePairs.length; i += 2) {
            int propertyId = (Integer) idValuePairs[i];
            if (propertyId != 0) {
                row.put(propertyId, idValuePairs[i + 1]);
            }
        }
        if ((flags & PUT_FLAG_COMPLETE) == 0) {
            return 0;
        }
        // Writes straight into the box, unlike ObjectBox, where the row becomes visible only when
        // its transaction commits.
        return boxStoreForEntities.boxFor(entityInfo.getEntityClass()).internalWrite(keyIfComplete, row);
    }
}
