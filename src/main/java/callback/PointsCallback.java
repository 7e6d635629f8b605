/*
 * Neither method carries data; a listener learns only whether the refresh worked.
 */
package callback;

/**
 * Outcome of refreshing the credits balance from the server.
 */
public interface PointsCallback {
    void onSuccess();

    void onFailure();
}
