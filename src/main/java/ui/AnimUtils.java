/*
 * startPulse starts an endless scale animation and returns it. The caller keeps that animator and
 * later passes it to stopAnim, which cancels it and resets the scale.
 */
package ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * View animations of the credits tab.
 */
public class AnimUtils {

    /**
     * Pulses the view without end: it grows by scaleDelta and back, each cycle lasting
     * cycleSeconds.
     */
    public static ObjectAnimator startPulse(View view, float scaleDelta, float cycleSeconds) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1f + scaleDelta),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1f + scaleDelta));
        // Each run is half a cycle, since REVERSE plays it forward then back: a cycleSeconds of
        // 1.5 gives 750 ms growing and 750 ms shrinking.
        animator.setDuration((long) (cycleSeconds * 1000 / 2));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
        return animator;
    }

    /**
     * Stops the animator, if any, and puts the view back to its normal size.
     */
    public static void stopAnim(View view, ObjectAnimator animator) {
        if (animator != null) {
            animator.cancel();
        }
        // Cancelling leaves the view at whatever scale it had reached, so the size is reset by
        // hand; this also covers a null animator.
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}
