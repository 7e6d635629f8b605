/*
 * Screen that asks the user to attach a phone number to the account, or to skip to MainActivity.
 * Tapping verify shows a progress dialog and, 200 ms later, opens GetPhoneActivity for request
 * 11005; the number it returns goes through registerPhoneNumber. A number read from the SIM after
 * the request-888 permission result goes through confirmPhoneNumber, which asks the user first.
 * Both paths store the number locally, send it with the SIP number to ServerApi.setPhone, and end
 * in finishToMain, which adds the credit action only when the server succeeds.
 */
package com.us.free.phone.number.main.settings;

import helper.ActionNames;
import utils.PhoneValidator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.free.base.BaseActivity;
import com.free.base.helper.util.PrefsHelper;
import com.us.free.phone.number.R;
import com.us.free.phone.number.app.App;
import com.us.free.phone.number.main.MainActivity;

import logging.Logger;
import app.account.ServerApi;
import callbacks.RegisterCallback;
import app.prefs.AppPrefs;
import analytics.Analytics;

public class SetPhoneActivity extends BaseActivity {

    /**
     * Holds the ButterKnife binding made in initViews and released in onDestroy; it stays null if
     * initViews never ran.
     */
    private Unbinder mUnbinder;

    public SetPhoneActivity() {
        super(R.layout.activity_set_phone);
    }

    @Override
    protected void initViews() {
        mUnbinder = ButterKnife.bind(this);
        // Records when this prompt was last shown, as wall-clock milliseconds.
        PrefsHelper.getInstance().putLong("key_last_alert_set_phone_number_time", System.currentTimeMillis());
    
        TextView creditHint = findViewById(R.id.credit_hint);
        // 1000 fills the string's format argument and matches the credit volume logged in
        // finishToMain; Html.fromHtml renders any markup in the resource.
        creditHint.setText(Html.fromHtml(getString(R.string.set_phone_credit_hint, 1000)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result this screen receives, whatever the request code. Only request
        // 11005 with RESULT_OK counts as done; anything else finishes to main without credits.
        boolean ok = false;
        String phoneNumber = "";
        if (requestCode == 11005 && resultCode == Activity.RESULT_OK) {
            ok = true;
            // GetPhoneActivity sets RESULT_OK only together with a result intent, so data is
            // present on this path.
            phoneNumber = data.getStringExtra("result");
        }
        registerPhoneNumber(phoneNumber, ok);
    }

    @OnClick({R.id.main_button, R.id.verify_button})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_button:
                openMainActivity();
                break;
            case R.id.verify_button:
                requestPhoneNumber();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The method returns only when none of the three permissions is granted. Any one of them
        // is enough to read the line number.
        if (requestCode == 888) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_SMS") != PackageManager.PERMISSION_GRANTED
                    && androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_NUMBERS") != PackageManager.PERMISSION_GRANTED
                    && androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // 获取本机号码
            String phoneNumber = telephonyManager.getLine1Number();
            // getLine1Number can yield null or an empty string; confirmPhoneNumber sends those to
            // manual entry.
            confirmPhoneNumber(phoneNumber);
        }
    }

    /**
     * done is true only when the server accepted the number. The method closes the progress
     * dialog, turns ServerApi off, and always reopens MainActivity and finishes; only the success
     * path adds the verify-credits action and the analytics events.
     */
    private void finishToMain(boolean done) {
        dismissKProgressDialog();
        ServerApi.getInstance().setEnabled(false);
        Intent intent = new Intent(SetPhoneActivity.this, MainActivity.class);
        if (done) {
            // The tabs start this screen for 9000 and the credits tab waits for 9000 back.
            setResult(9000);
            intent.setAction(ActionNames.build(".ADD_VERIFY_CREDITS_ACTION"));
            Analytics.logEvent("PhoneNo_Setted");
            Bundle param = new Bundle();
            String source = "verify";
            param.putString("source", source);
            param.putString("vol", String.valueOf(1000));//用户此次领取Credit数量
            Analytics.logEventWithParams("Credit_Produce", param);
        }
        startActivity(intent);
        finish();
    }

    private void requestPhoneNumber() {
        requestPhoneNumberDelayed();
    }

    /**
     * The progress dialog shown here stays up while GetPhoneActivity is open. It is closed later
     * by registerPhoneNumber's outcome or by finishToMain.
     */
    private void requestPhoneNumberDelayed() {
        showKProgressDialog();
        App.getHandler().postDelayed(this::openGetPhoneActivity, 200);
    }

