/*
 * Thin static wrappers over PhoneNumberHelper for the region, dial plan and validity of a number.
 * They add no checks of their own, so null or malformed input behaves as PhoneNumberHelper
 * decides.
 */
package utils;

import com.free.base.bean.DialPlan;
import com.us.free.phone.number.main.call.PhoneNumberHelper;

/**
 * Number checks used by the call and settings screens; the work is done by PhoneNumberHelper.
 */
public class PhoneValidator {

    public static String getCountryIso(String number) {
        return PhoneNumberHelper.getRegionCode(number);
    }

    public static DialPlan getDialPlan(String countryIso) {
        return PhoneNumberHelper.findDialPlan(countryIso);
    }

    public static boolean isValid(String number) {
        return PhoneNumberHelper.isValidNumber(number);
    }
}
