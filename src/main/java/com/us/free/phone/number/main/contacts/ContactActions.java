/*
 * Routes the contact detail screen's star and share actions. starContact stars at once when
 * WRITE_CONTACTS is held; otherwise it parks the wanted value in the static pendingStar and asks
 * for the permission. The activity must forward its permission result to
 * onRequestPermissionsResult, which applies the parked value once, and only on a grant.
 * shareContact works from the contact stored in the screen's intent.
 */
package com.us.free.phone.number.main.contacts;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.free.base.helper.util.PermissionUtils;

/**
 * The contact detail screen's actions. Starring writes to the contacts provider and needs
 * WRITE_CONTACTS: without it the permission is asked for and the star is set once it is granted.
 */
public class ContactActions {

    static final int REQUEST_WRITE_CONTACTS = 3003;

    /**
     * null means no request is outstanding. A second tap before the answer overwrites the value,
     * so the latest tap wins.
     */
    private static Boolean pendingStar;

    public static void starContact(ContactDetailActivity activity, boolean isStar) {
        if (PermissionUtils.hasPermission(Manifest.permission.WRITE_CONTACTS)) {
            activity.starContact(isStar);
        } else {
            pendingStar = isStar;
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_CONTACTS}, REQUEST_WRITE_CONTACTS);
        }
    }

    public static void onRequestPermissionsResult(ContactDetailActivity activity, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_WRITE_CONTACTS || pendingStar == null) {
            return;
        }
        boolean isStar = pendingStar;
        // Cleared before the grant is checked, so a denial drops the pending star rather than
        // keeping it for later.
        pendingStar = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            activity.starContact(isStar);
        }
    }

    /**
     * Shares the contact's name and numbers as text through the system chooser.
     */
    public static void shareContact(ContactDetailActivity activity) {
        // The contact comes from the "key_contact" extra; without one, nothing is shared.
        PhoneContact contact = (PhoneContact) activity.getIntent().getSerializableExtra("key_contact");
        if (contact == null) {
            return;
        }
        // Re-read first so the shared name and numbers match the provider now, not when the screen
        // opened.
        contact.refresh();
        StringBuilder text = new StringBuilder(contact.getFullName());
        if (contact.getNumbersOrAddresses() != null) {
            text.append('\n').append(TextUtils.join("\n", contact.getNumbersOrAddresses()));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(intent, contact.getFullName()));
    }
}
