/*
 * Stand-in for Firebase Authentication's phone sign-in (com.google.firebase:firebase-auth, not
 * served here; the real one needs Play services and a Firebase project). verifyPhoneNumber checks
 * the number, makes a random six-digit code for a new verification id and "sends" it: the code
 * lands in an inbox that stands in for the SMS reaching that phone (lastCodeSentTo). Sign-in with
 * FirebaseAuth succeeds only with the code sent for that verification id.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Verification id to the code sent for it. */
    static final Map<String, String> sentCodes = new HashMap<>();
    /** Phone number to the last code sent to it: the SMS inbox of that phone. */
    private static final Map<String, String> inbox = new HashMap<>();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The last code an SMS brought to this phone number, or null. */
    public static synchronized String lastCodeSentTo(String phoneNumber) {
        return inbox.get(phoneNumber);
    }

    /**
     * Ignores timeout and unit and never calls onVerificationCompleted, unlike Firebase, which may
     * verify instantly or by auto-retrieving the SMS and reports onCodeAutoRetrievalTimeOut when
     * the timeout passes.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Executor executor,
                                  OnVerificationStateChangedCallbacks callbacks) {
        // Numbers go in E.164 form: a plus sign and 8 to 15 digits.
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{7,14}")) {
            // Fails with a plain FirebaseException, where Firebase sends a
            // FirebaseAuthInvalidCredentialsException.
            executor.execute(() -> callbacks.onVerificationFailed(new FirebaseException(
                    "The format of the phone number provided is incorrect.")));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (PhoneAuthProvider.class) {
            sentCodes.put(verificationId, code);
            inbox.put(phoneNumber, code);
        }
        executor.execute(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }
}
