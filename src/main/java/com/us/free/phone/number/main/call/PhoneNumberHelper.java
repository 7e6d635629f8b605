/*
 * Wraps libphonenumber to parse, format, validate and classify phone numbers, and reads country
 * dial plans from a bundled JSON asset. Numbers without a leading plus are mostly resolved against
 * getDefaultRegion, which tries the SIM country, then the verified-phone country in prefs, then
 * the server's cached country, then the system locale. isValidNumber and formatIfValid instead use
 * the dial plan stored in AppPrefs. The two show methods open the call info bottom sheet unless
 * the account is locked.
 */
package com.us.free.phone.number.main.call;

import utils.AssetUtils;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.account.ServerApi;

import app.prefs.AppPrefs;

import com.alibaba.fastjson.JSON;
import com.free.base.ErrorHandler;
import com.free.base.bean.DialPlan;
import com.free.base.helper.util.PrefsHelper;
import com.free.base.helper.util.Utils;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.us.free.phone.number.R;

import java.util.List;

import toast.ToastUtils;

public class PhoneNumberHelper {

    /**
     * Reads and parses the asset on every call, so findDialPlan and getDefaultDialPlan pay that
     * cost each time.
     */
    public static List<DialPlan> getDialPlans() {
        return JSON.parseArray(AssetUtils.readAsset("dial_plan_simple.json"), DialPlan.class);
    }

    public static DialPlan getDefaultDialPlan() {
        return findDialPlan(getDefaultRegion());
    }

    /**
     * Linear scan with an exact, case-sensitive match on the country code. Returns null when no
     * plan matches.
     */
    public static DialPlan findDialPlan(String countryIso) {
        for (DialPlan plan : getDialPlans()) {
            if (TextUtils.equals(countryIso, plan.getCountryCode())) {
                return plan;
            }
        }
        return null;
    }

