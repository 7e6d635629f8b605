/*
 * Keeps a static Application so helpers can reach a Context from anywhere. init stores it;
 * otherwise getApp fetches the process's Application once through reflection and caches it.
 */
package com.free.base.helper.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

/**
 * Holds the Application for code that has no Context of its own. Before init runs, the
 * Application is taken from the running process.
 */
public class Utils {
    /**
     * The annotation silences lint about a static Context; the object held is the process-wide
     * Application.
     */
    @SuppressLint("StaticFieldLeak")
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        if (sApp == null) {
            try {
                sApp = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                // Any reflection failure becomes IllegalStateException. A null result is returned
                // as it is and looked up again on the next call.
                throw new IllegalStateException("Utils.init has not been called", e);
            }
        }
        return sApp;
    }

    public static Context getContext() {
        return getApp();
    }

    public static Context getAppContext() {
        return getApp().getApplicationContext();
    }
}
