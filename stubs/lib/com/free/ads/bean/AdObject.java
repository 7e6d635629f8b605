// Stands in for the app's ad library (com.free.ads.bean.AdObject): one loaded ad of a placement.
// Shown once; it then closes on the main thread, a rewarded one after granting its reward.
package com.free.ads.bean;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.free.ads.config.AdPlaceBean;
import com.google.android.gms.ads.rewarded.RewardItem;

import adcallback.AdRewardCallback;
import ads.AdManager;

public class AdObject {
    /** A loaded ad may be shown within an hour. */
    public static final long EXPIRY_MS = 3600 * 1000L;

    private final AdPlaceBean place;
    private final long loadedAt;
    private boolean shown;
    private AdRewardCallback rewardCallback;

    public AdObject(AdPlaceBean place, long loadedAt) {
        this.place = place;
        this.loadedAt = loadedAt;
    }

    public String getAdPlaceId() {
        return place.getPlaceId();
    }

    public String getAdFormatType() {
        return place.getFormat();
    }

    public boolean isAdmob() {
        return "admob".equals(place.getNetwork());
    }

    public boolean isFacebook() {
        return "facebook".equals(place.getNetwork());
    }

    public boolean isExpired(long now) {
        return now - loadedAt > EXPIRY_MS;
    }

    public boolean isAdAvailable() {
        return !shown && !isExpired(System.currentTimeMillis());
    }

    public void setAdOnRewardedCallback(AdRewardCallback callback) {
        this.rewardCallback = callback;
    }

    public boolean showAd(Fragment fragment) {
        return fragment != null && showAd(fragment.getActivity(), null);
    }

    /**
     * Shows the ad over the activity. It closes on the main thread: a rewarded ad first calls its
     * reward callback, then onClosed runs. Returns false when there is no activity or the ad was
     * shown already or expired.
     */
    public boolean showAd(Activity activity, Runnable onClosed) {
        if (activity == null || !isAdAvailable()) {
            return false;
        }
        shown = true;
        AdManager.getInstance().markAdShown(getAdPlaceId());
        final AdRewardCallback callback = rewardCallback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onRewardVideoStarted();
                callback.onRewardedVideoAdOpened();
                if ("reward".equals(place.getFormat())) {
                    callback.onRewarded(new RewardItem() {
                        @Override
                        public String getType() {
                            return "credits";
                        }

                        @Override
                        public int getAmount() {
                            return place.getReward();
                        }
                    });
                }
                callback.onRewardedVideoAdClosed();
            }
            if (onClosed != null) {
                onClosed.run();
            }
            AdManager.getInstance().loadAd(getAdPlaceId());
        });
        return true;
    }
}
