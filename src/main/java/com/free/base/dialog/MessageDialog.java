/*
 * Shows the given message with OK and Cancel buttons wired to the inherited listener.
 */
package com.free.base.dialog;

import android.app.Activity;
import android.widget.TextView;

import com.free.base.R;

/**
 * A message with OK and Cancel; both close the dialog and tell the listener.
 */
public class MessageDialog extends BaseDialog {

    public MessageDialog(Activity activity, String message) {
        super(activity);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        findViewById(R.id.btn_dialog_ok).setOnClickListener(v -> {
            dismiss();
            // The listener is read at click time, so setDialogButtonListener may be called after
            // construction. Dismissing first lets the listener open another dialog.
            if (listener != null) listener.onOkClicked();
        });
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onCancelClicked();
        });
    }
}
