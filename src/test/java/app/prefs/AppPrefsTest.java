/*
 * Checks AppPrefs' stored state: a lock message that bans the account for a set time, the default
 * and looked-up dial plans, a referrer code split from its channel, and how fastjson maps reply
 * keys onto the response beans. Time is moved with Robolectric's clock rather than by sleeping, so
 * the lock's expiry is exact.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.free.base.bean.DialPlan;
import com.free.base.bean.MsgBean;
import com.free.base.bean.response.PointsResponse;
import com.free.base.bean.response.SignResponse;
import com.free.base.helper.util.PrefsHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    @Test
    public void lockMessageBansUntilTheTimeHasRunOut() {
        // A 60 000 ms ban: with the advances below, 40 s + 21 s = 61 s is past it, whereas a lock
        // restarted at 40 s would still hold until 100 s.
        AppPrefs.setForbiddenTime(60_000);
        MsgBean lock = new MsgBean();
        lock.setType("lock");
        AppPrefs.setMsgBean(lock);
        assertTrue(AppPrefs.isLocked());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(40));
        AppPrefs.setMsgBean(lock); // a lock already running is not restarted
        assertTrue(AppPrefs.isLocked());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(21));
        assertFalse(AppPrefs.isLocked());
        // Expiry also drops the stored lock message, not only the locked state.
        assertNull(AppPrefs.getMsgBean());
    }

    @Test
    public void defaultDialPlanIsIndiaAndPlansAreFoundByIso() {
        DialPlan plan = AppPrefs.getDefaultDialPlan();
        assertEquals("IN", plan.getCountryCode());
        assertEquals("91", plan.getCountryCallingCode());
        // Reading the default also writes its ISO code under this PrefsHelper key.
        assertEquals("IN", PrefsHelper.getInstance().getString("home_default_country_code"));
        // A null plan falls back to the default, so getDialPlan still returns a plan.
        AppPrefs.getInstance().setDialPlan(null);
        assertEquals("IN", AppPrefs.getInstance().getDialPlan().getCountryCode());

        assertEquals("United States", AppPrefs.findDialPlan("US").getCountryName());
        assertNull(AppPrefs.findDialPlan("XX"));
    }

    @Test
    public void referrerIsSplitFromItsChannel() {
        AppPrefs.setReferrerAndChannel("123_45");
        assertEquals("123", AppPrefs.getReferrerCode());
        assertEquals("123", AppPrefs.getTagReferrerCode());
        assertEquals("45", AppPrefs.getTagReferrerChannel());

        // This value contains an underscore yet isn't taken as code and channel: the earlier code
        // stays.
        AppPrefs.setReferrerAndChannel("utm_source=x");
        assertEquals("123", AppPrefs.getReferrerCode());
    }

    @Test
    public void replyKeysWithUnderscoresAreRead() {
        // Key names differ from the getters (daily_credit_status against getDailyCreditsStatus,
        // errormsg against getErrmsg), so the mapping is checked on parsed replies; a delta of 0
        // asks for the exact float.
        SignResponse sign = JSON.parseObject("{\"daily_credit_status\":1,\"max_rate\":0.2,"
                + "\"msg\":{\"type\":\"lock\"},\"abtest\":\"b\"}", SignResponse.class);
        assertEquals(1, sign.getDailyCreditsStatus());
        assertEquals(0.2f, sign.getMaxRate(), 0f);
        assertTrue(sign.getMsgBean().isLockType());
        assertEquals("b", sign.getABTest());
        // min version is absent from the reply and reads as -1.
        assertEquals(-1, sign.getMinVersion());

        PointsResponse points = JSON.parseObject("{\"errcode\":2,\"errormsg\":\"no account\"}",
                PointsResponse.class);
        assertEquals("no account", points.getErrmsg());
    }
}
