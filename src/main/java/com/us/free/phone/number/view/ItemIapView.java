/*
 * Row view for one in-app purchase offer: it inflates view_item_iap once at construction and keeps
 * references to its four labels. updateItemIap then fills them from an IapItem, sending the credit
 * counts through CreditsFormatter and showing the price string exactly as the item formats it.
 */
package com.us.free.phone.number.view;

import utils.CreditsFormatter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.us.free.phone.number.R;
import com.us.free.phone.number.bean.IapItem;

import java.math.BigDecimal;

public class ItemIapView extends FrameLayout {
    private Context context;
    private TextView tvOldCredits;
    private TextView tvNewCredits;
    private TextView tvPrice;
    private SlantedTextView tvExtraCredits;

    public ItemIapView(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    public ItemIapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public ItemIapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    /**
     * Shared by all three constructors; the context is stored and the child views are looked up
     * once here, so updateItemIap does no view lookups.
     */
    private void setupViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_item_iap, this);
        tvOldCredits = findViewById(R.id.tvOldCredits);
        tvNewCredits = findViewById(R.id.tvNewCredits);
        tvPrice = findViewById(R.id.tvPrice);
        tvExtraCredits = findViewById(R.id.tvExtraCredits);
    }

    public void updateItemIap(IapItem iapItem) {
        // Old, new and extra credit counts are each wrapped in a BigDecimal for CreditsFormatter
        // so all three share one display format; only the extra amount gets a leading plus sign.
        String oldCredits = CreditsFormatter.format(new BigDecimal(iapItem.getOldCredits()));
        tvOldCredits.setText(oldCredits);

        String newCredits = CreditsFormatter.format(new BigDecimal(iapItem.getNewCredits()));
        tvNewCredits.setText(newCredits);

        String extraCredits = CreditsFormatter.format(new BigDecimal(iapItem.getExtraCredits()));
        tvExtraCredits.setText("+"+extraCredits);

        tvPrice.setText(iapItem.getFormatPrice());
    }
}
