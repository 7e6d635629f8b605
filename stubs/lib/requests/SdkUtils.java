// Stands in for the Fyber offer-wall SDK's device checks and start (requests.SdkUtils): the SDK
// supports API 16 and above and keeps the application context.
package requests;

import android.content.Context;
import android.os.Build;

public class SdkUtils {
    private static Context appContext;

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static void initialize(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static Context getContext() {
        return appContext;
    }
}
