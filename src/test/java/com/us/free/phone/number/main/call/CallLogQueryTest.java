/*
 * Saves three outgoing calls through DataManager and checks CallLogQuery's grouping, ordering and
 * search: one group per number with the newest group first, and lookups by name or by part of a
 * number.
 */
package com.us.free.phone.number.main.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.CallLog;

import com.free.base.bean.CallLogInfo;
import com.us.free.phone.number.model.CallRecord;
import com.us.free.phone.number.model.DataManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallLogQueryTest {

    private static void call(String name, String number, String iso) throws InterruptedException {
        CallRecord record = DataManager.createCallRecord(name, number);
        record.setCountryIso(iso);
        DataManager.saveCallRecord(record);
        // A short pause gives each record a later creation time, so newest-first order is fixed.
        Thread.sleep(5);
    }

    @Test
    public void callsAreGroupedPerNumberNewestFirstAndFiltered() throws InterruptedException {
        call("Ann", "+14155550100", "US");
        call("Ann", "+14155550100", "US");
        call("Bob", "+442079460018", "GB");

        List<CallLogInfo> infos = CallLogQuery.queryAllCallLogs();
        assertEquals(2, infos.size());
        // Bob was called last, so his group leads.
        assertEquals("+442079460018", infos.get(0).getPhoneNumber());
        assertEquals(2, infos.get(1).getCallLogs().size());
        assertEquals(CallLog.Calls.OUTGOING_TYPE, infos.get(1).getLatestCallLog().getType());

        assertEquals(2, CallLogQuery.queryCallLogs("Ann").size());
        // A number fragment matches, and the result carries the ISO the record was saved with.
        assertEquals("GB", CallLogQuery.queryCallLogs("7946").get(0).getCountryCode());
        assertTrue(CallLogQuery.queryCallLogInfos("Zed").isEmpty());
    }
}
