/*
 * Confirms a phone number with Firebase phone auth and reports the outcome through the activity
 * result. onCreate reads the "phoneNumber" extra and, after a 200 ms post to the app handler,
 * sendVerificationCode starts verification. onCodeSent stores verificationId, which verifyCode
 * needs before it can build a credential. The code comes either from the user through the Verify
 * button or from the auto-retrieved credential. A successful sign-in sets RESULT_OK and finishes;
 * failures show the exception message and keep the screen open for another try.
 */
package com.us.free.phone.number.main.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.us.free.phone.number.R;
import com.us.free.phone.number.app.App;

import logging.Logger;

import java.util.concurrent.TimeUnit;

public class VerifyPhoneActivity extends AppCompatActivity {
    private FirebaseAuth firebaseAuth;
    ProgressBar progressBar;
    TextInputEditText etCode;
    AppCompatButton btnVerify;

    /**
     * Stays null until onCodeSent runs; until then verifyCode ignores any code, so pressing Verify
     * early does nothing.
     */
    private String verificationId;

    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onCodeSent(String phoneVerifyId, PhoneAuthProvider.ForceResendingToken token) {
            Logger.debug("ZEKO:" + phoneVerifyId);
            super.onCodeSent(phoneVerifyId, token);
            verificationId = phoneVerifyId;
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            String code = credential.getSmsCode();
            if (code != null) {
                etCode.setText(code);
                verifyCode(code);
            } else {
                Intent resultIntent = new Intent();
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            Toast.makeText(VerifyPhoneActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        }
    };

    private void sendVerificationCode(String number) {
        progressBar.setVisibility(View.VISIBLE);
        Logger.debug("ZEKO: sendVerificationCode " + number);

        // Sets a 60-second timeout and runs the callbacks on the main-thread executor, so they can
        // touch progressBar and etCode directly.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                number,
                60,
                TimeUnit.SECONDS,
                TaskExecutors.MAIN_THREAD,
                verificationCallbacks);
    }

    private void signInWithCredential(PhoneAuthCredential credential) {
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // A failed sign-in leaves the activity open with the spinner hidden, so
                        // the user can enter the code again.
                        if (task.isSuccessful()) {
                            Intent resultIntent = new Intent();
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        } else {
                            Toast.makeText(VerifyPhoneActivity.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void verifyCode(String code) {
        // A credential is built only once onCodeSent has supplied an id; otherwise the call is a
        // no-op, with no message shown.
        if (!TextUtils.isEmpty(verificationId)) {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            if (credential != null) {
                signInWithCredential(credential);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);

        firebaseAuth = FirebaseAuth.getInstance();

        progressBar = findViewById(R.id.progressbar);
        etCode = findViewById(R.id.et_code);
        btnVerify = findViewById(R.id.btn_verify);

        String mobile = getIntent().getStringExtra("phoneNumber");
        // Verification starts 200 ms after onCreate through App's shared handler rather than
        // inline.
        App.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendVerificationCode(mobile);
            }
        }, 200L);

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String code = etCode.getText().toString().trim();

                // Rejects blank input and anything shorter than 6 characters, e.g. "12345". Longer
                // input passes this check and is left to Firebase to judge.
                if (TextUtils.isEmpty(code) || code.length() < 6) {
                    etCode.setError(getString(R.string.enter_valid_code));
                    etCode.requestFocus();
                    return;
                }

                verifyCode(code);
            }
        });
    }
}
