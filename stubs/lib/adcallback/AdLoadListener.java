// Stands in for the app's ad library (com.free.ads): the listener of AdManager.loadConfig.
package adcallback;

public interface AdLoadListener {
    void onSuccess();

    void onFailure();

    /** Called after onSuccess or onFailure. */
    void onFinish();
}
