/*
 * Upper-cases the code and looks it up in a static cache. On a miss it fills a 48×32 bitmap with a
 * colour whose hue comes from the code's hash. getFlag is an alias. Cached bitmaps are never
 * removed, and the same instance is handed to every caller.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Flag images by ISO country code. Each country gets a plain placeholder: one solid colour
 * derived from its code, so a country always shows the same image.
 */
public class CountryFlags {
    private static final int WIDTH = 48;
    private static final int HEIGHT = 32;
    private static final Map<String, Bitmap> CACHE = new HashMap<>();

    /**
     * Null for an empty code.
     */
    public static synchronized Bitmap getFlagBitmap(String iso) {
        if (TextUtils.isEmpty(iso)) {
            return null;
        }
        // Upper-casing in Locale.US makes "us" and "US" share one entry, whatever the device
        // locale.
        String code = iso.toUpperCase(Locale.US);
        // The method is synchronized because the HashMap cache is not safe for concurrent use.
        Bitmap flag = CACHE.get(code);
        if (flag == null) {
            // The mask clears the sign bit, so the remainder lies in 0..359; a masked hash of 725
            // gives a hue of 5.
            float hue = (code.hashCode() & 0x7fffffff) % 360;
            flag = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            flag.eraseColor(Color.HSVToColor(new float[]{hue, 0.6f, 0.85f}));
            CACHE.put(code, flag);
        }
        return flag;
    }

    public static Bitmap getFlag(String iso) {
        return getFlagBitmap(iso);
    }
}
