/*
 * Builds the same twelve keys in a three-column grid, plus a delete key, all in code. They edit
 * the AddressText handed in through setAddressWidget, and until that widget is set every key does
 * nothing. Digits are always appended at the end of the text, wherever the cursor is.
 */
package com.free.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * The dial pad: 1-9, *, 0, # type into the address field, the delete key takes off its last
 * character (a long press clears it).
 */
public class NumberPad extends GridLayout {
    private static final String KEYS = "123456789*0#";
    private AddressText addressText;
    private TextView callingCodeText;

    public NumberPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (int i = 0; i < KEYS.length(); i++) {
            final String digit = String.valueOf(KEYS.charAt(i));
            addKey(context, digit).setOnClickListener(v -> {
                if (addressText != null) addressText.append(digit);
            });
        }
        // As the thirteenth key, it starts a fifth row alone in the first column.
        Button delete = addKey(context, "\u232B");
        delete.setOnClickListener(v -> {
            // The length check keeps the delete range from starting at -1 on an empty field. For
            // "123" it removes the "3".
            if (addressText != null && addressText.length() > 0) {
                addressText.getText().delete(addressText.length() - 1, addressText.length());
            }
        });
        delete.setOnLongClickListener(v -> {
            if (addressText != null) addressText.clearAddress();
            // Returning true consumes the long press, so the release does not also count as a
            // click.
            return true;
        });
    }

    private Button addKey(Context context, String label) {
        Button key = new Button(context);
        key.setText(label);
        // Weight 1 on both specs with width 0 shares the width equally among the three columns and
        // spreads the rows over any spare height.
        LayoutParams params = new LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f));
        params.width = 0;
        addView(key, params);
        return key;
    }

    public void setAddressWidget(AddressText addressText) {
        this.addressText = addressText;
    }

    /**
     * The calling code shown before the typed digits (e.g. "+1").
     */
    public void setCallingCodeWidget(TextView callingCodeText) {
        this.callingCodeText = callingCodeText;
    }
}
