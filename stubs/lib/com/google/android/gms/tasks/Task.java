/*
 * Stand-in for Play services' Task (com.google.android.gms:play-services-tasks, served only as an
 * AAR that needs play-services-basement): a finished result or failure; completion listeners run
 * on the main thread, as the real one's do.
 */
package com.google.android.gms.tasks;

/**
 * Always finished when built, unlike Play services' Task, which may still be pending.
 */
public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        TaskExecutors.MAIN_THREAD.execute(() -> listener.onComplete(this));
        return this;
    }
}
