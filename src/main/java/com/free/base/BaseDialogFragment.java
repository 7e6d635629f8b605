/*
 * Fragment form of the same error dialogs: each ErrorHandler report shows a one-button message,
 * and onReset dismisses the previous one first, so at most one is shown.
 */
package com.free.base;

import android.app.AlertDialog;

import androidx.fragment.app.Fragment;

/**
 * Base of the tab fragments that open the call sheet: it shows the sheet's errors as dialogs.
 */
public class BaseDialogFragment extends Fragment implements ErrorHandler {
    private AlertDialog errorDialog;

    private void showErrorDialog(int messageResId) {
        // getActivity() is null once the fragment is detached, so nothing is shown then.
        if (!isAdded()) return;
        onReset();
        errorDialog = new AlertDialog.Builder(getActivity())
                .setMessage(messageResId)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    protected void showNoNetworkDialog() {
        showErrorDialog(R.string.network_error_message);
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
        showErrorDialog(R.string.msg_invalid_phone_number);
    }

    @Override
    public void onReset() {
        // Called before each new dialog as well as by the call sheet, so the field never points at
        // a dismissed dialog.
        if (errorDialog != null && errorDialog.isShowing()) errorDialog.dismiss();
        errorDialog = null;
    }
}
