/*
 * Inflates its row layout into itself, then fills the title, button text and icon from the
 * ItemView styleable attributes given in XML. Callers reach the button through getBtnView to set
 * its click listener, and can change its text later.
 */
package com.free.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.base.R;

/**
 * One row of the credits sheet: an icon, a title and an action button. The whole row and its
 * button are enabled together.
 */
public class ItemView extends LinearLayout {
    private final ImageView ivIcon;
    private final TextView tvTitle;
    private final TextView btnView;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_item_view, this, true);
        ivIcon = findViewById(R.id.iv_item_icon);
        tvTitle = findViewById(R.id.tv_item_title);
        btnView = findViewById(R.id.btn_item_action);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        tvTitle.setText(a.getText(R.styleable.ItemView_ivTitle));
        // A missing ivBtnText keeps whatever text the inflated layout gives the button.
        CharSequence btnText = a.getText(R.styleable.ItemView_ivBtnText);
        if (btnText != null) {
            btnView.setText(btnText);
        }
        // 0 is the default when ivIcon is absent, since no valid resource id is 0. In that case
        // the layout's image stays.
        int icon = a.getResourceId(R.styleable.ItemView_ivIcon, 0);
        if (icon != 0) {
            ivIcon.setImageResource(icon);
        }
        // The TypedArray must be recycled after its last read.
        a.recycle();
    }

    public View getBtnView() {
        return btnView;
    }

    public void setBtnText(String text) {
        btnView.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A ViewGroup's setEnabled does not reach its children, so the button is enabled
        // explicitly to match the row.
        super.setEnabled(enabled);
        btnView.setEnabled(enabled);
    }
}
