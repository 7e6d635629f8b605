package callback;

import callbacks.CheckUuidCallback;

/**
 * Outcome of ServerApi.checkUuid: the SIP number of the account with the id asked about, or a
 * failure. The same callback as CheckUuidCallback, under the name the transfer screen uses.
 */
public interface ServerCallback extends CheckUuidCallback {
}
