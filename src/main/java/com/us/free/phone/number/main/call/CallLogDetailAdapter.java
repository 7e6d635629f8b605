/*
 * Renders each call of one group as a row: its date, plus a direction icon, a direction label and
 * a duration text chosen by the call type from android.provider.CallLog. BaseQuickAdapter inflates
 * item_call_log_detail for each row and calls convert to fill it.
 */
package com.us.free.phone.number.main.call;

import utils.TimeFormatUtils;

import android.provider.CallLog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.base.bean.CallLogBean;
import com.free.base.helper.util.TimeUtils;
import com.free.base.helper.util.Utils;
import com.us.free.phone.number.R;

import java.util.List;

public class CallLogDetailAdapter extends BaseQuickAdapter<CallLogBean, BaseViewHolder> {

    public CallLogDetailAdapter(List<CallLogBean> list) {
        super(R.layout.item_call_log_detail, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallLogBean item) {
        long duration = item.getDuration();
        int type = item.getType();
        helper.setText(R.id.tv_date, TimeUtils.formatDate(item.getDate()));
        // Types other than these four set nothing here beyond the date.
        switch (type) {
            case CallLog.Calls.INCOMING_TYPE:
                helper.setText(R.id.tv_more_info, R.string.call_log_name_incoming);
                helper.setImageResource(R.id.iv_call_direction, R.drawable.icon_incoming);
                helper.setText(R.id.tv_call_duration, Utils.getAppContext().getString(R.string.call_log_calling_time, TimeFormatUtils.formatDuration(duration)));
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                helper.setText(R.id.tv_more_info, R.string.call_log_name_outgoing);
                helper.setImageResource(R.id.iv_call_direction, R.drawable.icon_outgoing);
                // An outgoing call with duration 0 shows the undetected text instead of a zero
                // length; a duration of 65 is passed to formatDuration and shown through
                // call_log_calling_time.
                if (duration > 0) {
                    helper.setText(R.id.tv_call_duration, Utils.getAppContext().getString(R.string.call_log_calling_time, TimeFormatUtils.formatDuration(duration)));
                } else {
                    helper.setText(R.id.tv_call_duration, R.string.call_log_calling_time_undetected);
                }
                break;
            case CallLog.Calls.MISSED_TYPE:
                // Missed and rejected calls reuse the incoming label; only the icon and the
                // duration text tell them apart, and their duration value is never shown.
                helper.setText(R.id.tv_more_info, R.string.call_log_name_incoming);
                helper.setImageResource(R.id.iv_call_direction, R.drawable.icon_missed);
                helper.setText(R.id.tv_call_duration, R.string.call_log_unknown);
                break;
            case CallLog.Calls.REJECTED_TYPE:
                helper.setText(R.id.tv_more_info, R.string.call_log_name_incoming);
                helper.setImageResource(R.id.iv_call_direction, R.drawable.icon_incoming);
                helper.setText(R.id.tv_call_duration, R.string.call_log_rejected_by_you);
                break;
        }
    }
}
