/*
 * Inflates a layout holding one TextView and shows a credits count in it as plain decimal text,
 * updated through refreshData.
 */
package com.us.free.phone.number.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.us.free.phone.number.R;

public class TodayGetCreditsView extends RelativeLayout {

    private TextView tvTodayGetPoints;

    public TodayGetCreditsView(Context context) {
        super(context);
        setupViews(context);
    }

    public TodayGetCreditsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public TodayGetCreditsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_today_get_credits, this);
        tvTodayGetPoints = findViewById(R.id.tvTodayGetPoints);
    }

    /**
     * The value is shown exactly as given, with no grouping or other formatting: 1500 shows as
     * "1500", and a negative value keeps its minus sign.
     */
    public void refreshData(int credits) {
        tvTodayGetPoints.setText(String.valueOf(credits));
    }
}