    /**
     * done is false when the user did not complete verification, and that case goes straight to
     * main. Otherwise the number is stored as verified before the server call, so it stays stored
     * even if setPhone fails.
     */
    private void registerPhoneNumber(final String phoneNumber, boolean done) {
        if (done) {
            showKProgressDialog();
            if (phoneNumber != null && phoneNumber.length() > 0) {
                AppPrefs.setVerifiedPhoneNumber(phoneNumber);

                String sipNumber = AppPrefs.getSipNumber();
                // Without a SIP number no server call is made; the dialog closes and the user
                // stays on this screen with a toast.
                if (!TextUtils.isEmpty(sipNumber)) {
                    ServerApi.getInstance().setPhone(sipNumber, phoneNumber, new RegisterCallback() {
                        @Override
                        public void onFailure() {
                            finishToMain(false);
                        }

                        @Override
                        public void onSuccess() {
                            // Caller ID and its enable flag are set only after the server accepted
                            // the number; SettingsActivity reads this flag to draw its caller-ID
                            // switch.
                            AppPrefs.setPhoneCallerId(phoneNumber);
                            PrefsHelper.getInstance().putBoolean("key_enable_show_caller_id", true);
                            finishToMain(true);
                        }
                    });
                } else {
                    dismissKProgressDialog();
                    toast.ToastUtils.show(this, "sip number is null, please restart app.");
                }
            } else {
                dismissKProgressDialog();
                toast.ToastUtils.show(this, "internal error, please try again later.");
            }
        } else {

            finishToMain(false);
        }
    }

    private void openMainActivity() {

        Intent intent = new Intent(SetPhoneActivity.this, MainActivity.class);
        // Forwards the launching intent's action and any deliver_phone_number extra to
        // MainActivity; an empty extra is dropped.
        if (getIntent() != null) {
            intent.setAction(getIntent().getAction());
            String phoneNumber = getIntent().getStringExtra("deliver_phone_number");
            if (!TextUtils.isEmpty(phoneNumber)) {
                intent.putExtra("deliver_phone_number", phoneNumber);
            }
        }
        startActivity(intent);
        finish();
    }

    private void openGetPhoneActivity() {
        Intent intent = new Intent(SetPhoneActivity.this, GetPhoneActivity.class);
        startActivityForResult(intent, 11005);
    }

    public void confirmPhoneNumber(final String phoneNumber) {

        boolean isValid = true;
        // Null, empty or PhoneValidator-rejected numbers skip the dialog and fall back to manual
        // entry through requestPhoneNumberDelayed.
        if (!(phoneNumber != null && phoneNumber.length() > 0)) {
            isValid = false;
        } else if (!PhoneValidator.isValid(phoneNumber)) {
            isValid = false;
        }

        if (!isValid) {
            requestPhoneNumberDelayed();
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.title_use_line_number);
        dialog.setMessage(phoneNumber);
        dialog.setPositiveButton(getResources().getString(R.string.card_add_positive),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Logger.debug("phoneNumber = " + phoneNumber);
                        // Same registration as registerPhoneNumber: the number is stored first,
                        // then sent. Here the progress dialog opens before the SIP check.
                        AppPrefs.setVerifiedPhoneNumber(phoneNumber);

                        String sipNumber = AppPrefs.getSipNumber();
                        showKProgressDialog();
                        if (!TextUtils.isEmpty(sipNumber)) {
                            ServerApi.getInstance().setPhone(sipNumber, phoneNumber, new RegisterCallback() {
                                @Override
                                public void onFailure() {
                                    finishToMain(false);
                                }

                                @Override
                                public void onSuccess() {
                                    AppPrefs.setPhoneCallerId(phoneNumber);
                                    PrefsHelper.getInstance().putBoolean("key_enable_show_caller_id", true);
                                    finishToMain(true);
                                }
                            });
                        } else {
                            dismissKProgressDialog();
                            toast.ToastUtils.show(SetPhoneActivity.this, "sip number is null, please restart app.");
                        }
                    }
                });
        // A null listener only closes the dialog, leaving the user on this screen with the verify
        // and main buttons.
        dialog.setNegativeButton(getResources().getString(R.string.card_add_negative), null);
        AlertDialog alert = dialog.create();
        alert.show();

    }
}
