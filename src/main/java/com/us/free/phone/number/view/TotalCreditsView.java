/*
 * A horizontal row holding one TextView that shows the balance read from AppPrefs.
 * updateCreditsView sets the number at once, while updateCreditsViewWithAnim counts from the last
 * number shown to the stored one. shownCredits records every number put on screen, so a new
 * animation starts where the previous one left off, even in the middle of a count.
 */
package com.us.free.phone.number.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.AppPrefs;

/**
 * Shows the user's credit balance (AppPrefs.getPoints()) in a toolbar.
 */
public class TotalCreditsView extends LinearLayout {
    private TextView tvCredits;
    /**
     * The number last written to tvCredits; init sets it before any animation can run.
     */
    private int shownCredits;

    public TotalCreditsView(Context context) {
        super(context);
        init(context);
    }

    public TotalCreditsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TotalCreditsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        tvCredits = new TextView(context);
        addView(tvCredits, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Shows the stored balance right away, so the first animated update starts from it rather
        // than from 0.
        updateCreditsView();
    }

    private void showCredits(int credits) {
        shownCredits = credits;
        tvCredits.setText(String.valueOf(credits));
    }

    public void updateCreditsView() {
        showCredits(AppPrefs.getPoints());
    }

    /**
     * Counts from the shown balance up (or down) to the stored one.
     */
    public void updateCreditsViewWithAnim() {
        int credits = AppPrefs.getPoints();
        // Example: with 120 shown and 150 stored, the view steps from 120 up to 150 over 800 ms,
        // and each step goes through showCredits.
        ValueAnimator animator = ValueAnimator.ofInt(shownCredits, credits);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                showCredits((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
