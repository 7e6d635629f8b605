/*
 * Returns the ANDROID_ID from secure settings and decides from Build.MANUFACTURER whether audio
 * needs in-call mode.
 */
package com.free.base.helper.util;

import android.os.Build;
import android.provider.Settings;

/**
 * Device identity and device-specific behaviour.
 */
public class DeviceUtils {

    public static String getDeviceId() {
        return Settings.Secure.getString(Utils.getApp().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Samsung devices route VoIP audio properly only in MODE_IN_CALL.
     */
    public static boolean needsInCallMode() {
        // Compared case-insensitively, so any casing of the manufacturer string matches.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
