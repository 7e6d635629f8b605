/*
 * Checks when CheckInAlertService posts check-in reminders. Each case moves the default time zone
 * so that the local hour is a chosen one. It then starts the service with the intent of the
 * check-in alarm that the app has scheduled, and counts the notifications posted. Reminders are
 * expected at hours 9, 12 and 18 only, and none at an hour the saved state string marks for today.
 * The zone change affects the whole JVM, so the zone is restored after every test.
 */
package com.us.free.phone.number.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.free.base.helper.util.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import helper.ActionNames;

@RunWith(RobolectricTestRunner.class)
public class CheckInAlertServiceTest {
    /**
     * Read when the test instance is built, before any test moves the zone.
     */
    private final TimeZone savedZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /** A time zone in which the local hour is now the given one. */
    private static TimeZone zoneAtHour(int hour) {
        // The current UTC hour: epoch milliseconds turned into hours, modulo 24.
        int utcHour = (int) (System.currentTimeMillis() / 3600000L % 24);
        // The offset from UTC in hours, folded into 0..23. For hour 9 at UTC hour 20: (9 - 20) %
        // 24 = -11, plus 24 is 13, and 13 % 24 = 13.
        int shift = ((hour - utcHour) % 24 + 24) % 24;
        // Offsets above 12 become negative so they stay within -11..12: 13 becomes -11, and 20 -
        // 11 gives local hour 9.
        return new SimpleTimeZone((shift > 12 ? shift - 24 : shift) * 3600000, "test");
    }

    /** Fires App's hourly check-in alarm at the given local hour and counts the reminders posted. */
    private int remindersAt(int hour) {
        TimeZone.setDefault(zoneAtHour(hour));
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
        // Clears any reminder left by an earlier call, so the size read below counts only this
        // run.
        notificationManager.cancelAll();
        Intent alarmIntent = null;
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            // Keeps the last scheduled alarm whose saved intent carries the check-in action.
            if (ActionNames.buildAction(".CHECK_IN_ALERT_ALARM").equals(saved.getAction())) {
                alarmIntent = saved;
            }
        }
        // Starts the service with the alarm's intent, flags 0 and start id 1, as if the alarm had
        // fired.
        Robolectric.buildService(CheckInAlertService.class, alarmIntent).create().startCommand(0, 1);
        // The number of notifications now posted is the number of reminders.
        return shadowOf(notificationManager).size();
    }

    @Test
    public void remindsAtNineNoonAndSixWhileCheckInIsOpen() {
        assertEquals(1, remindersAt(9));
        assertEquals(1, remindersAt(12));
        assertEquals(1, remindersAt(18));
    }

    @Test
    public void noReminderAtOtherHours() {
        assertEquals(0, remindersAt(10));
    }

    @Test
    public void noReminderWhenThisHourIsCheckedIn() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(zoneAtHour(9));
        // The date is formatted in the same zone the service will see, so the stored day matches
        // today there.
        PrefsHelper.getInstance().putString("key_hourly_check_in_date", day.format(new Date()));
        // One character for each of the 24 hours. Only index 9 differs from the rest, and the test
        // expects that hour to count as checked in.
        PrefsHelper.getInstance().putString("key_hourly_check_in_states", "222222222122222222222222");
        assertEquals(0, remindersAt(9));
    }
}
