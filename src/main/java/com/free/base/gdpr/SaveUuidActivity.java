/*
 * Lets the user choose a shared-storage folder and writes the account id there as a plain text
 * file named uuid. The save button opens the system folder picker, and its reply arrives in
 * onActivityResult. That method checks the folder, keeps access to it, writes the file and records
 * the folder in AppPrefs before finishing.
 */
package com.free.base.gdpr;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.free.base.BaseActivity;
import com.free.base.R;
import com.free.base.helper.util.StorageAccessUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.prefs.AppPrefs;
import common.FeatureFlags;

/**
 * Saves the account id to a folder the user picks on shared storage, so the account outlives a
 * reinstall. Answers RESULT_OK once saved and RESULT_CANCELED when the user gives up.
 */
public class SaveUuidActivity extends BaseActivity {
    /**
     * Request code that ties the folder picker's reply back to this screen.
     */
    private static final int REQUEST_TREE = 1;

    public SaveUuidActivity() {
        super(R.layout.activity_save_uuid);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn_save_uuid).setOnClickListener(v -> StorageAccessUtils.openDocumentTree(this, REQUEST_TREE));
        findViewById(R.id.btn_save_uuid_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    /**
     * Returns false, without throwing, when the folder cannot be opened, the file cannot be
     * created, the stream is null or the write fails. The stream is closed in every case.
     */
    private boolean writeUuid(Uri treeUri) {
        DocumentFile folder = DocumentFile.fromTreeUri(this, treeUri);
        DocumentFile file = folder == null ? null : folder.createFile("text/plain", "uuid");
        if (file == null) return false;
        try (OutputStream out = getContentResolver().openOutputStream(file.getUri())) {
            if (out == null) return false;
            out.write(FeatureFlags.getUuid().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A folder that is not on shared storage, or cannot be written, leaves the screen open to
     * pick again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an empty reply leaves the screen open silently, with no toast.
        if (requestCode != REQUEST_TREE || resultCode != RESULT_OK || data == null) return;
        Uri treeUri = data.getData();
        if (FeatureFlags.isValidStorageUri(treeUri)) {
            // Read and write access is kept across restarts before the write, so it stays held
            // even when the write then fails.
            getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (writeUuid(treeUri)) {
                AppPrefs.setAppExternalUri(treeUri.toString());
                // The folder URI and choice 1 are saved only after the id has been written.
                AppPrefs.setAppExternalChoice(1);
                setResult(RESULT_OK);
                finish();
                return;
            }
        }
        Toast.makeText(this, getString(R.string.storage_access_message, getString(R.string.app_name), getString(R.string.app_name)), Toast.LENGTH_LONG).show();
    }
}
