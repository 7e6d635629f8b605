/*
 * Lets the user move this install to another account after confirming in a dialog. Flow:
 * onTransferClicked, then confirmTransfer, then transferAccount, which checks the two fields
 * locally and asks ServerApi.checkUuid about the target. Only when the server's answer equals the
 * typed user account does submitTransfer store the target through FeatureFlags and open a restart
 * dialog. The progress dialog is shown and dismissed at several steps, so every exit path of each
 * step dismisses it. initViews shows the current SIP number and uuid in two labels.
 */
package com.us.free.phone.number.main.settings;

import common.FeatureFlags;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.account.ServerApi;
import app.prefs.AppPrefs;

import com.free.base.BaseActivity;
import com.us.free.phone.number.R;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;

import callbacks.CheckUuidCallback;

import toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class TransferAccountActivity extends BaseActivity {
    private EditText etUserAccount;
    private EditText etTargetAccount;
    private TextView tvAccountLabel;
    private TextView tvPhoneLabel;

    /**
     * Hands the layout resource to BaseActivity; the views are looked up later in initViews.
     */
    public TransferAccountActivity() {
        super(R.layout.activity_transfer_account);
    }

    /**
     * Runs only after the user presses Yes in confirmTransfer; local checks come first so no
     * network call is made for input that is sure to be rejected.
     */
    private void transferAccount() {
        String userAccount = etUserAccount.getText().toString();
        String targetAccount = etTargetAccount.getText().toString();

        // Either field blank returns silently, with no toast and no progress dialog.
        if (userAccount.isEmpty() || targetAccount.isEmpty()) {
            return;
        }

        // The user account must not be this device's own SIP number; entering it only shows a
        // warning.
        if (userAccount.equals(AppPrefs.getSipNumber())) {
            ToastUtils.showWarning(this, R.string.enter_correct_account);
            return;
        }

        // The target must differ from the uuid already held in FeatureFlags, otherwise the
        // transfer would point at itself.
        if (targetAccount.equals(FeatureFlags.getUuid())) {
            ToastUtils.showWarning(this, R.string.enter_correct_phone);
            return;
        }

        // Shown before the server call; both checkUuid callbacks dismiss it before doing anything
        // else.
        showKProgressDialog();

        ServerApi.getInstance().checkUuid(targetAccount, new CheckUuidCallback() {
            @Override
            public void onFailure() {
                dismissKProgressDialog();
                ToastUtils.showMessage(TransferAccountActivity.this, R.string.audio_network_not_available);
            }

            @Override
            public void onSuccess(String uuid) {
                dismissKProgressDialog();

                // The server resolves the target to a uuid, and the transfer proceeds only if that
                // uuid equals the typed user account. For example, if the user typed "A" and the
                // server answers "A" for the target, submitTransfer runs; if it answers "B", only
                // a message is shown.
                if (userAccount.equals(uuid)) {
                    submitTransfer(targetAccount);
                } else {
                    ToastUtils.showMessage(TransferAccountActivity.this, R.string.enter_can_transfer_account);
                }
            }
        });
    }

    /**
     * Clears FeatureFlags before storing the new account, so no state from the old account
     * survives. It runs inside the Rx map in submitTransfer, and its constant true only gives
     * onNext a value to deliver; a thrown exception is what reaches onError instead.
     */
    private static Boolean saveAccountNumber(String number) {
        FeatureFlags.reset();
        FeatureFlags.setAccount(number, true);
        return true;
    }

    /**
     * The dialog cannot be cancelled and has a single button, so the only way out is
     * restartApplication, which makes the newly stored account take effect.
     */
    private void showRestartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.title_warning)
            .setCancelable(false)
            .setMessage(R.string.restart_after_phone_number)
            .setPositiveButton(R.string.now_restart, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    restartApplication();
                }
            });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void confirmTransfer() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.title_warning)
                .setCancelable(false)
                .setMessage(R.string.prompt_transfer_account)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        transferAccount();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Convenience launcher; no extras are passed, because everything shown is read from AppPrefs
     * and FeatureFlags.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TransferAccountActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Saves the account on the io scheduler, waits 300 ms, then delivers on the main thread.
     * onSubscribe shows the progress dialog and onComplete hides it. onNext comes before
     * onComplete, so the restart dialog appears while the progress dialog is still up and is then
     * revealed. The returned observer is not kept.
     */
    @SuppressLint("CheckResult")
    private void submitTransfer(String targetAccount) {
        Observable.just(targetAccount)
                .map(s -> saveAccountNumber(s))
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new Observer<Boolean>() {

                    @Override
                    public void onNext(Boolean b) {
                        showRestartDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissKProgressDialog();
                    }

                    @Override
                    public void onError(Throwable t) {
                        dismissKProgressDialog();
                        ToastUtils.showMessage(TransferAccountActivity.this, R.string.sip_account_transfer_failed);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        showKProgressDialog();
                    }
                });
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etUserAccount = findViewById(R.id.et_user_account);
        etTargetAccount = findViewById(R.id.et_target_account);
        tvAccountLabel = findViewById(R.id.tv_sip_label);
        tvPhoneLabel = findViewById(R.id.tv_phone_label);

        // Each label is the string resource followed by a space and the stored value, e.g. the
        // sip_account text, then " ", then the SIP number.
        String text = getString(R.string.sip_account);
        text += " " + AppPrefs.getSipNumber();
        tvAccountLabel.setText(text);

        text = getString(R.string.phone_number);
        text += " " + FeatureFlags.getUuid();
        tvPhoneLabel.setText(text);
    }

    /**
     * Only opens the confirmation dialog; no input is read until the user answers it.
     */
    public void onTransferClicked(View view) {
        confirmTransfer();
    }
}
