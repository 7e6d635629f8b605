/*
 * A button that registers itself as its own click listener and forwards each click to one
 * CallButtonListener.
 */
package com.free.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The dial pad's call button: a tap is handed to the listener.
 */
public class CallButton extends AppCompatButton implements View.OnClickListener {
    private CallButtonListener listener;

    public interface CallButtonListener {
        void onCallButtonClick();
    }

    public CallButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calling setOnClickListener on this button from elsewhere would replace this forwarding.
        setOnClickListener(this);
    }

    public void setCallButtonListener(CallButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Until a listener is set, taps do nothing.
        if (listener != null) {
            listener.onCallButtonClick();
        }
    }
}
