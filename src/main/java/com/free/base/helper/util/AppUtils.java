/*
 * Answers questions about this app through the Application held by Utils: its package name and
 * label, its version from PackageManager, whether another package is installed, background
 * restriction and manifest permissions that are not granted. Lookups that fail with
 * NameNotFoundException fall back to -1, null or false instead of throwing.
 */
package com.free.base.helper.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

/**
 * Facts about this app and other installed packages.
 */
public class AppUtils {

    public static String getPackageName() {
        return Utils.getApp().getPackageName();
    }

    /**
     * The application id is the package name.
     */
    public static String getAppId() {
        return getPackageName();
    }

    public static String getAppName() {
        Context context = Utils.getApp();
        // loadLabel gives a CharSequence, which is turned into a String here.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        // -1 marks a failed lookup of this app's own package info.
        return info == null ? -1 : info.versionCode;
    }

    public static AppInfo getAppInfo() {
        PackageInfo info = getPackageInfo();
        // The version may be null when package info is missing.
        return new AppInfo(getPackageName(), info == null ? null : info.versionName);
    }

    public static boolean isAppInstalled(String packageName) {
        // Null or empty names are rejected before PackageManager is asked.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flag 0 asks only whether the package exists; NameNotFoundException means it is not
            // installed.
            Utils.getApp().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the user has restricted this app's background activity.
     */
    public static boolean isRestrictedMode() {
        // isBackgroundRestricted exists only from API 28, so older devices report no restriction.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        ActivityManager am = (ActivityManager) Utils.getApp()
                .getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isBackgroundRestricted();
    }

    /**
     * True when a permission the app asks for in its manifest is still not granted.
     */
    public static boolean wasPermissionPermanentlyDenied() {
        try {
            Context context = Utils.getApp();
            // GET_PERMISSIONS fills requestedPermissions with the manifest's list, which is null
            // when the manifest requests none.
            String[] permissions = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS)
                    .requestedPermissions;
            if (permissions != null) {
                for (String permission : permissions) {
                    // Stops at the first permission that is not granted.
                    if (!PermissionUtils.isGranted(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getPrivacyPolicyUrl() {
        return "https://sn.dialer.example/privacy.html";
    }

    /**
     * Shared by the version getters; null means the lookup failed.
     */
    private static PackageInfo getPackageInfo() {
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Immutable pair of package name and version name, returned by getAppInfo.
     */
    public static class AppInfo {
        private final String packageName;
        private final String version;

        public AppInfo(String packageName, String version) {
            this.packageName = packageName;
            this.version = version;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getVersion() {
            return version;
        }
    }
}
