/*
 * Gates the contacts tab on READ_CONTACTS. requestContacts refreshes the fragment at once when the
 * permission is held, and otherwise asks through the fragment. The fragment's permission callback
 * must forward here so that a grant triggers the same refresh.
 */
package com.us.free.phone.number.main.contacts;

import android.Manifest;
import android.content.pm.PackageManager;

import com.free.base.helper.util.PermissionUtils;

/**
 * Asks for READ_CONTACTS for the contacts tab, and loads the contacts once it is held.
 */
public class ContactsPermissionHelper {

    static final int REQUEST_CONTACTS = 3002;

    public static void requestContacts(FragmentContacts fragment) {
        if (PermissionUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
            fragment.refresh();
        } else {
            fragment.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        }
    }

    public static void onRequestPermissionsResult(FragmentContacts fragment, int requestCode, int[] grantResults) {
        // A denial, or any other request code, is ignored and the tab is left unrefreshed.
        if (requestCode == REQUEST_CONTACTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fragment.refresh();
        }
    }
}
