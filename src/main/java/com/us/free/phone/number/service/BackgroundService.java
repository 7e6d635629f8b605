/*
 * Long-running service that keeps an ongoing notification summarising today's credits, today's
 * spin count and a money figure, rebuilt each time from the ObjectBox credit records and app
 * preferences. onCreate builds the notification, goes foreground when the spin-wheel notification
 * preference is on, registers a connectivity receiver and subscribes to EventBus; onDestroy undoes
 * all three. Both start and stop go through startService, and stopping is signalled only by an
 * action string that onStartCommand checks.
 */
package com.us.free.phone.number.service;

import helper.ActionNames;
import helper.StartupInitializer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.TextUtils;

import app.prefs.AppPrefs;

import com.free.base.helper.util.PrefsHelper;
import com.us.free.phone.number.app.App;
import com.us.free.phone.number.model.AddCreditsRecord;
import com.us.free.phone.number.model.AddCreditsRecord_;
import com.us.free.phone.number.model.DataManager;

import io.objectbox.Box;
import io.objectbox.query.Query;

import counter.RotateLimitCounter;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pjsip.pjsua2.app.R;

import event.DataSaveEvent;
import event.NotificationRefreshEvent;

import logging.Logger;

import analytics.Analytics;

import org.greenrobot.eventbus.EventBus;

public class BackgroundService extends Service {

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("network change...");
        }
    }

    /**
     * Null until registerNetworkReceiver runs; unregisterNetworkReceiver checks it so teardown
     * also works when registration never happened.
     */
    private NetworkChangeReceiver networkReceiver;

    /**
     * Every figure is recomputed on each call, so a refresh reflects the latest records and
     * preferences.
     */
    private Notification createForegroundNotification(NotificationManager notificationManager) {
        String pendingActionName = ActionNames.buildAction(".MAIN");
        Box<AddCreditsRecord> creditsRecordBox = App.getBoxStore().boxFor(AddCreditsRecord.class);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startMs = today.getTimeInMillis();
        // Adds one day in milliseconds (86,400,000) to local midnight, so the query range covers
        // today's records.
        long endMs = startMs + 24 * 3600 * 1000;
        // Credits added since local midnight
        Query<AddCreditsRecord> todayRecordQuery = creditsRecordBox.query()
                .between(AddCreditsRecord_.timestamp, startMs, endMs)
                .build();
        List<AddCreditsRecord> todayRecords = todayRecordQuery.find();
        int todayCredits = 0;
        for (AddCreditsRecord r : todayRecords
                ) {
            todayCredits += r.getCredits();
        }
        int totalCredits = AppPrefs.getPoints();
        int creditsLimit = AppPrefs.getFortuneWheelLimitNumber();
        // Scales points by creditsLimit per thousand and rounds: 5000 points with a limit of 20
        // give 5000 × 0.02 = 100. The 1.0 forces floating-point division; with integer math, 20 /
        // 1000 would be 0.
        int totalMoney = (int) Math.round(totalCredits * (creditsLimit * 1.0 / 1000));
        int countToday = RotateLimitCounter.getTodayCount();
        String text3 = getString(R.string.background_foreground_text3, todayCredits, countToday, creditsLimit);
        String text1 = getString(R.string.background_foreground_text1, totalMoney);
        Notification notification = StartupInitializer.buildNotification(this,
                notificationManager,
                text1,
                text3,
                pendingActionName,
                false,
                "from_foreground_notification",
                Notification.PRIORITY_MAX,
                false);
        return notification;
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(Integer.MAX_VALUE);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * On the first start onCreate runs and sets up the notification; later calls to a running
     * service only reach onStartCommand.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BackgroundService.class);
        context.startService(intent);
    }

    /**
     * Sends the stop action instead of calling stopService, so the service drops its foreground
     * state and notification but keeps running.
     */
    public static void stop(Context context) {
        Intent intent = new Intent(context, BackgroundService.class);
        intent.setAction("stop_foreground_service_action");
        context.startService(intent);
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = createForegroundNotification(notificationManager);
        Analytics.logEventWithParam("Notification_Post", "type", "foreground");
        // Goes foreground only when the preference is on, which is the default when it was never
        // set; when it is off, the notification is built but never shown.
        if (PrefsHelper.getInstance().getBoolean("key_spin_wheel_notification", true)) {
            startForeground(1999, notification);
        }
        Analytics.logEventWithParam("Notification_Receive", "type", "foreground");
        registerNetworkReceiver();

        // Paired with the unregister in onDestroy; EventBus holds a reference to this service
        // until then.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        unregisterNetworkReceiver();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSaveEvent event) {
        DataManager.save2LocalDb(event.getKey(), event.getValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationRefreshEvent event) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = createForegroundNotification(notificationManager);
        // Reuses id 1999 from onCreate, so notify replaces the foreground notification in place
        // instead of adding a second one.
        notificationManager.notify(1999, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts a sticky service with a null intent, so the intent is checked before
        // its action is read.
        if (intent != null && TextUtils.equals(intent.getAction(), "stop_foreground_service_action")) {
            stopForeground(true);
        }
        return START_STICKY;
    }
}
