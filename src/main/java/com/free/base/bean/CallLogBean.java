/*
 * Parcelable holder of one call. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so a new field must be added to both at the same place. The
 * number-formatting methods parse the stored number with libphonenumber, using the call's country
 * as the default region, and fall back to the raw number on any failure.
 */
package com.free.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;

import java.util.Locale;

import utils.TimeFormatUtils;

/**
 * One call of the app's call log. The type follows CallLog.Calls (1 incoming, 2 outgoing, 3
 * missed ...), the duration is in seconds and the country code is the ISO code the number was
 * dialled in.
 */
public class CallLogBean implements Parcelable {
    private long rawId;
    private String name;
    private String number;
    private long date;
    private long duration;
    private int type;
    private String countryCode;
    private String countryPrefix;
    private boolean internal;
    private int rates;

    /**
     * Leaves every field at its default: null strings, zero numbers and false.
     */
    public CallLogBean() {
    }

    protected CallLogBean(Parcel in) {
        rawId = in.readLong();
        name = in.readString();
        number = in.readString();
        date = in.readLong();
        duration = in.readLong();
        type = in.readInt();
        countryCode = in.readString();
        countryPrefix = in.readString();
        // The boolean travels as one byte: 1 for true, 0 for false.
        internal = in.readByte() != 0;
        rates = in.readInt();
    }

    /**
     * Android builds instances from a parcel through this static CREATOR, which Parcelable
     * requires.
     */
    public static final Creator<CallLogBean> CREATOR = new Creator<CallLogBean>() {
        @Override
        public CallLogBean createFromParcel(Parcel in) {
            return new CallLogBean(in);
        }

        @Override
        public CallLogBean[] newArray(int size) {
            return new CallLogBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rawId);
        dest.writeString(name);
        dest.writeString(number);
        dest.writeLong(date);
        dest.writeLong(duration);
        dest.writeInt(type);
        dest.writeString(countryCode);
        dest.writeString(countryPrefix);
        dest.writeByte((byte) (internal ? 1 : 0));
        dest.writeInt(rates);
    }

    public long getRawId() {
        return rawId;
    }

    public void setRawId(long rawId) {
        this.rawId = rawId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryPrefix() {
        return countryPrefix;
    }

    public void setCountryPrefix(String countryPrefix) {
        this.countryPrefix = countryPrefix;
    }

    public boolean isInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public int getRates() {
        return rates;
    }

    public void setRates(int rates) {
        this.rates = rates;
    }

    /**
     * The number in E.164 form (e.g. "+14155550100"), read in the call's country; the number as
     * stored when it cannot be parsed.
     */
    public String getFormatE164Number() {
        return format(PhoneNumberFormat.E164);
    }

    /**
     * The number in international form (e.g. "+1 415-555-0100"); the number as stored when it
     * cannot be parsed.
     */
    public String getFormatNumber() {
        return format(PhoneNumberFormat.INTERNATIONAL);
    }

    /**
     * The duration as "m:ss", or "h:mm:ss" from one hour on.
     */
    public String getFriendFormatDuration() {
        return TimeFormatUtils.formatDuration(duration);
    }

    private String format(PhoneNumberFormat format) {
        // A null or empty number is returned as it is, null included.
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            // Regions in libphonenumber are upper-case ISO codes, so "us" becomes "US"; with no
            // country, only numbers starting with + can be parsed.
            String region = countryCode == null ? null : countryCode.toUpperCase(Locale.US);
            // Example: "020 7946 0000" with country "gb" parses as a GB number, and INTERNATIONAL
            // gives "+44 20 7946 0000", dropping the national 0.
            return util.format(util.parse(number, region), format);
        } catch (Exception e) {
            // parse throws NumberParseException for text it cannot read; any exception here leaves
            // the number unformatted.
            return number;
        }
    }
}
