/*
 * Creates the app_notifications channel on Android 8 and later and builds every notification on
 * it. buildNotification creates the channel again before building, so it works even if init never
 * ran; creating a channel that already exists keeps its importance. showNotification uses
 * buildNotification for the check-in reminder.
 */
package helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.us.free.phone.number.R;

/**
 * The app's notifications: the channel they post on (made at start-up), the credits notification
 * built for BackgroundService and the check-in reminder.
 */
public class StartupInitializer {
    public static final String CHANNEL_ID = "app_notifications";
    public static final int CHECK_IN_NOTIFICATION_ID = 2000;

    public static void init(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel(context, notificationManager);
    }

    private static void createChannel(Context context, NotificationManager notificationManager) {
        // Channels exist only from Android 8; on older systems the builder's priority decides how
        // the notification alerts.
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * A tap opens the activity for action, carrying extraValue (when not null) as "key_extra".
     */
    public static Notification buildNotification(Context context, NotificationManager notificationManager,
                                                 String title, String text, String action,
                                                 boolean autoCancel, String extraValue, int priority,
                                                 boolean withSound) {
        createChannel(context, notificationManager);
        Intent intent = new Intent(action);
        // Restricting the intent to this package means only this app's activity for the action can
        // receive the tap.
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extraValue != null) {
            intent.putExtra("key_extra", extraValue);
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, notifications built for the same action
        // share one PendingIntent, and the latest key_extra replaces earlier ones; FLAG_IMMUTABLE
        // is required from Android 12.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(autoCancel)
                .setPriority(priority);
        if (withSound) {
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        } else {
            // Silent means no sound or vibration, even on a channel that would otherwise alert.
            builder.setSilent(true);
        }
        return builder.build();
    }

    /** Posts a reminder that opens the app when tapped. */
    public static void showNotification(Context context, String title, String text) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        Notification notification = buildNotification(context, notificationManager, title, text,
                ActionNames.buildAction(".MAIN"), true, null, NotificationCompat.PRIORITY_HIGH, true);
        // The same id is used every time, so a new reminder replaces the last one instead of
        // stacking.
        notificationManager.notify(CHECK_IN_NOTIFICATION_ID, notification);
    }
}
