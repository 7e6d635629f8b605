package com.us.free.phone.number.main;

/**
 * Signals completion, or a result tagged with an int request code.
 */
public interface ResultCallback {
    void onDone();

    void onResult(int requestCode);
}
