/*
 * Holds one static helper that dims a view through its alpha alone, leaving its enabled state and
 * clicks unchanged.
 */
package com.free.base.view;

import android.view.View;

/**
 * Small view helpers.
 */
public class ViewUtils {

    /**
     * A dimmed view is drawn half transparent.
     */
    public static void setDimmed(View view, boolean dimmed) {
        view.setAlpha(dimmed ? 0.5f : 1f);
    }
}
