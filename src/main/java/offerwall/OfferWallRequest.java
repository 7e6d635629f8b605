/*
 * Builds on OfferRequest: create fixes the app id to the package name, putParam fills the
 * inherited extra parameters, and show starts requestOffers. The constructor stores the app id in
 * the shared CredentialStore under the same key that getCredentialKey returns. Every result,
 * including an immediate refusal from requestOffers, is posted to the main looper before the
 * listener sees it.
 */
package offerwall;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.free.base.helper.util.AppUtils;
import com.fyber.offerwall.CredentialStore;
import com.fyber.requesters.RequestError;

import java.util.HashMap;

import app.offers.request.OfferRequest;
import requests.Request;
import requests.RequestParams;
import requests.ResponseHandler;

/**
 * Asks for the offer wall of this app with the parameters put on it, and hands the result to the
 * listener on the main thread.
 */
public class OfferWallRequest extends OfferRequest {
    private static final String CREDENTIAL_KEY = "offerwall";
    private static final String OFFER_WALL_URL = "https://offerwall.example/ofw";

    private final OfferWallListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OfferWallRequest(String appId, OfferWallListener listener) {
        super(appId);
        this.listener = listener;
        // Each new request puts under the same key of this process-wide store, replacing the value
        // the previous request left.
        CredentialStore.INSTANCE.credentials.put(CREDENTIAL_KEY, appId);
    }

    public static OfferWallRequest create(OfferWallListener listener) {
        return new OfferWallRequest(AppUtils.getPackageName(), listener);
    }

    public OfferWallRequest putParam(String key, String value) {
        // The map is created only on the first parameter, so a request without parameters leaves
        // the inherited field as it was.
        if (extraParameters == null) {
            extraParameters = new HashMap<>();
        }
        extraParameters.put(key, value);
        return this;
    }

    public void show(Context context) {
        // A false return means no request was started, so the error is reported here as
        // DEVICE_NOT_SUPPORTED.
        if (!requestOffers(context)) {
            mainHandler.post(() -> listener.onError(RequestError.DEVICE_NOT_SUPPORTED));
        }
    }

    @Override
    public String getCredentialKey() {
        return CREDENTIAL_KEY;
    }

    @Override
    public Request decorateRequest(Request request) {
        // The request is passed on unchanged.
        return request;
    }

    @Override
    public RequestParams getRequestParams() {
        return new RequestParams(OFFER_WALL_URL);
    }

    @Override
    public ResponseHandler getResponseHandler() {
        return new ResponseHandler() {
            @Override
            public void onOffersAvailable(Intent intent) {
                mainHandler.post(() -> listener.onOffersAvailable(intent));
            }

            @Override
            public void onRequestError(RequestError error) {
                mainHandler.post(() -> listener.onError(error));
            }
        };
    }

    @Override
    public String getLogTag() {
        return "OfferWallRequest";
    }
}
