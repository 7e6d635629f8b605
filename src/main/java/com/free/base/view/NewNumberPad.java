/*
 * Builds twelve Buttons in code, three per row in KEYS order, so the keys lay out as a phone pad
 * in four rows. Each key's click passes its single character to the current OnDigitListener, or to
 * nothing if none is set.
 */
package com.free.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.GridLayout;

/**
 * The in-call key pad: 1-9, *, 0, #. Each key press is handed to the listener as one character.
 */
public class NewNumberPad extends GridLayout {
    private static final String KEYS = "123456789*0#";
    private OnDigitListener listener;

    public interface OnDigitListener {
        void onDigit(String digit);
    }

    public NewNumberPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (int i = 0; i < KEYS.length(); i++) {
            // Each lambda captures its own digit string; for example the tenth key sends "*".
            final String digit = String.valueOf(KEYS.charAt(i));
            Button key = new Button(context);
            key.setText(digit);
            key.setOnClickListener(v -> {
                if (listener != null) listener.onDigit(digit);
            });
            // Weight 1 with width 0 makes the three columns share the row's width equally.
            LayoutParams params = new LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f));
            params.width = 0;
            addView(key, params);
        }
    }

    public void setOnDigitListener(OnDigitListener listener) {
        this.listener = listener;
    }
}
