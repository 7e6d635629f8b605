/*
 * RecyclerView adapter for one row per call-log entry, drawn from the entry's most recent call.
 * The row shows the call time, the name, an icon for the call type, and a second line with the
 * number plus either the duration or a missed or rejected label. SearchActivity sets the keyword
 * before each query. The name and the second line are then given a colored span over the first
 * occurrence of that keyword.
 */
package com.us.free.phone.number.main.search;

import android.provider.CallLog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.base.bean.CallLogBean;
import com.free.base.bean.CallLogInfo;
import com.free.base.helper.util.Utils;
import com.us.free.phone.number.R;

import java.util.List;

import utils.TimeFormatUtils;

public class SearchCallLogAdapter extends BaseQuickAdapter<CallLogInfo, BaseViewHolder> {

    /**
     * Set from SearchActivity and compared as typed; it is not lowercased here.
     */
    private String keyword;

    public SearchCallLogAdapter(List<CallLogInfo> data) {
        super(R.layout.item_call_log, data);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Marks only the first occurrence, searching with the keyword's case as typed. For content
     * "555 1234" and keyword "12", the span covers indices 4 to 6. Empty content returns null, and
     * any exception thrown by setSpan is printed, leaving the text without a span.
     */
    private SpannableString highlightKeyword(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        SpannableString spannable = new SpannableString(content);
        if (content.contains(keyword)) {
            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(Utils.getContext(), R.color.colorPrimary));
            try {
                spannable.setSpan(span, content.indexOf(keyword), content.indexOf(keyword) + keyword.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spannable;
    }

    @Override
    protected void convert(BaseViewHolder helper, CallLogInfo item) {
        CallLogBean callLog = item.getLatestCallLog();
        long callDate = callLog.getDate();
        helper.setText(R.id.tv_call_time, TimeFormatUtils.formatCallTime(callDate));
        String name = callLog.getName();
        // The name is lowercased before matching but highlightKeyword is not. With keyword "jo"
        // and name "John", this branch is taken, yet "John" does not contain "jo", so the name
        // shows with no span.
        if (TextUtils.isEmpty(keyword) || !name.toLowerCase().contains(keyword)) {
            helper.setText(R.id.tv_name, name);
        } else {
            helper.setText(R.id.tv_name, highlightKeyword(name));
        }
        long duration = callLog.getDuration();
        // Only these four call types set the icon and the second line; any other type sets
        // neither.
        switch (callLog.getType()) {
            case CallLog.Calls.OUTGOING_TYPE://"拨出"
                helper.setImageResource(R.id.iv_call_type, R.mipmap.icon_call_log_out);
                if (duration > 0) {
                    // When no contact name was found, the name equals the number, so the number is
                    // not repeated on the second line.
                    if (TextUtils.equals(name, callLog.getNumber())) {
                        helper.setText(R.id.tv_phone_and_address, Utils.getContext().getString(R.string.call_duration_tip, TimeFormatUtils.formatDuration(duration)));
                    } else {
                        helper.setText(R.id.tv_phone_and_address,
                                highlightKeyword(callLog.getNumber() + " " + Utils.getContext().getString(R.string.call_duration_tip, TimeFormatUtils.formatDuration(duration))));
                    }
                } else {
                    // A zero duration on an outgoing or incoming call is shown as not answered.
                    helper.setText(R.id.tv_phone_and_address, R.string.call_not_answered);
                }
                break;
            case CallLog.Calls.INCOMING_TYPE://"已接"
                helper.setImageResource(R.id.iv_call_type, R.mipmap.icon_call_log_in);
                if (duration > 0) {
                    if (TextUtils.equals(name, callLog.getNumber())) {
                        helper.setText(R.id.tv_phone_and_address, Utils.getContext().getString(R.string.call_duration_tip, TimeFormatUtils.formatDuration(duration)));
                    } else {
                        helper.setText(R.id.tv_phone_and_address,
                                highlightKeyword(callLog.getNumber() + " " + Utils.getContext().getString(R.string.call_duration_tip, TimeFormatUtils.formatDuration(duration))));
                    }
                } else {
                    helper.setText(R.id.tv_phone_and_address, R.string.call_not_answered);
                }
                break;
            case CallLog.Calls.MISSED_TYPE://"未接"
                helper.setImageResource(R.id.iv_call_type, R.mipmap.icon_call_log_missed);
                if (TextUtils.equals(name, callLog.getNumber())) {
                    helper.setText(R.id.tv_phone_and_address, R.string.missed_call);
                } else {
                    helper.setText(R.id.tv_phone_and_address, highlightKeyword(callLog.getNumber() + " " + Utils.getContext().getString(R.string.missed_call)));
                }
                break;
            case CallLog.Calls.REJECTED_TYPE://"拒接"
                // Rejected calls reuse the incoming-call icon.
                helper.setImageResource(R.id.iv_call_type, R.mipmap.icon_call_log_in);
                if (TextUtils.equals(name, callLog.getNumber())) {
                    helper.setText(R.id.tv_phone_and_address, R.string.rejected_call);
                } else {
                    helper.setText(R.id.tv_phone_and_address, highlightKeyword(callLog.getNumber() + " " + Utils.getContext().getString(R.string.rejected_call)));
                }
                break;
            default:
                break;
        }
    }
}
