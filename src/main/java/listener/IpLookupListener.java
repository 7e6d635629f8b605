/*
 * onSuccess receives the country code found; onError receives a message.
 */
package listener;

/**
 * Outcome of an IP country lookup. onFinish runs after either outcome.
 */
public interface IpLookupListener {
    void onSuccess(String countryCode);

    void onError(String msg);

    void onFinish();
}
