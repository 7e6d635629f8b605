/*
 * Reads the ad config from AppPrefs at construction and on each refreshAd call. It shows a text
 * naming the config's package and opens that package in the store on a click. With no config it is
 * gone.
 */
package com.free.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.free.base.bean.AdsConfig;
import com.us.free.phone.number.R;

import app.prefs.AppPrefs;
import app.rating.RateHelper;

/**
 * The app's own promotion: while the server's custom ad config names an app that is not
 * installed, it offers that app and opens its store page on a tap; otherwise it is hidden.
 */
public class CustomAdsView extends AppCompatTextView {
    private AdsConfig config;

    public CustomAdsView(Context context) {
        this(context, null);
    }

    public CustomAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // The click is ignored while no config is held.
            if (config != null) {
                RateHelper.openPlayStore(getContext(), config.getPackageName());
            }
        });
        refreshAd();
    }

    public void refreshAd() {
        // In the layout editor preview the prefs are not read, and the view stays hidden.
        config = isInEditMode() ? null : AppPrefs.getCustomAdsConfig();
        if (config == null) {
            setVisibility(GONE);
        } else {
            setText(getContext().getString(R.string.custom_ads_install, config.getPackageName()));
            setVisibility(VISIBLE);
        }
    }
}
