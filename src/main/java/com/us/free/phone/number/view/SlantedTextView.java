/*
 * A text view turned 45 degrees counter-clockwise when constructed; every size change moves its
 * pivot to the bottom-right corner, so the turn stays anchored there.
 */
package com.us.free.phone.number.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The corner label of a purchase row (the extra credits), drawn turned on a slant.
 */
public class SlantedTextView extends AppCompatTextView {

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The angle is set once here, but the point it turns about can only be fixed once the size
        // is known, in onSizeChanged.
        setRotation(-45f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Turned about its bottom-right corner, the label's top and end stay inside the row's corner.
        setPivotX(w);
        setPivotY(h);
    }
}
