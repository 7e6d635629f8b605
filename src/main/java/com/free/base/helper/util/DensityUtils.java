/*
 * Converts dp to px by forwarding to DisplayUtils.dpToPx, so both round the same way.
 */
package com.free.base.helper.util;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        return DisplayUtils.dpToPx(dp);
    }
}
