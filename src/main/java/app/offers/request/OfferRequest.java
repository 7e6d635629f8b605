package app.offers.request;

import android.content.Context;

import com.fyber.offerwall.c0_2;
import com.fyber.requesters.RequestError;
import com.fyber.utils.FyberLogger;

import java.util.HashMap;
import java.util.Map;

import requests.CollectionUtils;
import requests.Request;
import requests.RequestParams;
import requests.RequestTask;
import requests.ResponseHandler;
import requests.SdkUtils;

import text.StringUtils;

/**
 * Base for offer requests. Subclasses supply the credential key, params, response handler and a
 * hook that adjusts the built request.
 */
public abstract class OfferRequest {

    public Map<String, String> extraParameters;

    public OfferRequest(String appId) {
        // Fails fast on a null or empty app id. The id itself is not kept.
        if (StringUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("App id cannot be null nor empty.");
        }
    }

    public abstract String getCredentialKey();

    public abstract Request decorateRequest(Request request);

    public abstract RequestParams getRequestParams();

    public abstract ResponseHandler getResponseHandler();

    public abstract String getLogTag();

    /**
     * Returns true once the request starts on a background thread, not when it succeeds, and
     * results go to getResponseHandler(). Returns false only for an unsupported device.
     */
    public boolean requestOffers(Context context) {
        if (!SdkUtils.isSupported()) {
            FyberLogger.h(getLogTag(), RequestError.DEVICE_NOT_SUPPORTED.getDescription());
            return false;
        }
        SdkUtils.initialize(context);
        RequestParams requestParams = getRequestParams();
        String credentialKey = getCredentialKey();
        c0_2 offerwall = c0_2.b;
        String str = null;
        if (StringUtils.isEmpty(null)) {
            str = offerwall.a.get(credentialKey);
        }
        Request request = new Request(str, requestParams);
        Map<String, String> map = this.extraParameters;
        if (CollectionUtils.isNotEmpty(map)) {
            if (request.extraParams == null) {
                request.extraParams = new HashMap();
            }
            // Extras merge into any existing map, so a key in extraParameters replaces one already
            // set.
            request.extraParams.putAll(map);
        }
        request.forceRefresh = true;
        // Runs after extras and forceRefresh are set, so a subclass can change either.
        Request decorateRequest = decorateRequest(request);
        RequestTask requestTask = new RequestTask(decorateRequest, getResponseHandler());
        new Thread(requestTask).start();
        return true;
    }
}
