/*
 * Groups CallLogBeans under one number and country. Identity rests on those two strings only, so
 * an info can key a map or set while its call list grows. The list is final and handed out live by
 * getCallLogs. It goes into and comes out of a parcel after the two strings.
 */
package com.free.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The calls with one number, dialled in one country. Two infos are equal when their number and
 * country are.
 */
public class CallLogInfo implements Parcelable {
    private String phoneNumber;
    private String countryCode;
    private final List<CallLogBean> callLogs = new ArrayList<>();

    public CallLogInfo() {
    }

    protected CallLogInfo(Parcel in) {
        phoneNumber = in.readString();
        countryCode = in.readString();
        // Fills the list already made by the field initializer, which runs before this constructor
        // body.
        in.readTypedList(callLogs, CallLogBean.CREATOR);
    }

    public static final Creator<CallLogInfo> CREATOR = new Creator<CallLogInfo>() {
        @Override
        public CallLogInfo createFromParcel(Parcel in) {
            return new CallLogInfo(in);
        }

        @Override
        public CallLogInfo[] newArray(int size) {
            return new CallLogInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        dest.writeString(countryCode);
        dest.writeTypedList(callLogs);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public List<CallLogBean> getCallLogs() {
        return callLogs;
    }

    /**
     * There is no check for duplicates or for a matching number; the call is appended as given.
     */
    public void addCallLogs(CallLogBean callLog) {
        callLogs.add(callLog);
    }

    /**
     * The most recent call, or null when there is none.
     */
    public CallLogBean getLatestCallLog() {
        CallLogBean latest = null;
        for (CallLogBean callLog : callLogs) {
            // Strict > keeps the first of equal dates: dates 100, 300, 300 return the call at
            // index 1.
            if (latest == null || callLog.getDate() > latest.getDate()) {
                latest = callLog;
            }
        }
        return latest;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CallLogInfo)) {
            return false;
        }
        CallLogInfo other = (CallLogInfo) o;
        // TextUtils.equals counts two nulls as equal.
        return TextUtils.equals(phoneNumber, other.phoneNumber)
                && TextUtils.equals(countryCode, other.countryCode);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, with null as 0: hash(number) * 31 +
        // hash(country).
        return (phoneNumber == null ? 0 : phoneNumber.hashCode()) * 31
                + (countryCode == null ? 0 : countryCode.hashCode());
    }
}
