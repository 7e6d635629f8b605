/*
 * Built with from, configured with setDuration and setBackgroundColor, and run by setListener, so
 * settings must be made before that last call. The run adds a full-screen view to the activity's
 * content frame and scales it from 0 to 1 around the anchor's centre. When the animation ends it
 * removes that view and only then calls the callback.
 */
package popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

/**
 * Grows a coloured layer over the screen out of the tapped view, then tells the listener, which
 * opens the next screen. setListener starts the animation.
 */
public class PopupHelper {
    private final Activity activity;
    private final View anchor;
    /**
     * Milliseconds; 300 unless setDuration changes it.
     */
    private int duration = 300;
    /**
     * A colour resource id; 0 leaves the layer without a background.
     */
    private int colorRes;

    public interface PopupCallback {
        void onAnimationEnd();
    }

    private PopupHelper(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public static PopupHelper from(Activity activity, View anchor) {
        return new PopupHelper(activity, anchor);
    }

    public PopupHelper setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public PopupHelper setBackgroundColor(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public void setListener(final PopupCallback callback) {
        // A missing or finishing activity gets no animation and no callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final ViewGroup root = activity.findViewById(android.R.id.content);
        final View layer = new View(activity);
        if (colorRes != 0) {
            layer.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
        }
        // Both positions are window coordinates, so subtracting the root's position gives the
        // anchor's offset inside the root, the frame the layer's pivot uses. For example, a root
        // at (0, 80) and a 40×40 anchor at (100, 300) give a pivot of (120, 240).
        int[] rootPos = new int[2];
        int[] anchorPos = new int[2];
        root.getLocationInWindow(rootPos);
        // The anchor must already be laid out; otherwise its size is 0 and the pivot falls on its
        // top-left corner.
        anchor.getLocationInWindow(anchorPos);
        layer.setPivotX(anchorPos[0] - rootPos[0] + anchor.getWidth() / 2f);
        layer.setPivotY(anchorPos[1] - rootPos[1] + anchor.getHeight() / 2f);
        root.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                layer.setScaleX(value);
                layer.setScaleY(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the layer before the callback leaves the content frame as it was when
                // the next screen opens; this also runs if the animator is cancelled.
                root.removeView(layer);
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }
        });
        animator.start();
    }
}
