/*
 * Reads the country code stored from the IP lookup, upper-cases it and asks AppPrefs for its dial
 * plan. An empty or missing code gives false without any lookup.
 */
package region;

import android.text.TextUtils;

import app.prefs.AppPrefs;

/**
 * Whether the app serves the user's region: the country of the last IP lookup must be known and
 * have a dial plan.
 */
public class RegionChecker {

    public static boolean isRegionSupported() {
        String country = AppPrefs.getIpCountryCode();
        return !TextUtils.isEmpty(country) && AppPrefs.findDialPlan(country.toUpperCase()) != null;
    }
}
