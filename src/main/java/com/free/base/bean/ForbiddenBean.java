/*
 * Plain holder of a ban's state with accessors only; nothing here counts time down, so whoever
 * updates the ban sets the remaining time and the update time.
 */
package com.free.base.bean;

/**
 * A running account ban: boot-clock start and last update, and the time still to serve (24 h
 * unless set).
 */
public class ForbiddenBean {
    /**
     * Kept as a plain number; no value of it is interpreted here.
     */
    private int userStatus;
    private long forbiddenStartTime;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms; the L makes the last multiplication a long one.
     */
    private long forbiddenRemainTime = 24 * 60 * 60 * 1000L;
    private long forbiddenUpdateTime;

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public long getForbiddenStartTime() {
        return forbiddenStartTime;
    }

    public void setForbiddenStartTime(long forbiddenStartTime) {
        this.forbiddenStartTime = forbiddenStartTime;
    }

    public long getForbiddenRemainTime() {
        return forbiddenRemainTime;
    }

    public void setForbiddenRemainTime(long forbiddenRemainTime) {
        this.forbiddenRemainTime = forbiddenRemainTime;
    }

    public long getForbiddenUpdateTime() {
        return forbiddenUpdateTime;
    }

    public void setForbiddenUpdateTime(long forbiddenUpdateTime) {
        this.forbiddenUpdateTime = forbiddenUpdateTime;
    }
}
