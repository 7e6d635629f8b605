/*
 * Static checks over several permissions at once. hasSelfPermissions asks whether all are already
 * granted, shouldShowRationale whether any needs an explanation first, and verifyPermissions
 * whether a request result granted them all. The two shouldShowRationale overloads do the same
 * check for an activity host or a fragment host.
 */
package permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Checks on runtime permissions, for the permission flows that ask for several at once.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    /**
     * True when every result is a grant; an empty result (a cancelled request) is not.
     */
    public static boolean verifyPermissions(int... grantResults) {
        // For example, {GRANTED, GRANTED} gives true, while {GRANTED, DENIED} stops at the second
        // entry with false.
        if (grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * With no permissions passed the loop never runs and the result is true.
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the system wants an explanation shown for any of the permissions.
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        // Stops at the first permission that wants a rationale; with none passed the result is
        // false.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) return true;
        }
        return false;
    }

    public static boolean shouldShowRationale(Fragment fragment, String... permissions) {
        for (String permission : permissions) {
            if (fragment.shouldShowRequestPermissionRationale(permission)) return true;
        }
        return false;
    }
}
