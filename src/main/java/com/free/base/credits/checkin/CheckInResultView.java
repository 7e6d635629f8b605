/*
 * A text view for a check-in credit amount with two scale animations. playEnterEffect grows it
 * from half size to full size over 300 ms, and showResult pulses it before calling back.
 */
package com.free.base.credits.checkin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.free.base.credits.CreditsDialogs;

/**
 * The check-in result: the credits won ("+10"), brought in with a grow effect and then pulsed once
 * before the caller is told the animation has finished.
 */
public class CheckInResultView extends AppCompatTextView {

    public CheckInResultView(Context context) {
        super(context);
    }

    public CheckInResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCreditText(String text) {
        setText(text);
    }

    public void playEnterEffect() {
        setScaleX(0.5f);
        setScaleY(0.5f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }

    /**
     * The pulse takes 400 ms in all: 200 ms up to 1.2 times and 200 ms back down. The callback
     * runs only after the second half ends, and a null callback is skipped.
     */
    public void showResult(final CreditsDialogs.ResultAnimationCallback callback) {
        animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).withEndAction(() ->
                animate().scaleX(1f).scaleY(1f).setDuration(200).withEndAction(() -> {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }).start()).start();
    }
}
