/*
 * Checks runtime permissions against the Application context and opens this app's page in system
 * settings.
 */
package com.free.base.helper.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission state of the app, and its system settings page.
 */
public class PermissionUtils {

    public static boolean isGranted(String permission) {
        // isPermissionGranted and hasPermission below return this same check.
        return ContextCompat.checkSelfPermission(Utils.getApp(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionGranted(String permission) {
        return isGranted(permission);
    }

    public static boolean hasPermission(String permission) {
        return isGranted(permission);
    }

    public static void openAppSettings() {
        // The package: URI points the settings screen at this app.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + Utils.getApp().getPackageName()));
        // NEW_TASK is needed because the start comes from the Application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }
}
