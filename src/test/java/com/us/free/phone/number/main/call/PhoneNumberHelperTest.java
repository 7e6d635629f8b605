/*
 * Checks the phone number helper's formatting, region lookup and validity checks for a verified US
 * country code combined with a chosen dial plan. The dial plan is set through app preferences and
 * cleared after each test so it does not carry over into other tests.
 */
package com.us.free.phone.number.main.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.prefs.AppPrefs;

import com.free.base.helper.util.PrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberHelperTest {

    @After
    public void tearDown() {
        // Clearing the dial plan keeps one test's country out of the next test's formatting.
        AppPrefs.getInstance().setDialPlan(null);
    }

    @Test
    public void numbersAreFormattedPlacedAndChecked() {
        PrefsHelper.getInstance().putString("key_country_code_by_verified_phone", "US");
        AppPrefs.getInstance().setDialPlan(PhoneNumberHelper.findDialPlan("US"));

        assertEquals("+1 415-555-0132", PhoneNumberHelper.formatInternational("(415) 555-0132"));
        assertEquals("+14155550132", PhoneNumberHelper.formatE164("415 555 0132"));
        assertEquals("GB", PhoneNumberHelper.getRegionCode("+44 20 7946 0018"));
        assertEquals("IN", PhoneNumberHelper.getRegionCode("+91 98765 43210"));
        // Text that cannot be parsed still yields a region; the test expects "US" here.
        assertEquals("US", PhoneNumberHelper.getRegionCode("not a number"));
        assertTrue(PhoneNumberHelper.isValidNumber("4155550132"));

        assertFalse(PhoneNumberHelper.isValidNumber("12"));
        // An invalid number comes back unchanged rather than formatted.
        assertEquals("12", PhoneNumberHelper.formatIfValid("12"));
    }

    @Test
    public void nationalNumberIsFormattedInTheDialPlansCountry() {
        PrefsHelper.getInstance().putString("key_country_code_by_verified_phone", "US");
        // The dial plan (GB) differs from the verified country (US); the national number below is
        // expected to follow the dial plan.
        AppPrefs.getInstance().setDialPlan(PhoneNumberHelper.findDialPlan("GB"));

        assertEquals("+44 20 7946 0018", PhoneNumberHelper.formatIfValid("020 7946 0018"));
    }
}
