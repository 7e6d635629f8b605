package network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback split by outcome: onSuccess for a 2xx reply, onError for any other reply,
 * onFailure when no reply came (transport error). onFinish runs after either.
 */
public abstract class ResponseCallback implements Callback {

    public abstract void onSuccess(Response response);

    public abstract void onError(Response response);

    public abstract void onFailure(Exception e);

    public void onFinish() {
    }

    @Override
    public void onFailure(Call call, IOException e) {
        try {
            onFailure(e);
        } finally {
            onFinish();
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.isSuccessful()) {
                onSuccess(response);
            } else {
                onError(response);
            }
        } finally {
            response.close();
            onFinish();
        }
    }
}
