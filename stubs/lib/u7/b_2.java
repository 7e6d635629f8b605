// Stands in for ObjectBox's io.objectbox.internal.CursorFactory, under the shortened name the code
// calls (u7.b_2).
package u7;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public interface b_2<T> {
    Cursor<T> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities);
}
