/*
 * Drives BackgroundService under Robolectric. On create, its foreground notification is expected
 * to read "+0 credits". After two DataSaveEvents and then a NotificationRefreshEvent are posted on
 * the default EventBus, notification 1999 is expected to show the total of those credits. The
 * second test takes the receiver that the manifest declares for the boot broadcast, calls its
 * onReceive and checks that BackgroundService was the service it started.
 */
package com.us.free.phone.number.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;


import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import event.DataSaveEvent;
import event.NotificationRefreshEvent;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {

    private static String text(Notification n) {
        // String.valueOf turns a missing text into "null", so the contains check below fails
        // instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void creditsNotificationShowsTodaysCredits() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class).create();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // No credits have been saved yet, so the total starts at 0.
        assertTrue(text(shadowOf(service.get()).getLastForegroundNotification()).contains("+0 credits"));

        EventBus.getDefault().post(new DataSaveEvent("wheel", 30));
        EventBus.getDefault().post(new DataSaveEvent("checkin", 10));
        EventBus.getDefault().post(new NotificationRefreshEvent());
        // 30 + 10 = 40. The refresh event comes after both saves, so the notification is expected
        // to count them both.
        assertTrue(text(shadowOf(nm).getNotification(1999)).contains("+40 credits"));
        // Destroys the service so that it does not outlive this test.
        service.destroy();
    }

    @Test
    public void bootStartsTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // The receiver the manifest registers for the boot broadcast.
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0);
        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, boot);
        // The intent from getNextStartedService is the one passed to startService, so its
        // component names the class that was started.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
    }
}
