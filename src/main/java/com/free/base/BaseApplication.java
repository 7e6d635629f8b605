/*
 * Adds nothing to Application.onCreate; all start-up work is left to subclasses.
 */
package com.free.base;

import android.app.Application;

/**
 * Base Application of the base library. App extends it and calls onCreate only when the launch
 * guard lets start-up run.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
