/*
 * Reads the global animator duration scale and treats a missing setting as 1, so animations count
 * as on.
 */
package com.free.base.helper.util;

import android.provider.Settings;

/**
 * Whether the user has left system animations on (developer option "Animator duration scale").
 */
public class AnimationSettings {

    public static boolean isEnabled() {
        float scale = Settings.Global.getFloat(Utils.getApp().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        return scale != 0f;
    }
}
