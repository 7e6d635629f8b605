/*
 * True only when a second number exists and it has expired; if either is missing the result is
 * false.
 */
package q7;

import app.prefs.AppPrefs;

/**
 * Repick mode: the user's SMS number has run out, so the number list offers a new one.
 */
public class RepickModeUtils {

    public static boolean isRepickMode() {
        return AppPrefs.hasSecondPhone() && AppPrefs.isSecondPhoneExpired();
    }
}
