/*
 * Builds a transition from an activity and a tapped view, set up by chained duration and color
 * calls and then start. start adds a full-window layer to the content view and scales it from zero
 * around the tap point. When the animation ends it calls the listener and then removes the layer.
 * Each start makes a new layer, so nothing is shared between runs.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

/**
 * A screen transition: a layer of the given colour grows out of the tapped view over the whole
 * window; when it has grown the listener runs and the layer is taken away.
 */
public class TransitionAnimator {

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    private final Activity activity;
    private final View anchor;
    private long duration = 300L;
    /**
     * Stays 0 until color() is called, so callers set it before start().
     */
    private int colorRes;

    private TransitionAnimator(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public static TransitionAnimator with(Activity activity, View anchor) {
        return new TransitionAnimator(activity, anchor);
    }

    public TransitionAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public TransitionAnimator color(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public void start(final OnAnimationEndListener listener) {
        final ViewGroup root = activity.findViewById(android.R.id.content);
        final View layer = new View(activity);
        layer.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
        root.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        int[] anchorPos = new int[2];
        int[] rootPos = new int[2];
        anchor.getLocationInWindow(anchorPos);
        root.getLocationInWindow(rootPos);
        // Centre of the anchor in the content view's coordinates, which the full-size layer
        // shares; an anchor at window x 100 with width 40, and content at x 0, gives pivot x 120.
        layer.setPivotX(anchorPos[0] - rootPos[0] + anchor.getWidth() / 2f);
        layer.setPivotY(anchorPos[1] - rootPos[1] + anchor.getHeight() / 2f);
        layer.setScaleX(0f);
        layer.setScaleY(0f);
        layer.animate().scaleX(1f).scaleY(1f).setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null) {
                            // The listener runs while the layer still covers the window, so the
                            // next screen can appear beneath it before the layer goes.
                            listener.onAnimationEnd();
                        }
                        root.removeView(layer);
                    }
                }).start();
    }
}
