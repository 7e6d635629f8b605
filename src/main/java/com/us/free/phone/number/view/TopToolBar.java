/*
 * A RelativeLayout with no behaviour of its own; all three constructors pass straight to the
 * parent, so children and styling come from the inflating layout.
 */
package com.us.free.phone.number.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The call log tab's toolbar. Its children (avatar, title, search, the TotalCreditsView
 * tv_credits) come from the layout that holds it and are looked up with findViewById.
 */
public class TopToolBar extends RelativeLayout {

    /**
     * The one-argument constructor is for creating the view in code; the others are used when it
     * is inflated from XML.
     */
    public TopToolBar(Context context) {
        super(context);
    }

    public TopToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
