/*
 * Adds to Fragment only a network-error dialog, which is skipped while the fragment is detached.
 */
package com.free.base;

import android.app.AlertDialog;

import androidx.fragment.app.Fragment;

/**
 * Base of the tab fragments.
 */
public class BaseFragment extends Fragment {

    /**
     * Tells the user the network is unreachable.
     */
    protected void showNoNetworkDialog() {
        if (!isAdded()) return;
        // Dialogs are not tracked, so each call shows one more.
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.network_error_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
