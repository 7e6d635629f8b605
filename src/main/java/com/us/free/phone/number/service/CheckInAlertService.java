/*
 * Alarm-driven service for check-in reminders and an hourly Process_Active analytics event. The
 * static schedule and cancel methods set or clear repeating AlarmManager alarms that restart this
 * service with one of two action strings. onStartCommand dispatches on the action: the check-in
 * alarm shows a reminder only during the listed hours, the report alarm logs the event, and a
 * separate check-in action shows the reminder at once. Every reminder is still gated by
 * CheckInDialog.canCheckInNow and the check-in notification preference.
 */
package com.us.free.phone.number.service;

import helper.ActionNames;
import helper.StartupInitializer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import app.checkin.CheckInDialog;

import com.free.base.helper.util.PrefsHelper;
import com.free.base.helper.util.TimeUtils;

import logging.Logger;

import java.util.Calendar;

import org.pjsip.pjsua2.app.R;

import analytics.Analytics;

public class CheckInAlertService extends Service {

    /**
     * Rebuilds the same component, action and request code 0 as scheduleCheckInAlert; the
     * PendingIntent only matches the scheduled one when these agree, which is what lets cancel
     * find the alarm.
     */
    public static void cancelCheckInAlert(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(context, CheckInAlertService.class);
        intent.setAction(ActionNames.buildAction(".CHECK_IN_ALERT_ALARM"));
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Uses the same matching rule as cancelCheckInAlert, applied to the report alarm's action.
     */
    public static void cancelDauReport(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(context, CheckInAlertService.class);
        intent.setAction(ActionNames.buildAction(".REPORT_BACKGROUND_DAU_ALARM"));
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Called on each hourly alarm and shows the reminder only when the current local hour is in
     * alertHours. For example, a firing at 12:40 shows it, while one at 13:05 does not.
     */
    private void triggerCheckInIfDue() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        for (int h : alertHours
                ) {
            if (hour == h) {
                showCheckInNotification();
            }
        }
    }

    private void reportBackgroundDau() {
        Logger.d("定时上报后台日活事件...+ time = " + TimeUtils.formatTime(System.currentTimeMillis()));
        Analytics.logEvent("Process_Active");
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * The first firing comes 15 minutes after the call, then one every hour on the
     * elapsed-realtime clock, which keeps counting during sleep and wakes the device. Exceptions
     * are printed and ignored.
     */
    public static void scheduleCheckInAlert(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(context, CheckInAlertService.class);
            intent.setAction(ActionNames.buildAction(".CHECK_IN_ALERT_ALARM"));
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR, 8);
            if (alarmManager != null) {
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                        AlarmManager.INTERVAL_HOUR,
                        pendingIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Follows the same pattern as scheduleCheckInAlert, but the first report fires 5 seconds after
     * scheduling.
     */
    public static void scheduleDauReport(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(context, CheckInAlertService.class);
            intent.setAction(ActionNames.buildAction(".REPORT_BACKGROUND_DAU_ALARM"));
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            if (alarmManager != null) {
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 5000L,
                        AlarmManager.INTERVAL_HOUR,
                        pendingIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showCheckInNotification() {
        boolean shouldCheckIn = CheckInDialog.canCheckInNow();
        // The preference defaults to true, so reminders show when the user never changed it; both
        // conditions must hold.
        boolean enabled = PrefsHelper.getInstance().getBoolean("key_check_in_notification", true);
        if (shouldCheckIn && enabled) {
            Analytics.logEventWithParam("Notification_Post", "type", "checkin");
            StartupInitializer.showNotification(this, getString(R.string.app_name),
                    getString(R.string.checkin_notification_title));
        }
    }

    /**
     * Local hours of the day, 0 to 23, compared against Calendar.HOUR_OF_DAY.
     */
    private int[] alertHours = {9, 12, 18};

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no action to dispatch, so the method returns early without asking
        // to be recreated.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        // Alarm actions must be built with ActionNames.buildAction exactly as in the schedule
        // methods, or alarm deliveries match no branch.
        if (TextUtils.equals(intent.getAction(), ActionNames.buildAction(".CHECK_IN_ALERT"))) {
            showCheckInNotification();
        } else if (TextUtils.equals(intent.getAction(), ActionNames.buildAction(".CHECK_IN_ALERT_ALARM"))) {
            triggerCheckInIfDue();
        } else if (TextUtils.equals(intent.getAction(), ActionNames.buildAction(".REPORT_BACKGROUND_DAU_ALARM"))) {
            reportBackgroundDau();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
