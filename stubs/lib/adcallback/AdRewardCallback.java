// Stands in for the app's ad library (com.free.ads): the callbacks of a rewarded ad being shown.
package adcallback;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface AdRewardCallback {
    void onRewardVideoStarted();

    void onRewardedVideoAdOpened();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdClosed();
}
