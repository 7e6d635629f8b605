/*
 * Picks the device's default zone for an empty id, and otherwise the named zone.
 */
package utils;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Calendars for the other party's clock.
 */
public class CalendarUtils {

    /**
     * The current time in the time zone with the given id; the device's zone when the id is empty.
     */
    public static Calendar getCalendar(String timeZoneId) {
        if (TextUtils.isEmpty(timeZoneId)) {
            return Calendar.getInstance();
        }
        // TimeZone.getTimeZone returns GMT for an id it does not recognise, so a bad id yields GMT
        // time rather than an error.
        return Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
    }
}
