// Stands in for the Fyber offer-wall SDK's com.fyber.utils.FyberLogger: w(tag, message) logs a
// warning.
package com.fyber.utils;

import android.util.Log;

public class FyberLogger {
    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
