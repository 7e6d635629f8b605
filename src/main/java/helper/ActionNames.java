/*
 * Every builder returns the app's package name followed by the suffix; build, fullName and get are
 * the same call under other names.
 */
package helper;

import android.content.Context;

import com.free.base.helper.util.AppUtils;

/**
 * Intent action and extra names of the app: the package name followed by a suffix such as
 * ".MAIN".
 */
public class ActionNames {

    public static String buildAction(String suffix) {
        return AppUtils.getPackageName() + suffix;
    }

    public static String build(String suffix) {
        return buildAction(suffix);
    }

    public static String fullName(String suffix) {
        return buildAction(suffix);
    }

    public static String get(String suffix) {
        return buildAction(suffix);
    }

    public static boolean isInstalled(Context context, String packageName) {
        // Only packageName is passed on; context is not read.
        return AppUtils.isAppInstalled(packageName);
    }
}
