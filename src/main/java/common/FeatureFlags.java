/*
 * Keeps the account id in a static cache backed by the preference key_uuid. getUuid fills the
 * cache from preferences or creates and stores a random UUID, setAccount replaces it, and reset
 * clears both. These three are synchronized on the class, so two threads on first use cannot
 * create two ids. The other methods are stateless checks on the Android version and on a
 * document-tree URI.
 */
package common;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.free.base.helper.util.PrefsHelper;

import java.util.UUID;

/**
 * The identity this device signs up with (a generated uuid, or the id of an account moved here),
 * and the switches of the start-up flow that depend on the system version.
 */
public class FeatureFlags {
    private static final String KEY_UUID = "key_uuid";
    /**
     * Null or empty means not loaded yet, and getUuid then reads preferences again.
     */
    private static String account;

    /**
     * The account id; a new random one is made and stored on first use.
     */
    public static synchronized String getUuid() {
        if (TextUtils.isEmpty(account)) {
            account = PrefsHelper.getInstance().getString(KEY_UUID);
            if (TextUtils.isEmpty(account)) {
                // Stored with persist true, so the same id is returned after a restart.
                setAccount(UUID.randomUUID().toString(), true);
            }
        }
        return account;
    }

    /**
     * Uses the given id from now on; with persist it is also stored for later launches.
     */
    public static synchronized void setAccount(String id, boolean persist) {
        // With persist false the id lasts only until the process ends or reset runs; after a
        // restart getUuid goes back to the stored one.
        account = id;
        if (persist) {
            PrefsHelper.getInstance().putString(KEY_UUID, id);
        }
    }

    public static synchronized void reset() {
        account = null;
        PrefsHelper.getInstance().remove(KEY_UUID);
    }

    /**
     * Saving the uuid to a folder the user picks is offered from Android 10, where app files no
     * longer outlive the app.
     */
    public static boolean isEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Below Android 6 permissions are granted at install, so there is nothing to ask.
     */
    public static boolean canSkipPermissionRequest() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * A folder picked on the device's shared storage.
     */
    public static boolean isValidStorageUri(Uri treeUri) {
        // Accepts only tree URIs of the external storage provider, whose path starts with /tree/;
        // a single-document URI fails.
        return treeUri != null
                && "com.android.externalstorage.documents".equals(treeUri.getAuthority())
                && treeUri.getPath() != null && treeUri.getPath().startsWith("/tree/");
    }
}
