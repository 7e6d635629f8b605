/*
 * Narrows SignInCallback for the credits tab. The default onFailure forwards the message to
 * onError, so implementers supply only onSuccess and onError.
 */
package points;

import signin.SignInCallback;

/**
 * The credits tab's answer to an add-points request: the server's total on success, the server's
 * message (possibly empty) on error. It is the SignInCallback that AppPrefs.requestAddPoints takes,
 * with the failure handed on as onError.
 */
public interface AddPointsCallback extends SignInCallback {
    void onError(String message);

    @Override
    void onSuccess(int creditDelta);

    @Override
    default void onFailure(String msg) {
        onError(msg);
    }
}
