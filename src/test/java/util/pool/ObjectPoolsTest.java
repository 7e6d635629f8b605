/*
 * Checks the pools that ObjectPools creates. An object that is released comes back on the next
 * acquire, and a further acquire gives a different object. A list taken from the default list pool
 * is expected to come back empty after it is released.
 */
package util.pool;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.core.util.Pools.Pool;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObjectPoolsTest {

    /**
     * The smallest Poolable: it only hands the pool its own PoolState.
     */
    static class Item implements ObjectPools.Poolable {
        private final PoolState poolState = new PoolState();

        @Override
        public PoolState getPoolState() {
            return poolState;
        }
    }

    @Test
    public void releasedObjectIsHandedBack() {
        // A pool for up to 2 items, with Item::new expected to supply one whenever the pool is
        // empty.
        Pool<Item> pool = ObjectPools.createPool(2, Item::new);
        Item item = pool.acquire();
        assertTrue(pool.release(item));
        assertSame(item, pool.acquire());
        // The pool is empty again, so this acquire must give a new Item.
        assertNotSame(item, pool.acquire());
    }

    @Test
    public void listFromListPoolStartsEmpty() {
        Pool<List<String>> pool = ObjectPools.createDefaultListPool();
        List<String> list = pool.acquire();
        list.add("a");
        pool.release(list);
        assertSame(list, pool.acquire());
        // The list came back from the pool and the "a" added before is gone, so release is
        // expected to clear the list.
        assertTrue(list.isEmpty());
    }
}
