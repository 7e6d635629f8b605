/*
 * An EditText that keeps the soft keyboard from opening on focus and forwards clicks to an
 * optional AddressListener. The pads write into it through append, clearAddress and setAddress.
 */
package com.free.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The number field of the dial pads. It takes its digits from the pad, not the soft keyboard; a
 * tap on it is reported to the listener (e.g. to show the pad).
 */
public class AddressText extends EditText {
    private AddressListener listener;

    public interface AddressListener {
        void onAddressTap();
    }

    public AddressText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, focusing the field would raise the keyboard over the pad.
        setShowSoftInputOnFocus(false);
        setOnClickListener(v -> {
            // With no listener set, a tap is reported to nobody.
            if (listener != null) listener.onAddressTap();
        });
    }

    public void setAddressTextListener(AddressListener listener) {
        this.listener = listener;
    }

    public void clearAddress() {
        setText("");
    }

    /** Replaces the text, with the cursor at its end. */
    public void setAddress(String address) {
        setText(address);
        setSelection(length());
    }
}
