/*
 * Reads the segment values once from resources and paints them as equal pie slices in alternating
 * colors, starting at the top. The whole view spins through its ROTATION property. startRotate
 * computes an end angle that leaves the chosen segment's middle at the top after five whole turns.
 * It animates there over three seconds with deceleration, then reports the position to the
 * listener. Only one spin runs at a time, because a new call cancels the running one.
 */
package com.free.base.view.luckpan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.us.free.phone.number.R;

/**
 * The lucky wheel: one segment per value of R.array.luck_pan_items_array, clockwise from the top,
 * labelled with its value. startRotate spins it so that the chosen segment stops under the
 * pointer at the top, then tells the listener that position.
 */
public class LuckPanLayout extends View {
    private static final int SPIN_TURNS = 5;
    private static final long SPIN_MILLIS = 3000;
    /**
     * Segments alternate between these two colors by index. Labels on the first color are drawn
     * black and labels on the second white.
     */
    private static final int[] SEGMENT_COLORS = {0xFFFFC107, 0xFF3F5DF2};

    private final int[] items;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private AnimationEndListener animationEndListener;
    /**
     * The spin in progress, or null when none runs.
     */
    private ObjectAnimator animator;

    public interface AnimationEndListener {
        void onAnimationEnd(int position);
    }

    public LuckPanLayout(Context context) {
        this(context, null);
    }

    public LuckPanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = getResources().getIntArray(R.array.luck_pan_items_array);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        this.animationEndListener = listener;
    }

    /**
     * Spins, after delayMillis, whole turns and on to the segment at position.
     */
    public void startRotate(final int position, int delayMillis) {
        if (animator != null) {
            animator.cancel();
        }
        // Segment i spans from i*sweep to (i+1)*sweep degrees clockwise from the top, so its
        // middle lies at (i + 0.5)*sweep.
        float sweep = 360f / items.length;
        // Starting from the current angle reduced by whole turns keeps the wheel from jumping and
        // gives every spin the same end range.
        float start = getRotation() % 360;
        // Rotating clockwise by end moves the chosen middle to 5*360 degrees, back at the top.
        // Example with 8 values: sweep is 45 and position 2 gives end = 1800 - 2.5*45 = 1687.5. If
        // the wheel rests at 247.5 from such a spin, the next one covers 1440 degrees.
        float end = 360f * SPIN_TURNS - (position + 0.5f) * sweep;
        animator = ObjectAnimator.ofFloat(this, View.ROTATION, start, end);
        animator.setDuration(SPIN_MILLIS);
        animator.setStartDelay(delayMillis);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // An end callback from an animator that is no longer the current one is ignored,
                // so it neither clears the newer spin nor reports its position.
                if (animation != animator) {
                    return;
                }
                animator = null;
                if (animationEndListener != null) {
                    animationEndListener.onAnimationEnd(position);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Nothing is drawn before layout gives a size, or when the array is empty, which would
        // also make sweep infinite.
        if (size <= 0 || items.length == 0) {
            return;
        }
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        float sweep = 360f / items.length;
        float radius = size / 2;
        paint.setTextSize(radius / 6);
        for (int i = 0; i < items.length; i++) {
            // -90 moves the canvas's zero angle from 3 o'clock to 12 o'clock.
            float startAngle = -90 + i * sweep;
            paint.setColor(SEGMENT_COLORS[i % SEGMENT_COLORS.length]);
            canvas.drawArc(oval, startAngle, sweep, true, paint);
            double mid = Math.toRadians(startAngle + sweep / 2);
            // Labels sit at 65% of the radius along each segment's middle angle; y is the text
            // baseline.
            float x = (float) (oval.centerX() + Math.cos(mid) * radius * 0.65);
            float y = (float) (oval.centerY() + Math.sin(mid) * radius * 0.65);
            paint.setColor(i % SEGMENT_COLORS.length == 0 ? Color.BLACK : Color.WHITE);
            canvas.drawText(String.valueOf(items[i]), x, y, paint);
        }
    }
}
