/*
 * Builds object pools that wrap an androidx SynchronizedPool with a factory and a resetter.
 * FactoryPool.acquire falls back to the factory when the inner pool has nothing idle, and release
 * runs the resetter before handing the object back. Objects implementing Poolable also have their
 * pool state flagged as released or in use. createPool uses a resetter that does nothing, while
 * list pools clear each list on release.
 */
package util.pool;

import android.util.Log;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SynchronizedPool;

import java.util.ArrayList;
import java.util.List;

public final class ObjectPools {

    private static final Resetter<Object> noopResetter =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };

    /**
     * Limited to Poolable types, whose state flag FactoryPool sets in place of a reset.
     */
    private static <T extends Poolable> Pool<T> withNoopResetter(Pool<T> pool, Factory<T> factory) {
        return wrapPool(pool, factory, ObjectPools.<T>noopResetterOf());
    }

    private static <T> Pool<T> wrapPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> noopResetterOf() {
        // Safe because the resetter does nothing.
        return (Resetter<T>) noopResetter;
    }

    /**
     * maxPoolSize caps only the idle objects kept; acquire still returns a new object from the
     * factory when none are idle.
     */
    public static <T extends Poolable> Pool<T> createPool(int maxPoolSize, Factory<T> factory) {
        return withNoopResetter(new SynchronizedPool<T>(maxPoolSize), factory);
    }

    /**
     * Keeps up to 20 idle lists.
     */
    public static <T> Pool<List<T>> createDefaultListPool() {
        return createListPool(20);
    }

    public static <T> Pool<List<T>> createListPool(int maxPoolSize) {
        return wrapPool(
                new SynchronizedPool<List<T>>(maxPoolSize),
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> object) {
                        // Clearing on release means a list taken from this pool is always empty.
                        object.clear();
                    }
                });
    }

    public interface Factory<T> {
        T create();
    }

    /**
     * Lets FactoryPool flag an object as released or in use without knowing its type.
     */
    public interface Poolable {
        PoolState getPoolState();
    }

    public interface Resetter<T> {
        void reset(T object);
    }

    private static final class FactoryPool<T> implements Pool<T> {
        private final Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            // A null result means the inner pool had no idle object.
            if (result == null) {
                result = factory.create();
                // Only logs when verbose logging is enabled for the "FactoryPools" tag.
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            if (result instanceof ObjectPools.Poolable) {
                ((Poolable) result).getPoolState().setReleased(false);
            }
            return result;
        }

        @Override
        public boolean release(T object) {
            // The released flag is set before the resetter runs.
            if (object instanceof ObjectPools.Poolable) {
                ((Poolable) object).getPoolState().setReleased(true);
            }
            resetter.reset(object);
            // SynchronizedPool returns false when it is full, and the object is then not kept.
            return pool.release(object);
        }
    }
}
