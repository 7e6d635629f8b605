/*
 * Toolbar that inflates view_coins_top_toolbar and exposes two hooks over it: setting the centred
 * title text, and asking the embedded TotalCreditsView to redraw its credit amount.
 */
package com.us.free.phone.number.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.us.free.phone.number.R;

public class CreditsToolBar extends RelativeLayout {
    private TextView tvTitle;
    private TotalCreditsView creditsView;


    public CreditsToolBar(Context context) {
        super(context);
        init(context);
    }

    public CreditsToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CreditsToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Runs from every constructor, so tvTitle and creditsView are bound before setTitle or
     * updateCreditViews can be called; both ids must exist in the inflated layout for those
     * methods to work.
     */
    public void init(Context context) {
        // Inflate the layout
        LayoutInflater.from(context).inflate(R.layout.view_coins_top_toolbar, this);

        // Initialize title TextView
        tvTitle = findViewById(R.id.top_center_title);

        // Initialize total credits view
        creditsView = findViewById(R.id.totalCreditsView);


    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    public void updateCreditViews(){
        creditsView.updateCreditsView();
    }
}
