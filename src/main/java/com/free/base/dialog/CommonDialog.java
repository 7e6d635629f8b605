/*
 * Builds a one-button message dialog. The Builder collects an icon, a message, whether it can be
 * cancelled and an OK action, and build inflates the layout and wires these into a new dialog.
 * Each build call makes a fresh dialog from the builder's current values.
 */
package com.free.base.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.free.base.R;

/**
 * An icon, a message and an OK button, put together by its Builder.
 */
public class CommonDialog extends AppCompatDialog {

    /**
     * The layout is set here so build can look up its views right after construction.
     */
    private CommonDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_common);
    }

    public static class Builder {
        private final Context context;
        private int iconResId;
        private String message;
        /**
         * Defaults to true, so back closes the dialog unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private View.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder setMessage(int messageResId) {
            // The resource is turned into text now, through the builder's context.
            this.message = context.getString(messageResId);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        /**
         * OK always closes the dialog, then runs the positive listener if one was set.
         */
        public CommonDialog build() {
            final CommonDialog dialog = new CommonDialog(context);
            ImageView icon = dialog.findViewById(R.id.iv_dialog_icon);
            // An icon id of 0, the default, hides the icon view entirely.
            if (iconResId != 0) icon.setImageResource(iconResId);
            else icon.setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
            dialog.setCancelable(cancelable);
            dialog.findViewById(R.id.btn_dialog_ok).setOnClickListener(v -> {
                dialog.dismiss();
                // positiveListener is read from the builder when OK is clicked, so a later
                // setPositiveButton on the same builder changes what an already built dialog does.
                if (positiveListener != null) positiveListener.onClick(v);
            });
            return dialog;
        }
    }
}
