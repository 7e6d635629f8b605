/*
 * Bottom sheet asking the user to confirm deleting a call-log group. The host sets a SheetCallback
 * before showing it. Confirm calls onDelete and then onDismiss, cancel calls only onDismiss, and
 * either way the sheet closes. The buttons are bound to the BottomSheetDialog built in
 * onCreateDialog, so clicks reach onClick only once that dialog exists.
 */
package com.us.free.phone.number.main.call;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.us.free.phone.number.R;

public class CallLogDetailBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    public static final String TAG = CallLogDetailBottomSheet.class.getSimpleName();

    private BottomSheetDialog dialog;

    public interface SheetCallback {
        void onDismiss();
        void onDelete();
    }

    /**
     * Held only in this field, not in the arguments bundle; every call through it is null-checked.
     */
    private SheetCallback callback;

    public void setCallback(SheetCallback callback) {
        this.callback = callback;
    }

    @OnClick({R.id.btn_cancel_delete, R.id.btn_confirm_delete})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel_delete:
                break;
            case R.id.btn_confirm_delete:
                notifyDelete();
                break;
            // Clicks from any other view leave the sheet open.
            default:
                return;
        }
        dismissSheet();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(R.layout.dialog_call_log_detail_more);
        ButterKnife.bind(this, dialog);
        return dialog;
    }

    /**
     * target may be null, as the detail activity passes it; the arguments bundle stays empty.
     */
    public static CallLogDetailBottomSheet newInstance(Fragment target) {
        CallLogDetailBottomSheet bottomSheet = new CallLogDetailBottomSheet();
        Bundle bundle = new Bundle();
        bottomSheet.setArguments(bundle);
        if (target != null) {
            bottomSheet.setTargetFragment(target, 0);
        }
        return bottomSheet;
    }

    private void dismissSheet() {
        if (callback != null) {
            callback.onDismiss();
        }
        dismiss();
    }

    private void notifyDelete() {
        if (callback != null) {
            callback.onDelete();
        }
    }

}
