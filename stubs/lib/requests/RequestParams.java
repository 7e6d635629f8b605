// Stands in for the Fyber offer-wall SDK's request parameters (requests.RequestParams): the
// offer-wall address a request is made against.
package requests;

public class RequestParams {
    public final String baseUrl;

    public RequestParams(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
