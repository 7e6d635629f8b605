/*
 * Starts the Storage Access Framework folder picker with ACTION_OPEN_DOCUMENT_TREE; the chosen
 * tree's URI arrives as getData of the result intent.
 */
package com.free.base.helper.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Storage Access Framework requests.
 */
public class StorageAccessUtils {

    /**
     * Lets the user pick a directory; the result comes back to the activity under requestCode.
     */
    public static void openDocumentTree(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        activity.startActivityForResult(intent, requestCode);
    }
}
