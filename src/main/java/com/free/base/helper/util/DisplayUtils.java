/*
 * dpToPx multiplies by the screen density and adds 0.5 before truncating, so 10 dp at density 2.75
 * gives 28.
 */
package com.free.base.helper.util;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class DisplayUtils {

    public static int dpToPx(float dp) {
        return (int) (dp * Utils.getApp().getResources().getDisplayMetrics().density + 0.5f);
    }
}
