/*
 * Base screen: subclasses pass a layout to the constructor and fill in the view in initViews,
 * which onCreate calls right after setContentView. It tracks whether the screen is resumed and
 * owns two lazily made busy dialogs, which onDestroy dismisses. It also offers shared actions such
 * as opening the privacy page, a network-error dialog that closes the app, and a full process
 * restart.
 */
package com.free.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.free.base.dialog.LoadingDialog;
import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.PrefsHelper;

import logging.Logger;

/**
 * Sets the layout given to the constructor, then calls initViews(). Keeps the resumed state and
 * the busy dialogs of the screens.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private final int layoutResId;
    /**
     * True between onResume and onPause.
     */
    protected boolean isResumed;
    protected boolean debug = true;
    private LoadingDialog kProgressDialog;
    private LoadingDialog progressDialog;

    public BaseActivity(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews so that the views looked up there exist.
        setContentView(layoutResId);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if (debug) Logger.d(getClass().getSimpleName() + " onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        if (debug) Logger.d(getClass().getSimpleName() + " onPause");
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before the activity goes, so their windows are not leaked.
        dismissKProgressDialog();
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * The consent answer holds for one launch only: it is cleared here, so each launch asks again.
     */
    protected void checkConsentEveryLaunch() {
        PrefsHelper.getInstance().remove("key_consent_agreed");
    }

    public void showKProgressDialog() {
        showKProgressDialog(true);
    }

    public void showKProgressDialog(boolean cancelable) {
        // A finishing activity can no longer show a window, so the call is dropped.
        if (isFinishing()) return;
        // One dialog is made and then reused; the isShowing check keeps repeated calls from
        // showing it twice.
        if (kProgressDialog == null) kProgressDialog = new LoadingDialog(this);
        kProgressDialog.setCancelable(cancelable);
        if (!kProgressDialog.isShowing()) kProgressDialog.show();
    }

    public void dismissKProgressDialog() {
        if (kProgressDialog != null && kProgressDialog.isShowing()) kProgressDialog.dismiss();
    }

    public void showProgressDialog(int messageResId) {
        if (isFinishing()) return;
        if (progressDialog == null) progressDialog = new LoadingDialog(this);
        progressDialog.setMessage(getString(messageResId));
        // This busy dialog never lets the user cancel it; only dismissProgressDialog ends it.
        progressDialog.setCancelable(false);
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public void showServerConnectionErrorToast() {
        Toast.makeText(this, R.string.server_connection_error, Toast.LENGTH_SHORT).show();
    }

    public void openPrivacyPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getPrivacyPolicyUrl()));
        // With no app to open the link, startActivity would throw, so nothing happens instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * The app cannot go on offline: the only way out of this dialog closes the app.
     */
    public void showNetworkConnectionFatalError() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.network_error_title)
                .setMessage(R.string.network_error_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> finishAndClose())
                .show();
    }

    public void finishAndClose() {
        finishAffinity();
    }

    /**
     * Starts the launcher screen in a new task and ends this process, so every in-memory state is
     * built again from the stored one.
     */
    public void restartApplication() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            // NEW_TASK with CLEAR_TASK throws away the current task, so the launcher screen starts
            // alone.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finishAffinity();
        // The process is killed only after startActivity has handed the launch to the system.
        Process.killProcess(Process.myPid());
    }
}
