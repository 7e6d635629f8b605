/*
 * Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), which needs Google Play
 * services and a Firebase project. It hands out one push token per process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here, while Firebase returns null until its token is ready.
     */
    public String getToken() {
        return token;
    }
}
