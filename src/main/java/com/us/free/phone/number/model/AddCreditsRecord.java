/*
 * Holds one credit grant as stored by ObjectBox: its source label, its amount and the time it was
 * granted.
 */
package com.us.free.phone.number.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * ObjectBox entity for one grant of credits; the credits tab and the credits notification add up
 * those of the current day by timestamp. Fields are package-private so that AddCreditsRecordCursor
 * and AddCreditsRecord_ can read and write them directly.
 */
@Entity
public class AddCreditsRecord {

    /**
     * Stays 0 until the first put; AddCreditsRecordCursor writes the assigned id back here.
     */
    @Id
    long id;

    /**
     * Where the credits came from, e.g. "wheel" or "checkin".
     */
    String source;

    /**
     * Stored as given; nothing here rejects a zero or negative amount.
     */
    int credits;

    /**
     * Epoch milliseconds.
     */
    long timestamp;

    public AddCreditsRecord() {
    }

    /**
     * Granted now. The id stays 0, so the first put inserts a new row.
     */
    public AddCreditsRecord(String source, int credits) {
        this.source = source;
        this.credits = credits;
        this.timestamp = System.currentTimeMillis();
    }

    public int getCredits() {
        return credits;
    }
}
