package com.us.free.phone.number.main;

/**
 * Signals completion, or a result carrying the index of the main tab to show.
 */
public interface ResultCallback {
    void onDone();

    void onResult(int tabIndex);
}
