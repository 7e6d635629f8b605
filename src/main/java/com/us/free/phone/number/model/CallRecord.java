/*
 * Holds one call of the app's log: the name and number, direction, length, per-minute rate,
 * country data, callee time zone, creation time and an internal flag. All of it is saved and
 * loaded through ObjectBox.
 */
package com.us.free.phone.number.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * ObjectBox entity for one call of the app's own call log. Fields are package-private so that
 * CallRecordCursor and CallRecord_ can read and write them directly.
 */
@Entity
public class CallRecord {

    /**
     * Stays 0 until the first save; CallRecordCursor writes the assigned id back.
     */
    @Id
    long id;

    String displayName;

    String phoneNumber;

    /**
     * 0 = incoming answered, 1 = outgoing, 2 = missed. CallLogQuery adds one for CallLog.Calls.
     */
    int type;

    /**
     * Seconds.
     */
    long duration;

    /**
     * Credits per minute.
     */
    int rates;

    String countryIso;

    String countryPrefix;

    /**
     * The callee's time zone.
     */
    String tz;

    /**
     * Epoch milliseconds.
     */
    long createTime;

    /**
     * There is no setter here, so it stays false unless code in this package sets it or a stored
     * true is read back.
     */
    boolean internal;

    public CallRecord() {
    }

    /**
     * An outgoing call placed now. The id stays 0 until the record is first saved.
     */
    public CallRecord(String displayName, String phoneNumber) {
        // Duration, rates, the country fields and tz start at 0 or null until their setters run;
        // null strings are left out when the record is saved.
        this.displayName = displayName;
        this.phoneNumber = phoneNumber;
        this.type = 1;
        this.createTime = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getType() {
        return type;
    }

    /**
     * Lets a record built as outgoing be changed, for example to 2 for a missed call.
     */
    public void setType(int type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getRates() {
        return rates;
    }

    public void setRates(int rates) {
        this.rates = rates;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public String getCountryPrefix() {
        return countryPrefix;
    }

    public void setCountryPrefix(String countryPrefix) {
        this.countryPrefix = countryPrefix;
    }

    /**
     * Write-only here; this class has no getter for tz.
     */
    public void setTz(String tz) {
        this.tz = tz;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isInternal() {
        return internal;
    }
}
