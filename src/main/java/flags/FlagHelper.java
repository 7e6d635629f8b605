package flags;

import android.graphics.Bitmap;

import utils.CountryFlags;

/**
 * The flag of the dial pad's country, by ISO country code.
 */
public class FlagHelper {

    public static Bitmap loadFlag(String iso) {
        return CountryFlags.getFlagBitmap(iso);
    }
}
