/*
 * Collects a phone number as a country-code field plus a local-number field, checks it, and passes
 * it to VerifyPhoneActivity under request code 11005. The code field starts from the SIM country
 * stored in AppPrefs. The joined number is kept in the phoneNumber field. The submit click writes
 * it and onActivityResult reads it again, returning it to this screen's caller as the "result"
 * extra once verification reports RESULT_OK.
 */
package com.us.free.phone.number.main.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputEditText;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.us.free.phone.number.R;
import com.us.free.phone.number.app.App;

import logging.Logger;
import app.prefs.AppPrefs;

public class GetPhoneActivity extends AppCompatActivity {

    /**
     * Code and number joined with no separator; for example "+1" and "5550100" give "+15550100".
     * It is written before the second-number check, so a rejected entry still replaces the
     * previous value.
     */
    String phoneNumber;

    TextInputEditText codeInput;

    TextInputEditText numberInput;

    AppCompatButton submitButton;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as backing out of verification, leaves this screen open for
        // another try.
        if (requestCode == 11005 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("result", phoneNumber);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_phone);
        codeInput = findViewById(R.id.number_code);
        numberInput = findViewById(R.id.number);
        submitButton = findViewById(R.id.next);
        String simCountryCode = AppPrefs.getSimCountryCode();
        // libphonenumber returns 0 for a region it does not know, and the field then falls back to
        // +1.
        int countryCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(simCountryCode);
        if (countryCode == 0) {
            codeInput.setText("+1");
        } else {
            codeInput.setText("+" + countryCode);
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString().trim();
                String number = numberInput.getText().toString().trim();

                // Only a floor of five characters after trimming; no digit or format check happens
                // here, and the code field is used as typed.
                if (number.isEmpty() || number.length() < 5) {
                    numberInput.setError("Valid number is required");
                    numberInput.requestFocus();
                } else {
                    phoneNumber = code + number;
                    String secondPhoneNumber = AppPrefs.getSecondPhoneNumber();
                    // The compare is exact on the joined string, so the same digits typed with
                    // another code or with spacing are not matched.
                    if (!TextUtils.isEmpty(secondPhoneNumber) && secondPhoneNumber.equals(phoneNumber)) {
                        numberInput.setError(getString(R.string.error_second_phone_number));
                        return;
                    }
                    // The 200 ms delay runs on the app's shared handler; request code 11005 is the
                    // one onActivityResult checks.
                    App.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(GetPhoneActivity.this, VerifyPhoneActivity.class);
                            intent.putExtra("phoneNumber", phoneNumber);
                            startActivityForResult(intent, 11005);
                            Logger.debug("ORSON:" + phoneNumber);
                        }
                    }, 200);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
