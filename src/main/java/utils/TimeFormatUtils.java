/*
 * formatDuration splits seconds into hours, minutes and seconds. formatCallTime picks a clock or a
 * date pattern depending on whether the time falls today.
 */
package utils;

import com.free.base.helper.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Call durations and call times as shown in the lists.
 */
public class TimeFormatUtils {

    /**
     * "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String formatDuration(long seconds) {
        // For example, 3725 s gives 1, 2 and 5, shown as "1:02:05"; 125 s gives "2:05".
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%d:%02d", m, s);
    }

    /**
     * The time of day for a call made today, otherwise its date.
     */
    public static String formatCallTime(long millis) {
        String pattern = TimeUtils.isToday(millis) ? "HH:mm" : "yyyy-MM-dd";
        // A new SimpleDateFormat on each call avoids sharing a class that is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
