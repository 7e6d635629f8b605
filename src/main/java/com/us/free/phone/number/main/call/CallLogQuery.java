/*
 * Builds the call-history lists from stored call records: queryCallLogs turns each record into a
 * CallLogBean and filters by a search key, and queryCallLogInfos groups those beans by number and
 * country into CallLogInfo entries sorted newest first. queryAllCallLogs is the unfiltered grouped
 * view.
 */
package com.us.free.phone.number.main.call;

import android.text.TextUtils;

import com.free.base.bean.CallLogBean;
import com.free.base.bean.CallLogInfo;
import com.us.free.phone.number.model.CallRecord;
import com.us.free.phone.number.model.DataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CallLogQuery {

    /**
     * Returns a new list on each call, which is empty when no records are stored. Records keep the
     * order DataManager gives them.
     */
    public static List<CallLogBean> queryCallLogs(String searchKey) {
        List<CallLogBean> callLogs = new ArrayList<>();
        List<CallRecord> records = DataManager.getCallRecordList();
        if (!records.isEmpty()) {
            for (CallRecord record : records) {
                CallLogBean callLog = new CallLogBean();
                callLog.setRawId(record.getId());
                callLog.setName(record.getDisplayName());
                callLog.setNumber(record.getPhoneNumber());
                callLog.setDate(record.getCreateTime());
                callLog.setDuration(record.getDuration());
                // The stored type is shifted up by one for the bean, so a record of type 0 becomes
                // bean type 1.
                callLog.setType(record.getType() + 1);
                callLog.setCountryCode(record.getCountryIso());
                callLog.setCountryPrefix(record.getCountryPrefix());
                callLog.setInternal(record.isInternal());
                // An empty or null key keeps every record. Otherwise the key must appear as a
                // case-sensitive substring of the name (skipped when the name is empty) or of the
                // number; for example, key "555" keeps number "+15551234".
                if (TextUtils.isEmpty(searchKey)
                        || (!TextUtils.isEmpty(callLog.getName()) && callLog.getName().contains(searchKey))
                        || callLog.getNumber().contains(searchKey)) {
                    callLogs.add(callLog);
                }
            }
        }
        return callLogs;
    }

    public static List<CallLogInfo> queryAllCallLogs() {
        return queryCallLogInfos(null);
    }

    public static List<CallLogInfo> queryCallLogInfos(String searchKey) {
        List<CallLogInfo> list = new ArrayList<>();
        List<CallLogBean> callLogs = queryCallLogs(searchKey);
        for (CallLogBean callLog : callLogs) {
            CallLogInfo info = new CallLogInfo();
            info.addCallLogs(callLog);
            info.setPhoneNumber(callLog.getNumber());
            info.setCountryCode(callLog.getCountryCode());
            // Grouping relies on CallLogInfo's equals, which indexOf uses. On a match this log is
            // appended to the existing entry and the fresh info is dropped. Each lookup scans the
            // whole list, so grouping n logs takes quadratic time.
            int index = list.indexOf(info);
            if (index != -1) {
                list.get(index).addCallLogs(callLog);
            } else {
                list.add(info);
            }
        }
        // Sorts by each group's latest call time, descending. With latest dates 1000 and 2000,
        // date2.compareTo(date1) is positive, so the 2000 group comes first.
        Collections.sort(list, new Comparator<CallLogInfo>() {
            @Override
            public int compare(CallLogInfo o1, CallLogInfo o2) {
                CallLogBean callLogBean1 = o1.getLatestCallLog();
                Date date1 = new Date(callLogBean1.getDate());
                CallLogBean callLogBean2 = o2.getLatestCallLog();
                Date date2 = new Date(callLogBean2.getDate());
                return date2.compareTo(date1);
            }
        });
        return list;
    }
}
