// Stands in for the Fyber offer-wall SDK's credential store: the credential of each key, as the
// SDK was started with it.
package com.fyber.offerwall;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CredentialStore {
    public static final CredentialStore INSTANCE = new CredentialStore();

    /** Credential (app id) by credential key. */
    public final Map<String, String> credentials = new ConcurrentHashMap<>();
}
