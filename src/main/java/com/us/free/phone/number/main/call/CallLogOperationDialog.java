/*
 * Modal dialog of actions on one call-log group, titled with the latest call's name. Close only
 * dismisses. Detail hands the group to onDetailClick and dismisses. Call dials the latest call's
 * E.164 number through CallHelper, reports onCallClick and dismisses. Delete removes every call in
 * the group, reports onDeleteClick and then onDismiss, and dismisses, so only the delete path
 * reaches onDismiss.
 */
package com.us.free.phone.number.main.call;

import helper.CallHelper;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.free.base.bean.CallLogBean;
import com.free.base.bean.CallLogInfo;
import com.free.base.dialog.BaseDialog;
import com.us.free.phone.number.R;
import com.us.free.phone.number.model.DataManager;

public class CallLogOperationDialog extends BaseDialog {

    public interface OperationCallback {
        void onDismiss();
        void onDetailClick(CallLogInfo callLogInfo);
        void onDeleteClick();
        void onCallClick();
    }

    private OperationCallback listener;

    @BindView(R.id.tv_name)
    protected TextView tvName;

    private CallLogInfo callLogInfo;
    private CallLogBean callLogBean;

    /**
     * Binding follows setContentView so tvName can be found; callLogInfo must be non-null and have
     * a latest call, since setupViews reads its name right away.
     */
    public CallLogOperationDialog(Activity activity, CallLogInfo callLogInfo) {
        super(activity, R.style.style_dialog_alpha);
        setCancelable(true);
        setContentView(R.layout.dialog_call_log_operation);
        ButterKnife.bind(this);
        this.callLogInfo = callLogInfo;
        this.callLogBean = callLogInfo.getLatestCallLog();
        setupViews();
    }

    @OnClick({R.id.btn_call_log_operation_close, R.id.btn_call_log_operation_detail, R.id.btn_call_log_operation_call, R.id.btn_call_log_operation_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_call_log_operation_close:
                break;
            case R.id.btn_call_log_operation_detail:
                if (listener != null) {
                    listener.onDetailClick(callLogInfo);
                }
                break;
            case R.id.btn_call_log_operation_delete:
                deleteRecord();
                // Returns so that the dismiss inside deleteRecord is the only one on this path.
                return;
            case R.id.btn_call_log_operation_call:
                CallHelper.dial(callLogBean.getFormatE164Number());
                if (listener != null) {
                    listener.onCallClick();
                }
                break;
        }
        // Close, detail and call all end here, without calling onDismiss.
        dismiss();
    }

    private void deleteRecord() {
        DataManager.removeCallRecord(callLogInfo.getCallLogs());
        if (listener != null) {
            listener.onDeleteClick();
        }
        dismissDialog();
    }

    private void dismissDialog() {
        if (listener != null) {
            listener.onDismiss();
        }
        dismiss();
    }

    /**
     * The dialog is already showing when returned, but no callback can fire before a button is
     * tapped, so a listener set on the result still catches every action.
     */
    public static CallLogOperationDialog show(Activity activity, CallLogInfo callLogInfo) {
        CallLogOperationDialog callLogOperationDialog = new CallLogOperationDialog(activity, callLogInfo);
        callLogOperationDialog.show();
        return callLogOperationDialog;
    }


    private void setupViews() {
        tvName.setText(callLogBean.getName());
    }

    public void setListener(OperationCallback listener) {
        this.listener = listener;
    }

}
