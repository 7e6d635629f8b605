/*
 * Decides whether the call bottom sheet may place a call, based on phone-state and microphone
 * permissions. ensurePermissions places the call at once when hasSelfPermissions approves them,
 * shows a rationale when one is due, and otherwise requests them with request code 0.
 * handlePermissionResult must then receive that request's result: it places the call on a grant
 * and otherwise reports a denial or a never-ask-again state.
 */
package com.us.free.phone.number.main.call;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import permissions.PermissionChecker;

final class CallInfoPermissions
{
    /**
     * Both permissions are checked and requested together, so the call needs the pair.
     */
    private static final String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO
    };

    static void handlePermissionResult(CallInfoBottomSheet sheet,int requestCode, int[] grantResults)
    {
        // Only code 0 is handled, the code both request paths use; results for any other code are
        // ignored.
        if (requestCode == 0)
        {
            // On a denial, no rationale being due is taken to mean never-ask-again; otherwise it
            // is a plain denial the sheet may ask about again.
            if (PermissionChecker.verifyPermissions(grantResults))
            {
                sheet.placeCall();
            }
            else if (!PermissionChecker.shouldShowRationale(sheet, permissions))
            {
                sheet.onPermissionNeverAskAgain();
            }
            else
            {
                sheet.onPermissionDenied();
            }
        }
    }
    static void ensurePermissions(CallInfoBottomSheet sheet)
    {
        FragmentActivity fragmentActivity = sheet.requireActivity();
        if (PermissionChecker.hasSelfPermissions(fragmentActivity, permissions))
        {
            sheet.placeCall();
        }
        else if (PermissionChecker.shouldShowRationale(sheet, permissions))
        {
            sheet.onShowRationale();
        }
        else
        {
            // Reached only when the permissions are missing and no rationale is due, so the system
            // dialog is shown directly.
            sheet.requestPermissions(permissions, 0);
        }
    }

    /**
     * Request permissions
     */
    static void requestCallPermissions(CallInfoBottomSheet sheet)
    {
        // Requests without checking first, so the sheet can call this after showing its rationale.
        sheet.requestPermissions(permissions,0);
    }

}
