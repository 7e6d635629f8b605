/*
 * Both methods take no arguments; a caller learns only success or failure.
 */
package callbacks;

/**
 * Outcome of a backend account call (sign-up, set phone).
 */
public interface RegisterCallback {
    void onSuccess();

    void onFailure();
}
