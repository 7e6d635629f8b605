// Stands in for the Fyber offer-wall SDK's request (requests.Request): the app's credential, the
// parameters, extra query parameters and whether to skip a cached answer.
package requests;

import java.util.Map;

public class Request {
    public final String credential;
    public final RequestParams params;
    public Map<String, String> extraParams;
    public boolean forceRefresh;

    public Request(String credential, RequestParams params) {
        this.credential = credential;
        this.params = params;
    }
}
