/*
 * Reads the whole reply body into memory on OkHttp's thread, then posts one task to the main
 * looper that picks onSuccess or onError by status code. A transport error, or a body that fails
 * to read, takes the onFailure path instead. Whichever path runs, onFinish follows once, after the
 * outcome method, even if that method throws.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp callback split by outcome: onSuccess for a 2xx reply, onError for any other reply,
 * onFailure when no reply came (transport error). onFinish runs after either. The body is read on
 * OkHttp's thread; the methods then run on the main thread, since callers update views.
 */
public abstract class ResponseCallback implements Callback {

    public abstract void onSuccess(Response response);

    public abstract void onError(Response response);

    public abstract void onFailure(Exception e);

    public void onFinish() {
    }

    @Override
    public void onFailure(Call call, IOException e) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                onFailure(e);
            } finally {
                onFinish();
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        Response buffered;
        // try-with-resources closes the network body; the copy built from its bytes stays readable
        // on the main thread, any number of times.
        try (ResponseBody body = response.body()) {
            buffered = response.newBuilder().body(ResponseBody.create(body.contentType(), body.bytes())).build();
        } catch (IOException e) {
            // A body that breaks mid-read is reported like a transport failure, so the caller
            // still gets onFailure then onFinish, and never a half-read response.
            onFailure(call, e);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (buffered.isSuccessful()) {
                    onSuccess(buffered);
                } else {
                    onError(buffered);
                }
            } finally {
                onFinish();
            }
        });
    }
}
