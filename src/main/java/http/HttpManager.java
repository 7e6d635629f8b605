/*
 * Builds one OkHttpClient, lazily and only once, with an interceptor that can redirect each
 * request. getInstance uses double-checked locking on a volatile field, so every thread sees the
 * same fully built client.
 */
package http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the one OkHttp client the app shares. When the system property "server.url" is set, every
 * request goes to that scheme, host and port instead, keeping its path and query.
 */
public class HttpManager {
    private static volatile HttpManager instance;
    private final OkHttpClient client;

    private HttpManager() {
        client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The property is read on every request, so setting or clearing it takes
                        // effect on the next call without rebuilding the client.
                        String server = System.getProperty("server.url");
                        // HttpUrl.parse returns null for text without an http or https scheme,
                        // which, like an empty value, leaves the request unchanged.
                        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
                        if (target != null) {
                            // Example: with a target on port 8080, a request for an https URL
                            // keeps its path and query but goes to the target's scheme and host on
                            // 8080.
                            HttpUrl url = request.url().newBuilder()
                                    .scheme(target.scheme())
                                    .host(target.host())
                                    .port(target.port())
                                    .build();
                            request = request.newBuilder().url(url).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
