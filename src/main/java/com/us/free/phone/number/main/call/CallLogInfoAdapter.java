/*
 * Renders the call-log list, one row per grouped entry, from each group's latest call: name, a
 * time for recent calls or a short date otherwise, a direction icon, a country flag and a location
 * line. When a search keyword is set, the location line shows the E.164 number instead, with the
 * first occurrence of the keyword colored. setKeyword only stores the keyword; a row picks it up
 * the next time convert runs for it.
 */
package com.us.free.phone.number.main.call;

import android.content.Context;
import android.provider.CallLog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import country.CountryUtils;
import utils.CountryFlags;
import com.free.base.bean.CallLogBean;
import com.free.base.bean.CallLogInfo;
import com.free.base.helper.util.Utils;
import com.us.free.phone.number.R;
import com.us.free.phone.number.model.DataManager;

import java.util.Date;
import java.util.List;

public class CallLogInfoAdapter extends BaseQuickAdapter<CallLogInfo, BaseViewHolder> {

    /**
     * Search text; when it is null or empty, the location line shows the country name or the
     * geo/carrier text instead of the number.
     */
    private String keyword;

    public CallLogInfoAdapter(List<CallLogInfo> list) {
        super(R.layout.item_call_log, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallLogInfo item) {
        // A group with no latest call has none of these views set.
        CallLogBean callLogBean = item.getLatestCallLog();
        if (callLogBean != null) {
            helper.setText(R.id.tv_call_name, callLogBean.getName());
            helper.setText(R.id.tv_date, formatDate(helper.itemView.getContext(), callLogBean.getDate()));

            // Rejected and any other types set no icon here.
            switch (callLogBean.getType()) {
                case CallLog.Calls.INCOMING_TYPE:
                    helper.setImageResource(R.id.iv_call_direction, R.drawable.icon_incoming);
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    helper.setImageResource(R.id.iv_call_direction, R.drawable.icon_outgoing);
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    helper.setImageResource(R.id.iv_call_direction, R.drawable.icon_missed);
                    break;
            }

            // The group's stored country code wins; only without it is the region derived from the
            // number, and the location then comes from DataManager's geo and carrier lookup
            // instead of the country name.
            String countryCode = item.getCountryCode();
            CharSequence gpsContent;
            if (!TextUtils.isEmpty(countryCode)) {
                helper.setImageBitmap(R.id.iv_call_country, CountryFlags.getFlagBitmap(countryCode));
                if (TextUtils.isEmpty(keyword)) {
                    gpsContent = CountryUtils.getCountryName(countryCode);
                } else {
                    // buildHighlightedText returns null for an empty number, which the TextView
                    // shows as empty text.
                    gpsContent = buildHighlightedText(callLogBean.getFormatE164Number());
                }
                helper.setText(R.id.tv_gps, gpsContent);
            } else {
                String number = callLogBean.getFormatE164Number();
                String regionCode = PhoneNumberHelper.getRegionCode(number);
                // Without a derivable region no flag is set.
                if (!TextUtils.isEmpty(regionCode)) {
                    helper.setImageBitmap(R.id.iv_call_country, CountryFlags.getFlagBitmap(regionCode));
                }
                if (TextUtils.isEmpty(keyword)) {
                    gpsContent = DataManager.getGeoAndCarrier(number);
                } else {
                    gpsContent = buildHighlightedText(callLogBean.getFormatE164Number());
                }
                helper.setText(R.id.tv_gps, gpsContent);
            }
        }
        // The "more" button's click goes to the host (the detail screen), even when the group has
        // no latest call; a tap elsewhere on the row is the row's own click.
        helper.addOnClickListener(R.id.iv_more);
    }

    private String formatDate(Context context, long date) {
        Date dbDate = new Date(date);
        long dbDateTime = dbDate.getTime();
        Date now = new Date();
        String dayOfMonthStrA = (String) DateFormat.format("dd", now);
        String dayOfMonthStrB = (String) DateFormat.format("dd", dbDate);
        int flags;
        // A time is shown only when the day of month matches today's and less than 24 hours have
        // passed; a call at 09:00 viewed at 17:00 the same day shows a time, while a call on the
        // same day of month a month earlier fails the 24-hour test and shows an abbreviated month
        // and day.
        if (dayOfMonthStrB.equals(dayOfMonthStrA) && ((now.getTime() - dbDateTime) < 1000 * 60 * 60 * 24)) {
            flags = DateUtils.FORMAT_SHOW_TIME;
        } else {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH;
        }
        // formatDateTime shows the timestamp in the default (local) zone.
        return DateUtils.formatDateTime(context, dbDateTime, flags);
    }

    private SpannableString buildHighlightedText(String content) {
        if (TextUtils.isEmpty(content))
            return null;

        SpannableString spannableString = new SpannableString(content);
        // Only the first match is colored: for content +4412345 and keyword 234, indexOf gives 4
        // and the span covers indices 4 to 7.
        if (!TextUtils.isEmpty(keyword) && content.contains(keyword)) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(Utils.getAppContext(), R.color.color_369));
            try {
                spannableString.setSpan(foregroundColorSpan, content.indexOf(keyword), content.indexOf(keyword) + keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spannableString;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
