/*
 * Maps an ISO country code to a localized name through java.util.Locale and to a flag bitmap
 * through CountryFlags.
 */
package country;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.Locale;

import utils.CountryFlags;

/**
 * Country names and flags by ISO country code.
 */
public class CountryUtils {

    /**
     * The country's name in the device language, "" for an empty code.
     */
    public static String getCountryName(String iso) {
        if (TextUtils.isEmpty(iso)) {
            return "";
        }
        // Upper-casing makes "us" and "US" give the same name; a code Locale does not know comes
        // back as the code itself.
        return new Locale("", iso.toUpperCase(Locale.US)).getDisplayCountry();
    }

    public static Bitmap getCountryFlag(String iso) {
        // getCountryFlag and getFlagBitmap both pass the code to CountryFlags unchanged.
        return CountryFlags.getFlagBitmap(iso);
    }

    public static Bitmap getFlagBitmap(String iso) {
        return CountryFlags.getFlagBitmap(iso);
    }
}
