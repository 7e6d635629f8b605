/*
 * Formats a Calendar's instant with a 12-hour day-and-time pattern in the default locale.
 */
package com.free.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows the day and time of a calendar in the calendar's own time zone, e.g. "Mon 09:41 PM".
 */
public class CustomTimeView extends TextView {

    public CustomTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("EEE hh:mm a", Locale.getDefault());
        // Without this the formatter would use the device's zone, so a calendar in another zone
        // would show the wrong local time.
        format.setTimeZone(calendar.getTimeZone());
        setText(format.format(calendar.getTime()));
    }
}
