/*
 * Two small helpers: the SIM country from TelephonyManager, and URL assembly that appends the
 * device uuid from FeatureFlags unless another id is given.
 */
package codec;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.free.base.helper.util.Utils;

import common.FeatureFlags;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Builds backend request URLs: the query as it is, plus the uuid that identifies the account.
 * Also reads the SIM's country.
 */
public class SimCountryUtils {

    /**
     * The SIM's ISO country, upper case, or "UN" when the device has no SIM country.
     */
    public static String getSimCountryIso() {
        TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        // Locale.ROOT keeps the upper-casing independent of the device language.
        return TextUtils.isEmpty(iso) ? "UN" : iso.toUpperCase(Locale.ROOT);
    }

    public static String buildUrl(String serverUrl, String query) {
        return buildUrlWithId(serverUrl, query, FeatureFlags.getUuid());
    }

    /**
     * Like buildUrl, but names the account by the given id instead of this device's uuid.
     */
    public static String buildUrlWithId(String serverUrl, String query, String id) {
        try {
            // Only the id is URL-encoded; the query goes in as given, so callers encode its
            // values. A null id gives "uuid=". Example: server S, query "a=1" and id "x y" give
            // "S?a=1&uuid=x+y".
            return serverUrl + "?" + query + "&uuid=" + URLEncoder.encode(id == null ? "" : id, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
