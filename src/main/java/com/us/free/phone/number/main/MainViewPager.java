/*
 * A ViewPager whose own drag handling can be turned off. While swipeEnabled is false it neither
 * intercepts touches from its children nor consumes touches itself, so gestures go to the tab
 * content and pages change only from code.
 */
package com.us.free.phone.number.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The main tab pager; swiping between tabs can be switched off, e.g. while a tab drags a sheet.
 */
public class MainViewPager extends ViewPager {
    private boolean swipeEnabled = true;

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of the && order, super never sees the event while swiping is off, so the pager's
        // own gesture tracking is skipped rather than just ignored.
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }
}
