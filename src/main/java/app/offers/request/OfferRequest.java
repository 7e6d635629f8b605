/*
 * Base class for offer requests. A subclass supplies the credential key, the parameters, the
 * request decoration, the response handler and the log tag, and requestOffers combines them. It
 * checks device support and initializes the SDK. It then builds a Request from the stored
 * credential and the parameters, merges extraParameters into it, forces a refresh and runs the
 * decorated request with the handler on a new thread.
 */
package app.offers.request;

import android.content.Context;

import com.fyber.offerwall.CredentialStore;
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

public abstract class OfferRequest {

    /**
     * Optional entries copied into the request on each requestOffers call; a null or empty map
     * adds nothing.
     */
    public Map<String, String> extraParameters;

    public OfferRequest(String appId) {
        if (StringUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("App id cannot be null nor empty.");
        }
    }

    public abstract String getCredentialKey();

    public abstract Request decorateRequest(Request request);

    public abstract RequestParams getRequestParams();

    public abstract ResponseHandler getResponseHandler();

    public abstract String getLogTag();

    public boolean requestOffers(Context context) {
        if (!SdkUtils.isSupported()) {
            FyberLogger.w(getLogTag(), RequestError.DEVICE_NOT_SUPPORTED.getDescription());
            // false means no work was started; true only means the request thread was launched,
            // not that it succeeded.
            return false;
        }
        SdkUtils.initialize(context);
        RequestParams requestParams = getRequestParams();
        String credential = CredentialStore.INSTANCE.credentials.get(getCredentialKey());
        Request request = new Request(credential, requestParams);
        if (CollectionUtils.isNotEmpty(extraParameters)) {
            // The map is created only when needed, and entries from extraParameters replace keys
            // already present.
            if (request.extraParams == null) {
                request.extraParams = new HashMap();
            }
            request.extraParams.putAll(extraParameters);
        }
        request.forceRefresh = true;
        new Thread(new RequestTask(decorateRequest(request), getResponseHandler())).start();
        return true;
    }
}
