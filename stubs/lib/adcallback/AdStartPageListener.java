// Stands in for the app's ad library (com.free.ads): the listener of AdManager.loadAd.
package adcallback;

import com.free.ads.bean.AdObject;

public interface AdStartPageListener {
    void onLoadStart();

    void onLoadSuccess(AdObject adObject);

    void onLoadError(int code);
}
