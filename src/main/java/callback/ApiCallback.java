/*
 * Generic in T, the reply type handed to onSuccess; the error code is a string, not a number.
 */
package callback;

/**
 * Outcome of a backend request: onStart before it is sent, then the parsed reply or an error
 * code with its message.
 */
public interface ApiCallback<T> {
    void onStart();

    void onSuccess(T result);

    void onError(String code, String msg);
}
