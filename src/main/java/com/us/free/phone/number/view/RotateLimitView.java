/*
 * Inflates a small layout and shows RotateLimitCounter's count over the limit from
 * AppPrefs.getFortuneWheelLimitNumber as "count/limit", read again on each refreshData call.
 */
package com.us.free.phone.number.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.us.free.phone.number.R;

import app.prefs.AppPrefs;
import counter.RotateLimitCounter;

public class RotateLimitView extends FrameLayout {

    private TextView tvRotateLimit;

    public RotateLimitView(Context context) {
        super(context);
        setupViews(context);
    }

    public RotateLimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public RotateLimitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // Inflating with this view as root makes the layout's children its own, so findViewById
        // can reach tvRotateLimit.
        LayoutInflater.from(context).inflate(R.layout.layout_rotate_limit, this);

        tvRotateLimit = findViewById(R.id.tvRotateLimit);
    }

    public void refreshData() {
        // update runs before getCount, so the count shown is the one read after the counter's own
        // update; a count of 3 with a limit of 10 shows "3/10".
        RotateLimitCounter.update();
        int count = RotateLimitCounter.getCount();
        int limitNumber = AppPrefs.getFortuneWheelLimitNumber();
        tvRotateLimit.setText(TextUtils.concat(String.valueOf(count), "/", String.valueOf(limitNumber)));
    }
}
