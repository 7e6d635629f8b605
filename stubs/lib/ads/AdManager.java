// Stands in for the app's ad library (com.free.ads AdManager): the ad config with its placements,
// loading into a cache (loads complete on the main thread), showing and clearing cached ads, and
// telling observers (with the AdObject) whenever a placement's cached ad comes or goes.
package ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;

import adcallback.AdLoadListener;
import adcallback.AdStartPageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class AdManager extends Observable {
    /** Load error code for a placement the config does not hold. */
    public static final int ERROR_NO_FILL = 3;

    private static final AdManager INSTANCE = new AdManager();
    private static boolean firstLoad = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, AdPlaceBean> places = new HashMap<>();
    private final Map<String, AdObject> cache = new HashMap<>();
    private final Map<String, Runnable> pendingLoads = new HashMap<>();
    private final Map<String, List<AdStartPageListener>> pendingListeners = new HashMap<>();
    private boolean debug;
    private String audienceKey;
    private String serverUrl;
    private int adStyle;
    private int accentColor;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(boolean debug, String audienceKey, String serverUrl, int adStyle, int accentColor) {
        this.debug = debug;
        this.audienceKey = audienceKey;
        this.serverUrl = serverUrl;
        this.adStyle = adStyle;
        this.accentColor = accentColor;
    }

    /** True until the first config load of this process has finished. */
    public static boolean isFirstLoad() {
        return firstLoad;
    }

    public static void setFirstLoad(boolean first) {
        firstLoad = first;
    }

    /** Loads the ad config, then preloads its placements; the listener hears on the main thread. */
    public static void loadConfig(AdLoadListener listener) {
        INSTANCE.handler.post(() -> {
            INSTANCE.prepareAdPlaces();
            if (listener != null) {
                listener.onSuccess();
                listener.onFinish();
            }
        });
    }

    /** Puts the placements of the config in place and starts loading each one not cached. */
    public void prepareAdPlaces() {
        if (places.isEmpty()) {
            addPlace(new AdPlaceBean("voip_startpage", "admob", "interstitial", 3, 0));
            addPlace(new AdPlaceBean("voip_jifen", "admob", "interstitial", 3, 0));
            addPlace(new AdPlaceBean("voip_close", "admob", "native", 3, 0));
            addPlace(new AdPlaceBean("voip_rewardvideo", "admob", "reward", 3, 10));
            addPlace(new AdPlaceBean("voip_lucky", "admob", "reward", 3, 5));
        }
        for (String placeId : places.keySet()) {
            if (!hasCachedAd(placeId)) {
                loadAd(placeId);
            }
        }
    }

    private void addPlace(AdPlaceBean place) {
        places.put(place.getPlaceId(), place);
    }

    public AdPlaceBean getAdPlace(String placeId) {
        return places.get(placeId);
    }

    public AdPlaceBean getAdPlaceBean(String placeId) {
        return getAdPlace(placeId);
    }

    public int getAdStyle() {
        return adStyle;
    }

    public int getAdId() {
        return adStyle;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public void loadAd(String placeId) {
        loadAd(placeId, null);
    }

    /**
     * Loads the placement's ad into the cache. A cached ad is handed back at once; a load already
     * running takes the listener too; a placement the config lacks fails with ERROR_NO_FILL.
     */
    public void loadAd(String placeId, AdStartPageListener listener) {
        if (listener != null) {
            listener.onLoadStart();
        }
        AdPlaceBean place = places.get(placeId);
        if (place == null) {
            if (listener != null) {
                handler.post(() -> listener.onLoadError(ERROR_NO_FILL));
            }
            return;
        }
        AdObject cached = getCachedAd(placeId);
        if (cached != null) {
            if (listener != null) {
                handler.post(() -> listener.onLoadSuccess(cached));
            }
            return;
        }
        List<AdStartPageListener> listeners = pendingListeners.get(placeId);
        if (listeners == null) {
            listeners = new ArrayList<>();
            pendingListeners.put(placeId, listeners);
        }
        if (listener != null) {
            listeners.add(listener);
        }
        if (pendingLoads.containsKey(placeId)) {
            return;
        }
        place.setLoading(true);
        Runnable load = () -> {
            pendingLoads.remove(placeId);
            place.setLoading(false);
            AdObject ad = new AdObject(place, System.currentTimeMillis());
            cache.put(placeId, ad);
            changed(ad);
            List<AdStartPageListener> waiting = pendingListeners.remove(placeId);
            if (waiting != null) {
                for (AdStartPageListener l : waiting) {
                    l.onLoadSuccess(ad);
                }
            }
        };
        pendingLoads.put(placeId, load);
        handler.post(load);
    }

    /** Drops a running load of the placement; its listeners hear nothing more. */
    public void stopLoad(String placeId) {
        Runnable load = pendingLoads.remove(placeId);
        if (load != null) {
            handler.removeCallbacks(load);
        }
        pendingListeners.remove(placeId);
        AdPlaceBean place = places.get(placeId);
        if (place != null) {
            place.setLoading(false);
        }
    }

    /** The cached ad of the placement while it can still be shown, else null. */
    public AdObject getCachedAd(String placeId) {
        AdObject ad = cache.get(placeId);
        return ad != null && ad.isAdAvailable() ? ad : null;
    }

    public boolean hasCachedAd(String placeId) {
        return getCachedAd(placeId) != null;
    }

    public boolean isAdCached(String placeId) {
        return hasCachedAd(placeId);
    }

    public boolean isAdReady(String placeId) {
        return hasCachedAd(placeId);
    }

    /** Takes the placement's shown ad out of the cache; an ad loaded after it stays. */
    public void markAdShown(String placeId) {
        AdObject ad = cache.get(placeId);
        if (ad != null && !ad.isAdAvailable()) {
            cache.remove(placeId);
            changed(ad);
        }
    }

    public void clearExpiredAds() {
        long now = System.currentTimeMillis();
        Iterator<AdObject> it = cache.values().iterator();
        while (it.hasNext()) {
            AdObject ad = it.next();
            if (ad.isExpired(now)) {
                it.remove();
                changed(ad);
            }
        }
    }

    /** Shows the placement's cached ad; onClosed runs when it closes, or at once when none is shown. */
    public boolean showAd(Activity activity, String placeId, Runnable onClosed) {
        AdObject ad = getCachedAd(placeId);
        if (ad != null && ad.showAd(activity, onClosed)) {
            return true;
        }
        if (onClosed != null) {
            handler.post(onClosed);
        }
        return false;
    }

    public boolean showAd(Fragment fragment, String placeId) {
        return fragment != null && showAd(fragment.getActivity(), placeId, null);
    }

    /**
     * Shows the "voip_lucky" rewarded ad and returns its reward; task runs when the ad closes.
     * Returns 0, and task never runs, when no lucky ad is cached.
     */
    public int scheduleTask(Fragment fragment, Runnable task) {
        AdObject ad = getCachedAd("voip_lucky");
        if (ad == null || fragment == null || !ad.showAd(fragment.getActivity(), task)) {
            return 0;
        }
        return places.get("voip_lucky").getReward();
    }

    public void addListener(Observer observer) {
        addObserver(observer);
    }

    public void removeListener(Observer observer) {
        deleteObserver(observer);
    }

    private void changed(AdObject ad) {
        setChanged();
        notifyObservers(ad);
    }
}
