/*
 * Reports connectivity through ConnectivityManager and the country of the registered mobile
 * network through TelephonyManager, using the Application from Utils.
 */
package com.free.base.helper.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state of the device.
 */
public class NetworkUtils {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service also counts as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    /**
     * The ISO country of the mobile network the device is registered on, upper case, or "" when
     * there is none.
     */
    public static String getCountryCode() {
        TelephonyManager tm = (TelephonyManager) Utils.getApp()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getNetworkCountryIso() == null) {
            return "";
        }
        // Example: a network ISO of "us" becomes "US".
        return tm.getNetworkCountryIso().toUpperCase();
    }
}
