/*
 * Checks under Robolectric how DataManager stores data. The first test checks that a phone number
 * looked up twice keeps one row and that the second save updates it. The second checks that a call
 * record saved twice is updated rather than duplicated, and that it is removed by the raw id of a
 * CallLogBean. The third checks that credit records saved with save2LocalDb can be summed over a
 * timestamp window through the ObjectBox box from App.getBoxStore().
 */
package com.us.free.phone.number.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.free.base.bean.CallLogBean;
import com.us.free.phone.number.app.App;

import io.objectbox.query.QueryBuilder;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    @Test
    public void numberLookedUpAgainKeepsItsRow() {
        DataManager.save2LocalDb(new PhoneNumberInfo("+14155550100", "California", "AT&T", "mobile"));
        // The id is read after the first save so it can be compared after the second save, which
        // changes only the carrier.
        long id = DataManager.getPhoneNumberInfo("+14155550100").getId();
        DataManager.save2LocalDb(new PhoneNumberInfo("+14155550100", "California", "Verizon", "mobile"));

        assertEquals(id, DataManager.getPhoneNumberInfo("+14155550100").getId());
        // The expected result joins geo and carrier with one space and takes the carrier of the
        // latest save: "California" + " " + "Verizon".
        assertEquals("California Verizon", DataManager.getGeoAndCarrier("+14155550100"));
        // A number never saved is expected to give null, not an empty info.
        assertNull(DataManager.getPhoneNumberInfo("+14155550199"));
    }

    @Test
    public void callRecordSavedAgainIsUpdatedThenRemoved() {
        CallRecord record = DataManager.createCallRecord("Ann", "+14155550100");
        record.setCountryIso("US");
        DataManager.saveCallRecord(record);
        record.setDuration(61);
        // Saving the same object a second time is expected to update its row, so the list below
        // holds one record with duration 61, not two.
        DataManager.saveCallRecord(record);

        List<CallRecord> records = DataManager.getCallRecordList();
        assertEquals(1, records.size());
        CallRecord stored = records.get(0);
        assertEquals(record.getId(), stored.getId());
        assertEquals("+14155550100", stored.getPhoneNumber());
        assertEquals(1, stored.getType());
        assertEquals(61, stored.getDuration());
        assertEquals("US", stored.getCountryIso());

        CallLogBean callLog = new CallLogBean();
        // Only the raw id is set, because the test expects removeCallRecord to match call logs to
        // records by that id alone.
        callLog.setRawId(stored.getId());
        DataManager.removeCallRecord(Collections.singletonList(callLog));
        assertTrue(DataManager.getCallRecordList().isEmpty());
    }

    @Test
    public void creditsOfTheDayAreFoundByTimestamp() {
        // now is taken before the saves, so both records are expected to be stamped inside [now,
        // now + day].
        long now = System.currentTimeMillis();
        DataManager.save2LocalDb("wheel", 10);
        DataManager.save2LocalDb("checkin", 5);
        // One day in milliseconds: 24 * 3600000 = 86400000.
        long day = 24 * 3600000L;

        int credits = 0;
        // Sums the credits of the records stamped in the coming day; the two saves above give 10 +
        // 5 = 15.
        for (AddCreditsRecord record : query().between(AddCreditsRecord_.timestamp, now, now + day).build().find()) {
            credits += record.getCredits();
        }
        assertEquals(15, credits);
        // A window that ends one millisecond before now must hold neither record, since both were
        // stamped at or after now.
        assertTrue(query().between(AddCreditsRecord_.timestamp, now - day, now - 1).build().find().isEmpty());
    }

    /**
     * Makes a new QueryBuilder for every query rather than sharing one between them.
     */
    private static QueryBuilder<AddCreditsRecord> query() {
        return App.getBoxStore().boxFor(AddCreditsRecord.class).query();
    }
}