    /**
     * Returns the calling code with a plus; for example, a number starting "+44" gives "+44". A
     * number without a plus takes the default region's code. Returns null when parsing fails.
     */
    public static String getCountryCallingCode(String number) {
        try {
            PhoneNumber phoneNumber = parseNumber(number);
            if (phoneNumber != null) {
                return "+" + phoneNumber.getCountryCode();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the upper-cased country of the system locale, which is empty when the locale carries
     * no country.
     */
    public static String getSystemCountry() {
        return Resources.getSystem().getConfiguration().locale.getCountry().toUpperCase();
    }

    public static String getRegionCode(String number) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String regionCode = null;
        try {
            if (!TextUtils.isEmpty(number)) {
                PhoneNumber phoneNumber = phoneUtil.parse(number, getDefaultRegion());
                regionCode = phoneUtil.getRegionCodeForNumber(phoneNumber);
            }
        } catch (NumberParseException e) {

        }
        // Falls back to the default region when the number is empty, fails to parse, or maps to no
        // region.
        return TextUtils.isEmpty(regionCode) ? getDefaultRegion() : regionCode;
    }

    public static String getNumberTypeName(String number) {
        PhoneNumber phoneNumber = parseNumber(number);
        // An unparseable number is reported as "Mobile" rather than "Unknown".
        PhoneNumberUtil.PhoneNumberType numberType = phoneNumber != null
                ? PhoneNumberUtil.getInstance().getNumberType(phoneNumber)
                : PhoneNumberUtil.PhoneNumberType.MOBILE;
        return typeToName(numberType);
    }

    /**
     * UNKNOWN, and any type not listed, maps to "Unknown".
     */
    private static String typeToName(PhoneNumberUtil.PhoneNumberType type) {
        switch (type) {
            case MOBILE:
                return "Mobile";
            case FIXED_LINE:
                return "Fixed Line";
            case UAN:
                return "Uan";
            case PAGER:
                return "Pager";
            case VOIP:
                return "Voip";
            case PERSONAL_NUMBER:
                return "Personal Number";
            case PREMIUM_RATE:
                return "Premium Rate";
            case SHARED_COST:
                return "Shared Cost";
            case TOLL_FREE:
                return "Toll Free";
            case VOICEMAIL:
                return "Voice Mail";
            case FIXED_LINE_OR_MOBILE:
                return "Fixed Line/Mobile";
            case UNKNOWN:
            default:
                return "Unknown";
        }
    }

    /**
     * Returns null when the telephony service is missing or reading it throws.
     */
    public static String getSimCountryIso() {
        try {
            TelephonyManager manager = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                return manager.getSimCountryIso().toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getDefaultRegion() {
        String region = null;
        try {
            TelephonyManager manager = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                region = manager.getSimCountryIso().toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each fallback is tried only when the previous step gave null or empty text. The system
        // locale is the last step, so the result can still be empty if the locale has no country.
        if (TextUtils.isEmpty(region)) {
            region = PrefsHelper.getInstance().getString("key_country_code_by_verified_phone");
        }
        if (TextUtils.isEmpty(region)) {
            region = ServerApi.getInstance().getCachedCountry();
        }
        return TextUtils.isEmpty(region) ? Resources.getSystem().getConfiguration().locale.getCountry().toUpperCase() : region;
    }

    /**
     * Returns the input unchanged unless isValidNumber accepts it; a valid number is formatted in
     * the dial plan's country it was checked against.
     */
    public static String formatIfValid(String targetPhone) {
        return isValidNumber(targetPhone) ? formatNumber(targetPhone, AppPrefs.getInstance().getDialPlan().getCountryCode(), PhoneNumberFormat.INTERNATIONAL) : targetPhone;
    }

    public static String formatInternational(String targetPhone) {
        return formatNumber(targetPhone, getDefaultRegion(), PhoneNumberFormat.INTERNATIONAL);
    }

    /**
     * E.164 output has no spaces or punctuation; for example, "+1 202-555-0123" becomes
     * "+12025550123".
     */
    public static String formatE164(String targetPhone) {
        return formatNumber(targetPhone, getDefaultRegion(), PhoneNumberFormat.E164);
    }

    /**
     * Returns the input unchanged when it is empty or cannot be parsed for the given region, so
     * callers get their own text back instead of an error.
     */
    public static String formatNumber(String number, String regionCode, PhoneNumberFormat format) {
        try {
            if (!TextUtils.isEmpty(number)) {
                PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(number, regionCode);
                number = PhoneNumberUtil.getInstance().format(phoneNumber, format);
            }
        } catch (Exception e) {
        }
        return number;
    }

    /**
     * Returns null on any parse failure, including a null or empty input.
     */
    public static PhoneNumber parseNumber(String targetPhone) {
        try {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            return phoneNumberUtil.parse(targetPhone, getDefaultRegion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * isPossibleNumber checks only the number's length for the parsed country, so numbers that are
     * not assigned still pass. Returns false for empty input, a missing stored dial plan, or a
     * parse failure.
     */
    public static boolean isValidNumber(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            try {
                DialPlan dialPlan = AppPrefs.getInstance().getDialPlan();
                if (dialPlan != null) {
                    PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(phone, dialPlan.getCountryCode());
                    if (phoneNumber != null) {
                        return PhoneNumberUtil.getInstance().isPossibleNumber(phoneNumber);
                    }
                }
            } catch (NumberParseException e) {
            }
        }
        return false;
    }


    /**
     * A locked account gets a toast and no sheet.
     */
    public static void showCallInfo(AppCompatActivity activity, Fragment fragment, String phoneNumber, String countryCode) {
        if(AppPrefs.isLocked()){
            ToastUtils.show(activity, R.string.tip_account_is_locked);
            return;
        }
        CallInfoBottomSheet bottomSheet = CallInfoBottomSheet.newInstance(phoneNumber, countryCode, fragment);
        bottomSheet.show(activity.getSupportFragmentManager(), CallInfoBottomSheet.TAG);
    }

    public static void showCallInfoWithListener(AppCompatActivity activity, Fragment fragment, String phoneNumber, String countryCode, ErrorHandler callback) {
        if(AppPrefs.isLocked()){
            ToastUtils.show(activity, R.string.tip_account_is_locked);
            return;
        }
        CallInfoBottomSheet bottomSheet = CallInfoBottomSheet.newInstance(phoneNumber, countryCode, fragment);
        // A null callback leaves the sheet without one set here.
        if (callback != null) {
            bottomSheet.setCallback(callback);
        }
        bottomSheet.show(activity.getSupportFragmentManager(), CallInfoBottomSheet.TAG);
    }

}
