package util.pool;

import android.util.Log;

import b0.e_2;
import b0.g_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds pools that create an object when none is waiting and reset it when it is handed back.
 */
public final class ObjectPools {

    private static final Resetter<Object> noopResetter =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };

    private static <T extends Poolable> e_2<T> withNoopResetter(e_2<T> pool, Factory<T> factory) {
        return wrapPool(pool, factory, ObjectPools.<T>noopResetterOf());
    }

    private static <T> e_2<T> wrapPool(e_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> noopResetterOf() {
        // Safe because the resetter does nothing.
        return (Resetter<T>) noopResetter;
    }

    /**
     * Poolable objects get no reset step; only their pool-state flag is flipped when taken and
     * released.
     */
    public static <T extends Poolable> e_2<T> createPool(int maxPoolSize, Factory<T> factory) {
        return withNoopResetter(new g_2<T>(maxPoolSize), factory);
    }

    public static <T> e_2<List<T>> createDefaultListPool() {
        return createListPool(20);
    }

    /**
     * Lists are cleared on release, so a list from this pool starts empty whether it is new or
     * reused.
     */
    public static <T> e_2<List<T>> createListPool(int maxPoolSize) {
        return wrapPool(
                new g_2<List<T>>(maxPoolSize),
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> object) {
                        object.clear();
                    }
                });
    }

    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        PoolState getPoolState();
    }

    public interface Resetter<T> {
        void reset(T object);
    }

    private static final class FactoryPool<T> implements e_2<T> {
        private final e_2<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(e_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T b() {
            // A null from the wrapped pool makes the factory build a fresh instance, so callers
            // never need a null check unless the factory returns one.
            T result = pool.b();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Both reused and newly created objects are marked as in use.
            if (result instanceof ObjectPools.Poolable) {
                ((Poolable) result).getPoolState().setReleased(false);
            }
            return result;
        }

        @Override
        public boolean a(T object) {
            // The flag is set and the object reset before it goes back, even when the wrapped pool
            // does not keep it; that result is passed to the caller.
            if (object instanceof ObjectPools.Poolable) {
                ((Poolable) object).getPoolState().setReleased(true);
            }
            resetter.reset(object);
            return pool.a(object);
        }
    }
}
