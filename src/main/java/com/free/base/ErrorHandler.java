/*
 * Three error reports, plus onReset, which clears whatever the host shows for them.
 */
package com.free.base;

/**
 * What the call sheet reports back to the screen that opened it.
 */
public interface ErrorHandler {
    void onRatesNotFound();

    void onRegionUnsupported();

    void onWrongNumber();

    void onReset();
}
