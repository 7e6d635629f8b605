/*
 * Measures time spans in whole units by integer division of millisecond differences. It also
 * compares calendar days and formats times with SimpleDateFormat in the device's default zone and
 * locale. Several methods are second names for others and give the same result.
 */
package com.free.base.helper.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time spans in whole units and date formatting in the device's time zone.
 */
public class TimeUtils {

    /**
     * Whole units (of unitMillis ms) from sinceMillis until now.
     */
    public static long elapsedUnits(long sinceMillis, long unitMillis) {
        // Integer division truncates: a sinceMillis 90,000 ms ago with a unit of 60,000 gives 1. A
        // future sinceMillis gives a negative count, and a unitMillis of 0 throws
        // ArithmeticException.
        return (System.currentTimeMillis() - sinceMillis) / unitMillis;
    }

    public static long elapsedSince(long sinceMillis, long unitMillis) {
        return elapsedUnits(sinceMillis, unitMillis);
    }

    /**
     * Whole units (of unitMillis ms) between two times, whichever comes first.
     */
    public static long getTimeSpan(long millis1, long millis2, long unitMillis) {
        // Example: times of 5,000 and 125,000 ms with a unit of 60,000 give 2 in either order.
        return Math.abs(millis1 - millis2) / unitMillis;
    }

    public static long elapsedBetween(long millis1, long millis2, long unitMillis) {
        return getTimeSpan(millis1, millis2, unitMillis);
    }

    public static String formatTime(long millis) {
        // Same pattern as formatDateTime, to the second.
        return format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDateTime(long millis) {
        return format(millis, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDate(long millis) {
        // The pattern runs to the minute, hours and minutes included.
        return format(millis, "yyyy-MM-dd HH:mm");
    }

    public static boolean isToday(long millis) {
        return isSameDay(millis, System.currentTimeMillis());
    }

    public static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        // Both calendars use the default zone, so the day boundary is local midnight.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The current time in the named time zone (e.g. "America/New_York"); an empty name gives the
     * device's zone.
     */
    public static Calendar getCalendar(String timeZoneId) {
        if (TextUtils.isEmpty(timeZoneId)) {
            return Calendar.getInstance();
        }
        // TimeZone.getTimeZone falls back to GMT for an unknown id instead of failing.
        return Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
    }

    private static String format(long millis, String pattern) {
        // A new formatter is made for each call, since SimpleDateFormat instances are not
        // thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
