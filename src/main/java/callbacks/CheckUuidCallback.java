/*
 * onFailure has no arguments, so every kind of failure looks alike.
 */
package callbacks;

/**
 * Outcome of an account lookup by id: the SIP number of that account, or a failure.
 */
public interface CheckUuidCallback {
    void onSuccess(String sip);

    void onFailure();
}
