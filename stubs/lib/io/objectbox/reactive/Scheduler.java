// Stands in for ObjectBox's io.objectbox.reactive.Scheduler (io.objectbox:objectbox-java): where a
// subscription delivers its data (ObjectBox's AndroidScheduler.mainThread() posts to the main looper).
package io.objectbox.reactive;

public interface Scheduler {
    /**
     * Takes a plain Runnable, where ObjectBox's Scheduler takes a RunWithParam and its argument.
     */
    void run(Runnable delivery);
}
