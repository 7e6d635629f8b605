// Stands in for the Fyber offer-wall SDK's request task (requests.RequestTask): resolves the
// request into the offer-wall page for this app and user (app id, then the extra parameters such
// as pub0/pub1, in the query) and hands it on as a view intent; a request without credential fails.
package requests;

import android.content.Intent;
import android.net.Uri;

import com.fyber.requesters.RequestError;

import java.util.Map;

public class RequestTask implements Runnable {
    private final Request request;
    private final ResponseHandler handler;

    public RequestTask(Request request, ResponseHandler handler) {
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (request.credential == null || request.credential.isEmpty()) {
            handler.onRequestError(RequestError.MISMATCHED_APP_ID);
            return;
        }
        try {
            Uri.Builder builder = Uri.parse(request.params.baseUrl).buildUpon()
                    .appendQueryParameter("appid", request.credential);
            if (request.extraParams != null) {
                for (Map.Entry<String, String> e : request.extraParams.entrySet()) {
                    builder.appendQueryParameter(e.getKey(), e.getValue());
                }
            }
            handler.onOffersAvailable(new Intent(Intent.ACTION_VIEW, builder.build()));
        } catch (RuntimeException e) {
            handler.onRequestError(RequestError.UNKNOWN_ERROR);
        }
    }
}
