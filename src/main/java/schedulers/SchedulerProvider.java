package schedulers;

import android.os.Handler;
import android.os.Looper;

import io.objectbox.reactive.Scheduler;

/**
 * Where query results are delivered (ObjectBox's AndroidScheduler).
 */
public class SchedulerProvider {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Delivers on the main thread.
     */
    public static Scheduler main() {
        return MAIN_HANDLER::post;
    }
}
