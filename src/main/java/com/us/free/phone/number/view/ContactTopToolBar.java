/*
 * Toolbar container that only inflates view_contact_top_toolbar into itself; each constructor
 * builds the RelativeLayout superclass and then runs the same inflation.
 */
package com.us.free.phone.number.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.us.free.phone.number.R;

public class ContactTopToolBar extends RelativeLayout {

    public ContactTopToolBar(Context context) {
        super(context);
        init(context);
    }

    public ContactTopToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContactTopToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * The layout is inflated with this view as root, so its views become direct children here, and
     * calling init again would add a second copy.
     */
    public void init(Context context) {
        // Inflate the layout
        LayoutInflater.from(context).inflate(R.layout.view_contact_top_toolbar, this);
    }
}
