/*
 * Draws a circle face. Once setCalendar has supplied a Calendar, it also draws an hour hand and a
 * minute hand from the calendar's HOUR and MINUTE fields. setCalendar triggers the redraw; nothing
 * else moves the hands.
 */
package com.free.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * A small analog clock showing the time of the calendar it was given (the callee's local time).
 */
public class WatchView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Calendar calendar;

    public WatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Fits the face into the smaller side, pulled in by 2 pixels; the stroke width scales with
        // the radius.
        float radius = Math.min(cx, cy) - 2;
        paint.setStrokeWidth(radius / 12f);
        canvas.drawCircle(cx, cy, radius, paint);
        if (calendar == null) return;
        float minutes = calendar.get(Calendar.MINUTE);
        // HOUR runs from 0 to 11, and the minutes move the hour hand between the marks: 3:30 gives
        // 3.5 / 12 = 0.29 of a turn.
        float hours = calendar.get(Calendar.HOUR) + minutes / 60f;
        drawHand(canvas, cx, cy, radius * 0.5f, hours / 12f);
        drawHand(canvas, cx, cy, radius * 0.8f, minutes / 60f);
    }

    /** fraction: 0 points to 12 o'clock, 0.25 to 3 o'clock. */
    private void drawHand(Canvas canvas, float cx, float cy, float length, float fraction) {
        double angle = fraction * 2 * Math.PI;
        // x uses sine and y uses minus cosine because the screen's y axis grows downward, so the
        // angle runs clockwise from the top.
        canvas.drawLine(cx, cy, cx + (float) (Math.sin(angle) * length),
                cy - (float) (Math.cos(angle) * length), paint);
    }
}
