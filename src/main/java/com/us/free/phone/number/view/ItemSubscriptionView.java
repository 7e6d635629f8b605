/*
 * Subscription offer row built from view_item_subscription. The constructors cache the period
 * label, both price labels, the credits label and the two block containers. The public update
 * methods then only set text and toggle the containers.
 */
package com.us.free.phone.number.view;

import utils.CreditsFormatter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.us.free.phone.number.R;
import com.us.free.phone.number.bean.IapItem;

import java.math.BigDecimal;

/**
 * Subscription row in one of two modes: a price block or a credits block. Each update method
 * except updateItemPeriod shows one block and hides the other.
 */
public class ItemSubscriptionView extends FrameLayout {
    private Context context;
    private TextView tvPeroid;
    private TextView tvOldPrices;
    private TextView tvNewCredits;
    private TextView tvNewPrices;
    private LinearLayout creditsLayout;
    private LinearLayout pricesLayout;

    public ItemSubscriptionView(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    public ItemSubscriptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public ItemSubscriptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    /**
     * Caches every child once so the update methods switch blocks and set text without further
     * lookups; all six ids must be present in the inflated layout.
     */
    private void setupViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_item_subscription, this);
        tvPeroid = findViewById(R.id.tvPeroid);
        tvOldPrices = findViewById(R.id.tvOldPrices);
        tvNewCredits = findViewById(R.id.tvNewCredits);
        tvNewPrices = findViewById(R.id.tvNewPrices);
        creditsLayout = findViewById(R.id.creditsLayout);
        pricesLayout = findViewById(R.id.priceLayout);
    }

    /**
     * Sets only the period text and leaves block visibility alone, so it can be combined with any
     * other update method in either order.
     */
    public void updateItemPeriod(String peroid) {
        tvPeroid.setText(peroid);
    }

    public void updateItemPrice(String oldPrice, String newPrice) {
        pricesLayout.setVisibility(VISIBLE);
        creditsLayout.setVisibility(GONE);
        tvOldPrices.setText(oldPrice);
        tvNewPrices.setText(newPrice);
    }

    /**
     * Wraps the int in a BigDecimal so CreditsFormatter formats it like the credit counts in
     * ItemIapView; the hidden price labels keep whatever text they had.
     */
    public void updateItemCredits(int newCredits) {
        pricesLayout.setVisibility(GONE);
        creditsLayout.setVisibility(VISIBLE);
        String creditsStr = CreditsFormatter.format(new BigDecimal(newCredits));
        tvNewCredits.setText(creditsStr);
    }

    /**
     * Same block switch as updateItemPrice, but both strings come from the item: the old price
     * from getOldPrice and the new one from getFormatPrice.
     */
    public void updateItemIap(IapItem iapItem) {
        pricesLayout.setVisibility(VISIBLE);
        creditsLayout.setVisibility(GONE);
        tvOldPrices.setText(iapItem.getOldPrice());
        tvNewPrices.setText(iapItem.getFormatPrice());
    }
}
