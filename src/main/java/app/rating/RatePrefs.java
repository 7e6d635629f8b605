/*
 * Keeps the rating-prompt state in one private SharedPreferences file: the rated-good flag, the
 * last show time, the try count, the mask flag, the mask start count and today's count. Each
 * getter returns false or 0 for a key that was never written, which RateHelper reads as never
 * shown, never masked or not rated. Writers use apply(), which updates the in-memory values at
 * once and saves to disk in the background, so a read right after a write sees the new value. The
 * increment methods read the current value and write back value plus one in two separate steps.
 */
package app.rating;

import android.content.Context;
import android.content.SharedPreferences;

import com.free.base.helper.util.Utils;

public class RatePrefs {

    private static final String RATE_PREFS_NAME = "rate_lib";
    private static final String LAST_SHOW_TIME_KEY = "last_show_time_key";
    private static final String RATE_TRY_SHOW_TIMES_KEY = "rate_try_show_times_key";
    private static final String IS_MASK_KEY = "is_mask_key";
    private static final String MASK_START_TIMES_KEY = "mask_start_times_key";
    private static final String HAS_RATE_GOOD_KEY = "has_rate_good_key";
    private static final String TODAY_RATE_SHOW_TIMES_KEY = "today_rate_show_times_key";

    /**
     * The preferences are looked up on each call through the application context; the framework
     * returns the same cached instance for the same name.
     */
    private static SharedPreferences getPrefs() {
        return Utils.getApp().getSharedPreferences(RATE_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean hasRatedGood() {
        return getPrefs().getBoolean(HAS_RATE_GOOD_KEY, false);
    }

    public static void setHasRatedGood() {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean(HAS_RATE_GOOD_KEY, true);
        edit.apply();
    }

    /**
     * A value of 0 means the prompt has never shown; both time checks in RateHelper then skip
     * their waits.
     */
    public static long getLastShowTime() {
        return getPrefs().getLong(LAST_SHOW_TIME_KEY, 0L);
    }

    public static void setLastShowTime(long lastShowTime) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putLong(LAST_SHOW_TIME_KEY, lastShowTime);
        edit.apply();
    }

    public static int getRateTryCount() {
        return getPrefs().getInt(RATE_TRY_SHOW_TIMES_KEY, 0);
    }

    public static void incrementRateTryCount() {
        int newTimes = getRateTryCount() + 1;
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt(RATE_TRY_SHOW_TIMES_KEY, newTimes);
        edit.apply();
    }

    public static boolean isMasked() {
        return getPrefs().getBoolean(IS_MASK_KEY, false);
    }

    public static void setMasked(boolean isMask) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putBoolean(IS_MASK_KEY, isMask);
        edit.apply();
    }

    public static long getMaskStartTryCount() {
        // Stored as a long although the try count it copies is an int; the long setter parameter
        // accepts that value by widening.
        return getPrefs().getLong(MASK_START_TIMES_KEY, 0);
    }

    public static void setMaskStartTryCount(long maskStartTryCount) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putLong(MASK_START_TIMES_KEY, maskStartTryCount);
        edit.apply();
    }

    public static int getTodayRateCount() {
        return getPrefs().getInt(TODAY_RATE_SHOW_TIMES_KEY, 0);
    }

    public static void setTodayRateCount(int todayRateCount) {
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt(TODAY_RATE_SHOW_TIMES_KEY, todayRateCount);
        edit.apply();
    }

    public static void incrementTodayRateCount() {
        int newTimes = getTodayRateCount() + 1;
        SharedPreferences.Editor edit = getPrefs().edit();
        edit.putInt(TODAY_RATE_SHOW_TIMES_KEY, newTimes);
        edit.apply();
    }

}
