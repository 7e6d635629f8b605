/*
 * Inflates its own layout into itself and keeps the title, back, more and reset views, which the
 * screens then drive through the setters. The starting visibility of the more and reset buttons
 * comes from that layout. The visibility setters take View.VISIBLE, View.INVISIBLE or View.GONE
 * and pass them straight on.
 */
package com.free.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.base.R;

/**
 * The screens' top bar: back, a title, and the optional more and reset buttons (hidden until
 * asked for).
 */
public class ActivityTopToolBar extends RelativeLayout {
    private final TextView tvTitle;
    private final View btnBack;
    private final View btnMore;
    private final View btnReset;

    public ActivityTopToolBar(Context context) {
        this(context, null);
    }

    public ActivityTopToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the toolbar itself becomes the parent, so the findViewById calls
        // below find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_activity_top_toolbar, this, true);
        tvTitle = findViewById(R.id.tv_toolbar_title);
        btnBack = findViewById(R.id.btn_toolbar_back);
        btnMore = findViewById(R.id.btn_toolbar_more);
        btnReset = findViewById(R.id.btn_toolbar_reset);
    }

    /**
     * Takes a string resource id, not the text itself.
     */
    public void setToolbarTitle(int titleResId) {
        tvTitle.setText(titleResId);
    }

    /**
     * Takes an ARGB color int, not a color resource id, and replaces the bar's whole background.
     */
    public void setToolbarBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setOnBackListener(View.OnClickListener listener) {
        btnBack.setOnClickListener(listener);
    }

    public void setMoreBtnVisibility(int visibility) {
        btnMore.setVisibility(visibility);
    }

    public void setOnMoreBtnClickListener(View.OnClickListener listener) {
        btnMore.setOnClickListener(listener);
    }

    public void setBtnResetVisibility(int visibility) {
        btnReset.setVisibility(visibility);
    }

    public void setBtnResetListener(View.OnClickListener listener) {
        btnReset.setOnClickListener(listener);
    }
}
