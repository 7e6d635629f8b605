package com.free.base;

import android.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the tab fragments.
 */
public class BaseFragment extends Fragment {

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /**
     * Tells the user the network is unreachable.
     */
    protected void checkInDue() {
        if (!isAdded()) return;
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.network_error_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
