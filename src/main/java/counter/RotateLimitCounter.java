/*
 * Keeps the daily spin count, its date and a lifetime tap count in preferences. Every read or
 * write of today's count goes through update first, which resets the count to 0 when the saved
 * date string differs from today's. The date uses the device's default time zone, so the count
 * restarts at local midnight.
 */
package counter;

import com.free.base.helper.util.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.prefs.AppPrefs;

/**
 * Counts lucky-wheel spins per local day against AppPrefs.getFortuneWheelLimitNumber(), and all
 * spins ever as the tap count.
 */
public class RotateLimitCounter {
    private static final String KEY_COUNT = "key_rotate_count";
    private static final String KEY_DATE = "key_rotate_count_date";
    private static final String KEY_TAP_COUNT = "key_rotate_tap_count";

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Starts the count again when the stored one belongs to another day. */
    public static void update() {
        String today = today();
        if (!today.equals(PrefsHelper.getInstance().getString(KEY_DATE))) {
            PrefsHelper.getInstance().putString(KEY_DATE, today);
            PrefsHelper.getInstance().putInt(KEY_COUNT, 0);
        }
    }

    public static int getCount() {
        return PrefsHelper.getInstance().getInt(KEY_COUNT, 0);
    }

    public static int getTodayCount() {
        update();
        return getCount();
    }

    public static boolean canRotate() {
        // Example: with a limit of 3 and 3 spins today this is false; the next day update resets
        // the count to 0 and it is true again.
        return getTodayCount() < AppPrefs.getFortuneWheelLimitNumber();
    }

    public static void increaseCount() {
        update();
        // getCount is read after update, so the first spin of a new day stores 1, not yesterday's
        // total plus one.
        PrefsHelper.getInstance().putInt(KEY_COUNT, getCount() + 1);
        PrefsHelper.getInstance().putInt(KEY_TAP_COUNT, getTapCount() + 1);
    }

    public static int getTapCount() {
        return PrefsHelper.getInstance().getInt(KEY_TAP_COUNT, 0);
    }
}
