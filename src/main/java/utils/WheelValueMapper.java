/*
 * Reads the wheel's values from an integer array resource on every call and scans them for the
 * best fit.
 */
package utils;

import com.free.base.helper.util.Utils;
import com.us.free.phone.number.R;

/**
 * Maps the wheel points the server grants to a value on the wheel.
 */
public class WheelValueMapper {

    /**
     * The largest wheel value not above points; points itself when every wheel value is above it
     * (then it matches no slot).
     */
    public static int mapPoints(int points) {
        int[] values = Utils.getApp().getResources().getIntArray(R.array.luck_pan_items_array);
        // MIN_VALUE marks "no match yet". With values 10, 50 and 100, points 70 gives 50, and
        // points 5 stays 5.
        int mapped = Integer.MIN_VALUE;
        for (int value : values) {
            if (value <= points && value > mapped) {
                mapped = value;
            }
        }
        return mapped == Integer.MIN_VALUE ? points : mapped;
    }
}
