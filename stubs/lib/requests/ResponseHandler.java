// Stands in for the Fyber offer-wall SDK's response handler (requests.ResponseHandler): hears on
// the request's thread whether the offer wall can be shown.
package requests;

import android.content.Intent;

import com.fyber.requesters.RequestError;

public interface ResponseHandler {
    void onOffersAvailable(Intent intent);

    void onRequestError(RequestError error);
}
