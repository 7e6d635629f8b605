/*
 * A loading dialog whose message line is filled and made visible by setMessage. Once shown, the
 * message stays visible for later calls.
 */
package com.free.base.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.free.base.R;

/**
 * A spinner, with an optional message under it.
 */
public class LoadingDialog extends BaseDialog {
    private final TextView messageView;

    public LoadingDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_loading);
        messageView = findViewById(R.id.tv_loading_message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }
}
