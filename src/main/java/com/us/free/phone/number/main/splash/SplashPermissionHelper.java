/*
 * Requests the phone-state, audio and storage permissions for the splash screen and routes each
 * outcome back to SplashActivity. When all are already held it proceeds at once; when a rationale
 * should be shown it opens the rationale dialog; otherwise it asks the system. Results arrive
 * through handlePermissionResult: all granted proceeds, and a denial leads to the settings dialog
 * or to exit.
 */
package com.us.free.phone.number.main.splash;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.PermissionChecker;
import permission.PermissionRationaleCallback;

final class SplashPermissionHelper {
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Results carrying any other request code are ignored by handlePermissionResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 4;

    static void requestPermissions(SplashActivity activity) {
        if (PermissionChecker.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.onPermissionsGranted();
            return;
        }
        if (PermissionChecker.shouldShowRationale(activity, PERMISSIONS)) {
            activity.showPermissionRationale(new PermissionCallback(activity));
            return;
        }
        ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_REQUEST_CODE);
    }

    static void handlePermissionResult(SplashActivity activity, int requestCode, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        if (PermissionChecker.verifyPermissions(grantResults)) {
            activity.onPermissionsGranted();
            return;
        }
        // A denial with no rationale to show opens the settings dialog; a denial where the
        // rationale can still be shown exits the app.
        if (!PermissionChecker.shouldShowRationale(activity, PERMISSIONS)) {
            activity.showPermissionDeniedDialog();
            return;
        }
        activity.exitApp();
    }

    private static final class PermissionCallback implements PermissionRationaleCallback {
        /**
         * The dialog callback holds the activity weakly, so it does not keep a destroyed activity
         * alive; both methods do nothing once it has been collected.
         */
        private final WeakReference<SplashActivity> activityRef;

        private PermissionCallback(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            SplashActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_REQUEST_CODE);
        }

        @Override
        public void cancel() {
            SplashActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.exitApp();
        }
    }
}
