/*
 * Reads and writes the app's ObjectBox entities through boxFor, which asks App for the store on
 * every call. Number lookups are upserted by phone: save2LocalDb(PhoneNumberInfo) first reads any
 * row with the same phone through getPhoneNumberInfo and reuses its id, so put overwrites that
 * row. Call records are built by createCallRecord, stored with saveCallRecord and removed by the
 * raw ids carried in CallLogBean. Credit grants are appended as new AddCreditsRecord rows.
 */
package com.us.free.phone.number.model;

import android.text.TextUtils;

import com.free.base.bean.CallLogBean;
import com.us.free.phone.number.app.App;

import io.objectbox.Box;

import java.util.List;

/**
 * The app's local database: call records, cached number lookups and granted credits, in the
 * ObjectBox store that App builds.
 */
public class DataManager {

    /**
     * The store is fetched from App each time, so App's store must be built before any method here
     * runs.
     */
    private static <T> Box<T> boxFor(Class<T> entityClass) {
        return App.getBoxStore().boxFor(entityClass);
    }

    /**
     * Keeps one row per number: a number looked up again overwrites its earlier row, under the
     * same id.
     */
    public static void save2LocalDb(PhoneNumberInfo phoneNumberInfo) {
        PhoneNumberInfo stored = getPhoneNumberInfo(phoneNumberInfo.getPhone());
        if (stored != null) {
            // Without the stored id, put would add a second row for the same phone, and
            // getPhoneNumberInfo would then return whichever one the query lists first.
            phoneNumberInfo.setId(stored.getId());
        }
        boxFor(PhoneNumberInfo.class).put(phoneNumberInfo);
    }

    /**
     * Records credits granted now: the key names where they came from, the value is the amount.
     */
    public static void save2LocalDb(String source, int credits) {
        boxFor(AddCreditsRecord.class).put(new AddCreditsRecord(source, credits));
    }

    /**
     * Null when the number was never looked up.
     */
    public static PhoneNumberInfo getPhoneNumberInfo(String phone) {
        if (phone == null) {
            return null;
        }
        List<PhoneNumberInfo> list = boxFor(PhoneNumberInfo.class).query()
                .equal(PhoneNumberInfo_.phone, phone)
                .build()
                .find();
        // save2LocalDb keeps one row per phone, so the first match is the only one.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * "geo carrier" from the cached lookup, or an empty text unless both are known.
     */
    public static String getGeoAndCarrier(String phone) {
        PhoneNumberInfo info = getPhoneNumberInfo(phone);
        if (info == null || TextUtils.isEmpty(info.getGeo()) || TextUtils.isEmpty(info.getCarrier())) {
            return "";
        }
        return info.getGeo() + " " + info.getCarrier();
    }

    /**
     * An outgoing call (type 1) created now; it is stored only by saveCallRecord.
     */
    public static CallRecord createCallRecord(String displayName, String phoneNumber) {
        return new CallRecord(displayName, phoneNumber);
    }

    /**
     * Saving the same record again updates its row.
     */
    public static void saveCallRecord(CallRecord callRecord) {
        boxFor(CallRecord.class).put(callRecord);
    }

    public static void removeCallRecord(List<CallLogBean> callLogs) {
        Box<CallRecord> box = boxFor(CallRecord.class);
        for (CallLogBean callLog : callLogs) {
            // Each log entry's raw id is used directly as the CallRecord's box id, with one remove
            // per entry.
            box.remove(callLog.getRawId());
        }
    }

    /**
     * Oldest first; empty, never null, when there is none.
     */
    public static List<CallRecord> getCallRecordList() {
        return boxFor(CallRecord.class).getAll();
    }
}
