// Stands in for ObjectBox's io.objectbox.android.AndroidScheduler (io.objectbox:objectbox-android):
// a scheduler that delivers query results on the main thread.
package io.objectbox.android;

import android.os.Handler;
import android.os.Looper;

import io.objectbox.reactive.Scheduler;

public class AndroidScheduler {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static Scheduler mainThread() {
        return MAIN_HANDLER::post;
    }
}
