/*
 * Stand-in for Firebase Authentication's PhoneAuthCredential (com.google.firebase:firebase-auth,
 * not served here): a verification id and the SMS code typed for it.
 */
package com.google.firebase.auth;

/**
 * Extends nothing here, unlike Firebase, where it is an AuthCredential.
 */
public class PhoneAuthCredential {
    final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
