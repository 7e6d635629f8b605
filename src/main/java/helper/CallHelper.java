/*
 * Opens the system dial screen with the number already filled in, starting it from the application
 * context.
 */
package helper;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.free.base.helper.util.Utils;

/**
 * Calls a number from outside a call sheet: hands a tel: link to the dialer of the user's choice
 * (this app takes tel: links into its own call sheet).
 */
public class CallHelper {

    public static void dial(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // Needed because the application context has no activity task to start into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Utils.getApp().startActivity(intent);
        } catch (Exception e) {
            // When no app handles ACTION_DIAL, the exception is printed and nothing else happens.
            e.printStackTrace();
        }
    }
}
