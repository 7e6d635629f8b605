/*
 * Implemented by AddPointsCallback, which routes onFailure to its own onError.
 */
package signin;

/**
 * Outcome of a credits request: the credits on success, or the server's message.
 */
public interface SignInCallback {
    void onSuccess(int credits);

    void onFailure(String msg);
}
