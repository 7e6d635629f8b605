/*
 * A plain LinearLayout with the three standard view constructors, so layouts can inflate it under
 * its own type. It adds no behaviour of its own.
 */
package com.free.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The alert strip of the call log and SMS tabs: its text and icon come from the layout that
 * holds it; the tab handles its click.
 */
public class MsgAlertView extends LinearLayout {

    public MsgAlertView(Context context) {
        super(context);
    }

    public MsgAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
