/*
 * Implements ErrorHandler by turning each report into a one-button message dialog. At most one
 * such dialog is shown, because each new one first goes through onReset, which dismisses and
 * forgets the last. It also swaps the rate prompt fragment into a given container.
 */
package com.free.base;

import android.app.AlertDialog;

import com.free.base.rate.RateTipsFragment;

/**
 * Base of the screens that open the call sheet: it shows the sheet's errors as dialogs.
 */
public abstract class BaseDialogActivity extends BaseActivity implements ErrorHandler {
    private AlertDialog errorDialog;

    public BaseDialogActivity(int layoutResId) {
        super(layoutResId);
    }

    private void showErrorDialog(int messageResId) {
        // No dialog is shown on a finishing screen, where showing would fail.
        if (isFinishing()) return;
        onReset();
        errorDialog = new AlertDialog.Builder(this)
                .setMessage(messageResId)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public void showWrongNumberDialog() {
        showErrorDialog(R.string.msg_invalid_phone_number);
    }

    public void showNetworkUnreachableDialog() {
        showErrorDialog(R.string.network_error_message);
    }

    /**
     * Shows the rate prompt in the container; feedbackType goes with a feedback mail sent from it.
     */
    public void showRateTipsFragment(int containerId, int feedbackType) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, RateTipsFragment.newInstance(feedbackType))
                .commitAllowingStateLoss();
    }

    @Override
    public void onRatesNotFound() {
        showErrorDialog(R.string.rates_not_found);
    }

    @Override
    public void onRegionUnsupported() {
        showErrorDialog(R.string.region_unsupported);
    }

    @Override
    public void onWrongNumber() {
        showWrongNumberDialog();
    }

    @Override
    public void onReset() {
        if (errorDialog != null && errorDialog.isShowing()) errorDialog.dismiss();
        errorDialog = null;
    }
}
