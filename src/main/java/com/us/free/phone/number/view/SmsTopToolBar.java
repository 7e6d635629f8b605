/*
 * Top toolbar for the SMS screens that inflates its children once in init and then switches which
 * of them show for each mode through setViewVisibility. Listeners and texts go through the setters
 * after construction, because those setters act on the views found in init.
 */
package com.us.free.phone.number.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.us.free.phone.number.R;

public class SmsTopToolBar extends RelativeLayout {

    /**
     * Values for setViewVisibility. Any other value selects the list layout with search.
     */
    public static final int SMS_CONVERSATION_OLD = 1;//老会话
    public static final int SMS_CONVERSATION_NEW = 2;//新会话

    private TextView tvTitle, tvAddress;
    private ImageView btnBack, btnCall, btnSearch;
    private RelativeLayout smsTitleLayout;

    public SmsTopToolBar(Context context) {
        super(context);
        init(context);
    }

    public SmsTopToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmsTopToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Run by every constructor; the view fields stay null until it has finished.
     */
    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.activity_sms_top_toolbar, this);
        tvTitle = findViewById(R.id.tv_title);
        smsTitleLayout = findViewById(R.id.rl_sms_title);
        btnBack = findViewById(R.id.btn_back);
        btnCall = findViewById(R.id.btnCall);
        tvAddress = findViewById(R.id.tv_sms_title);
        btnSearch = findViewById(R.id.iv_search);
    }

    public void setOnBackListener(View.OnClickListener onBackListener) {
        btnBack.setOnClickListener(onBackListener);
    }

    public void setOnCallListener(View.OnClickListener onCallListener) {
        btnCall.setOnClickListener(onCallListener);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTvAddress(String address) {
        this.tvAddress.setText(address);
    }

    /**
     * Has the same effect as setTitle, since both write tvTitle.
     */
    public void setTvTitle(String title) {
        this.tvTitle.setText(title);
    }

    /**
     * Mode 1 shows the full conversation bar, with a 16 sp title, the address and the call button.
     */
    public void setViewVisibility(int smsType) {
        if (smsType == SMS_CONVERSATION_OLD) {
            smsTitleLayout.setVisibility(GONE);
            btnBack.setVisibility(VISIBLE);
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setTextSize(16);
            tvAddress.setVisibility(VISIBLE);
            btnCall.setVisibility(VISIBLE);
            btnSearch.setVisibility(GONE);
        } else if (smsType == SMS_CONVERSATION_NEW) {
            tvTitle.setTextSize(20);
            smsTitleLayout.setVisibility(GONE);
            btnBack.setVisibility(VISIBLE);
            btnSearch.setVisibility(GONE);
        } else {
            smsTitleLayout.setVisibility(VISIBLE);
            btnBack.setVisibility(GONE);
            btnCall.setVisibility(GONE);
            btnSearch.setVisibility(VISIBLE);
        }

    }
}
