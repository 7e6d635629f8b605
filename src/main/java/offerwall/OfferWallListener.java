/*
 * Receives either the intent that opens the offer wall or the RequestError saying why it cannot
 * open.
 */
package offerwall;

import android.content.Intent;

import com.fyber.requesters.RequestError;

/**
 * Hears, on the main thread, whether the offer wall can be opened.
 */
public interface OfferWallListener {
    void onError(RequestError error);

    void onOffersAvailable(Intent intent);
}
