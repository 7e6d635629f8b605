/*
 * Checks whether the Play Store package is installed by asking the PackageManager for it; a null
 * context counts as unavailable.
 */
package billing;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * In-app billing goes through the Play Store app: without it on the device the purchase screen
 * has nothing to talk to.
 */
public class BillingHelper {
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
