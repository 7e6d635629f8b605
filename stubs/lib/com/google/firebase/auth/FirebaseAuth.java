/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served here). Phone
 * sign-in: the credential's code must be the one PhoneAuthProvider sent for its verification id;
 * a used code is spent.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Completes before it returns and fails with a plain FirebaseException, unlike Firebase, whose
     * task completes later and fails with FirebaseAuthInvalidCredentialsException.
     */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        synchronized (PhoneAuthProvider.class) {
            String sent = PhoneAuthProvider.sentCodes.get(credential.verificationId);
            if (sent == null) {
                return Tasks.forException(new FirebaseException("The verification ID used to create the phone auth credential is invalid."));
            }
            if (!sent.equals(credential.getSmsCode())) {
                return Tasks.forException(new FirebaseException("The sms verification code used to create the phone auth credential is invalid."));
            }
            PhoneAuthProvider.sentCodes.remove(credential.verificationId);
        }
        return Tasks.forResult(new AuthResult() {
        });
    }
}
