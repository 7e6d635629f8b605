package helper;

import android.graphics.Bitmap;

import country.CountryUtils;
import utils.CountryFlags;

/**
 * Flag and country name of a call log row, by ISO country code.
 */
public class CountryFlagHelper {

    public static Bitmap getFlagBitmap(String iso) {
        return CountryFlags.getFlagBitmap(iso);
    }

    public static String getCountryName(String iso) {
        return CountryUtils.getCountryName(iso);
    }
}
