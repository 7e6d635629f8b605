/*
 * Every level method goes through print. print hands the line to the single listener set by
 * setListener and, unless the listener claims it, writes it to the system log at that priority
 * under one fixed tag. The listener is shared static state, and setting it to null restores plain
 * logging.
 */
package logging;

import android.util.Log;

/**
 * The app's log. Lines go to the system log under one tag, after an optional listener.
 */
public class Logger {
    private static final String TAG = "FreePhone";
    private static LogListener listener;

    public static void setListener(LogListener logListener) {
        listener = logListener;
    }

    public static void d(String msg) {
        print(Log.DEBUG, msg);
    }

    public static void debug(String msg) {
        print(Log.DEBUG, msg);
    }

    public static void logDebug(String msg) {
        print(Log.DEBUG, msg);
    }

    public static void log(String msg) {
        print(Log.DEBUG, msg);
    }

    public static void verbose(String msg) {
        print(Log.VERBOSE, msg);
    }

    public static void info(String msg) {
        print(Log.INFO, msg);
    }

    public static void warn(String msg) {
        print(Log.WARN, msg);
    }

    public static void e(String msg) {
        print(Log.ERROR, msg);
    }

    public static void error(String msg) {
        print(Log.ERROR, msg);
    }

    public static void logError(String msg) {
        print(Log.ERROR, msg);
    }

    private static void print(int priority, String msg) {
        // Turns a null message into the text null, so neither the listener nor the system log
        // receives null.
        String text = String.valueOf(msg);
        // Reads the field once, so the listener checked for null is the same one that gets called,
        // even if setListener runs in between.
        LogListener l = listener;
        if (l != null && l.onLog(priority, text)) {
            return;
        }
        Log.println(priority, TAG, text);
    }
}
