package com.us.free.phone.number.main.call;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import permissions.PermissionChecker;

/**
 * Permission gate for placing a call from CallInfoBottomSheet. It needs READ_PHONE_STATE and
 * RECORD_AUDIO.
 */
final class CallInfoPermissions
{
    private static final String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Only request code 0, used by both requests below, is handled. Other codes are ignored.
     */
    static void handlePermissionResult(CallInfoBottomSheet codecList,int requestCode, int[] grantResults)
    {
        if (requestCode == 0)
        {
            if (PermissionChecker.verifyPermissions(grantResults))
            {
                codecList.placeCall();
            }
            else if (!PermissionChecker.shouldShowRationale(codecList, permissions))
            {
                codecList.onPermissionNeverAskAgain();
            }
            else
            {
                codecList.onPermissionDenied();
            }
        }
    }
    /**
     * Places the call at once when already granted. Otherwise it either shows the rationale or
     * asks directly.
     */
    static void ensurePermissions(CallInfoBottomSheet codecList)
    {
        FragmentActivity fragmentActivity = codecList.requireActivity();
        if (PermissionChecker.hasSelfPermissions(fragmentActivity, permissions))
        {
            codecList.placeCall();
        }
        else if (PermissionChecker.shouldShowRationale(codecList, permissions))
        {
            codecList.onShowRationale();
        }
        else
        {
            codecList.requestPermissions(permissions, 0);
        }
    }

    /**
     * Request permissions
     */
    static void requestCallPermissions(CallInfoBottomSheet callComposite)
    {
        // Skips the rationale check. Uses the same code 0 that handlePermissionResult handles.
        callComposite.requestPermissions(permissions,0);
    }

}
