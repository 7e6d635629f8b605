/*
 * Adds a fragment to a container and does nothing when the manager or the fragment is null.
 */
package com.free.base.helper.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment transactions.
 */
public class FragmentUtils {

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        if (manager == null || fragment == null) {
            return;
        }
        // commitAllowingStateLoss avoids an exception after state has been saved.
        manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }
}
