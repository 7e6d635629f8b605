/*
 * Writes every analytics call as one line of the app log through Logger.info. The many log and
 * track methods pass on to logEvent(name, Bundle) or to the startTrace/stopTrace pair. That pair
 * shares the TRACES map from name to start time, so a trace must be started before it is stopped
 * to get a duration. User properties gather in a map and reach the log only when
 * updateUserProperties is called.
 */
package analytics;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;

/**
 * The app's analytics: named events with parameters, timed traces ending in a result, and user
 * properties. Everything is written to the app log.
 */
public class Analytics {
    /**
     * Start time per trace name on the boot clock, so changes to the wall clock do not skew
     * durations; guarded by its own lock, so traces may start and stop on any thread.
     */
    private static final Map<String, Long> TRACES = new HashMap<>();
    /**
     * Only setAbTest writes here, always under the key "abtest".
     */
    private static final Map<String, String> USER_PROPERTIES = new HashMap<>();

    public static void logEvent(String name) {
        logEvent(name, (Bundle) null);
    }

    public static void logEvent(String name, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        logEvent(name, bundle);
    }

    public static void logEventWithParam(String name, String key, String value) {
        logEvent(name, key, value);
    }

    public static void logEventWithValue(String name, String key, String value) {
        logEvent(name, key, value);
    }

    public static void logEventWithParams(String name, Bundle params) {
        logEvent(name, params);
    }

    public static void logEvent(String name, Bundle params) {
        // A line reads e.g. "event call key=value", with keys in the bundle's own order; a null
        // value prints as "null".
        StringBuilder sb = new StringBuilder("event ").append(name);
        if (params != null) {
            for (String key : params.keySet()) {
                sb.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Logger.info(sb.toString());
    }

    public static void startTrace(String name) {
        synchronized (TRACES) {
            // Starting a name that is already running replaces its start, so the later start is
            // the one measured.
            TRACES.put(name, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Ends the trace started under this name with its result; a trace never started is logged
     * with no duration.
     */
    public static void stopTrace(String name, String result) {
        Long start;
        synchronized (TRACES) {
            // remove, not get, so a second stop of the same name logs no duration. Example:
            // started at 5000 ms and stopped at 5250 ms logs ms=250.
            start = TRACES.remove(name);
        }
        Logger.info("trace " + name + " result=" + result
                + (start == null ? "" : " ms=" + (SystemClock.elapsedRealtime() - start)));
    }

    public static void trackStart(String name) {
        startTrace(name);
    }

    public static void trackResult(String name, String result) {
        stopTrace(name, result);
    }

    public static void trackStartWithParam(String name, String key, String value) {
        startTrace(name);
        Logger.info("trace " + name + " " + key + "=" + value);
    }

    public static void trackResultWithParam(String name, String result, String key, String value) {
        stopTrace(name, result + " " + key + "=" + value);
    }

    public static void logStart(String name) {
        startTrace(name);
    }

    public static void logResult(String name, String result) {
        stopTrace(name, result);
    }

    public static void setAbTest(String abTest) {
        synchronized (USER_PROPERTIES) {
            USER_PROPERTIES.put("abtest", abTest);
        }
    }

    public static void updateUserProperties() {
        synchronized (USER_PROPERTIES) {
            Logger.info("user properties " + USER_PROPERTIES);
        }
    }
}
