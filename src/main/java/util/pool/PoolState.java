/*
 * Holds one flag, written by the pool each time the object changes hands.
 */
package util.pool;

/**
 * Whether a pooled object is back in its pool. ObjectPools sets it when the object is taken and
 * when it is released.
 */
public final class PoolState {

    /**
     * Volatile, so a value written on one thread is seen on another without locking.
     */
    private volatile boolean released;

    public void setReleased(boolean released) {
        this.released = released;
    }
}
