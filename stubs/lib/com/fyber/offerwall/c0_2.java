// Stands in for the Fyber offer-wall SDK's credential store (called c0_2 by the code): the
// credential of each key, as the SDK was started with it.
package com.fyber.offerwall;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class c0_2 {
    public static final c0_2 b = new c0_2();

    /** Credential (app id) by credential key. */
    public final Map<String, String> a = new ConcurrentHashMap<>();
}
