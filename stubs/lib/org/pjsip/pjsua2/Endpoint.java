// Stands in for pjproject's pjsua2 SWIG binding's endpoint (org.pjsip.pjsua2.Endpoint, libpjsua2.so):
// here only its worker thread, on which the stand-in stack delivers every callback, one at a time.
package org.pjsip.pjsua2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Endpoint {
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "pjsua-worker");
        thread.setDaemon(true);
        return thread;
    });

    private Endpoint() {
    }

    static void post(Runnable task) {
        worker.execute(task);
    }
}
