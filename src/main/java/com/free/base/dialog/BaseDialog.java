/*
 * Dialog base that keeps the activity showing it and an OK/Cancel listener, which subclasses call
 * from their buttons.
 */
package com.free.base.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * Base of the app's dialogs, kept with the activity that shows them.
 */
public class BaseDialog extends Dialog {
    protected Activity activity;
    protected Listener listener;

    public interface Listener {
        void onCancelClicked();

        void onOkClicked();
    }

    public BaseDialog(Activity activity) {
        // Theme id 0 asks Dialog for its default dialog theme.
        this(activity, 0);
    }

    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    public void setDialogButtonListener(Listener listener) {
        this.listener = listener;
    }
}
