/*
 * Keeps the app's settings and cached server data in the shared PrefsHelper store under fixed
 * string keys; beans are written and read as JSON through fastjson, and most readers turn parse
 * failures into null. Three request methods work the same way: they build a URL from the stored
 * base URL with SimCountryUtils.buildUrl, send it asynchronously through the shared HTTP client,
 * decode the body with ResponseDecoder and report to a callback. A ban is stored as a
 * ForbiddenBean timed by the boot clock: setMsgBean starts one through startForbidden, and
 * isForbidden counts it down and clears it, together with the message, once it runs out. The
 * singleton instance holds only a lazily loaded dial plan, taken from a bundled asset.
 */
package app.prefs;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.free.base.bean.AdsConfig;
import com.free.base.bean.DialPlan;
import com.free.base.bean.ForbiddenBean;
import com.free.base.bean.GameConfig;
import com.free.base.bean.IpApiBean;
import com.free.base.bean.IpInfo;
import com.free.base.bean.MsgBean;
import com.free.base.bean.response.InviteRankResponse;
import com.free.base.bean.response.PointsResponse;
import com.free.base.bean.response.RatesResponse;
import com.free.base.guide.GuideActivity;
import com.free.base.helper.util.AppUtils;
import com.free.base.helper.util.PrefsHelper;
import com.free.base.helper.util.Utils;

import logging.Logger;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import signin.SignInCallback;

import callback.ApiCallback;

import okhttp3.Request;
import okhttp3.Response;

import analytics.Analytics;

import org.greenrobot.eventbus.EventBus;

import events.AddPointsEvent;

import http.HttpManager;

import network.ResponseCallback;

import utils.AssetUtils;
import utils.ResponseDecoder;

import codec.SimCountryUtils;

import com.free.base.helper.util.NetworkUtils;

/**
 * Most members are static and work directly on PrefsHelper.getInstance(); only the instance
 * methods use the cached dial plan or send the add-points request.
 */
public class AppPrefs {
    /**
     * Set once by getInstance and never reset here.
     */
    private static AppPrefs instance;
    /**
     * Null until getDialPlan loads it or setDialPlan assigns it; a null value means the plan is
     * reloaded on the next read.
     */
    private DialPlan dialPlan;

    /**
     * Returns the stored install version and derives it on first use, while the key still reads 0.
     * With version code 42, a shown guide stores 42 and an unshown one stores 41, and later calls
     * return the stored value without checking the guide again. A derived value of 0 (version code
     * 1, guide not shown) is stored as 0, so it is derived again on each call.
     */
    public static int getInsVersion() {
        int insVersion = PrefsHelper.getInstance().getInt("key_ins_ver", 0);
        if (insVersion == 0) {
            boolean guideShown = GuideActivity.isGuideShown();
            int versionCode = AppUtils.getAppVersionCode();
            insVersion = guideShown ? versionCode : (versionCode - 1);
            AppPrefs.setInsVersion(insVersion);
        }
        return insVersion;
    }

    public static void clearOfferPoints() {
        PrefsHelper.getInstance().remove("key_offer_points");
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops a thread
     * that waited on the lock from creating another instance after the first thread already made
     * one.
     */
    public static AppPrefs getInstance() {
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    instance = new AppPrefs();
                }
            }
        }
        return instance;
    }

    public static void clearReferrerCode() {
        PrefsHelper.getInstance().remove("key_referrer_code");
    }

    public static String getInviteCode() {
        return PrefsHelper.getInstance().getString("key_invite_code");
    }

    public static void clearSipPhone() {
        PrefsHelper.getInstance().remove("key_sip_phone");
    }

    /**
     * Reads the map that setInviteCountryPoints stored as JSON. Returns null both when the key is
     * empty or absent and when parsing throws, so callers must handle null rather than an empty
     * map.
     */
    public static Map<String, List<String>> getInviteCountryPoints() {
        try {
            String points = PrefsHelper.getInstance().getString("key_invite_country_points");
            if (!TextUtils.isEmpty(points)) {
                return JSON.parseObject(points, Map.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setAdParamRefer(String refer) {
        PrefsHelper.getInstance().putString("key_ad_param_refer", refer);
    }

    public static int getInvitePoints() {
        return PrefsHelper.getInstance().getInt("key_invite_points", 0);
    }

    public static void setBaseUrl(String url) {
        PrefsHelper.getInstance().putString("key_base_url", url);
    }

    /**
     * Sends an asynchronous invite-rank query for the given number to the stored base URL. onStart
     * runs on the calling thread before the request is queued. The callback then gets one of these
     * results: a response passed to onError gives its HTTP status code and message, an exception
     * passed to onFailure gives "-3", and a decode or parse exception while reading a successful
     * body gives "-2". With a null callback the request still runs and its result is dropped.
     */
    public static void requestInvite(String phoneNumber, ApiCallback<InviteRankResponse> callback) {
        if (callback != null) {
            callback.onStart();
        }
        String url = SimCountryUtils.buildUrl(getBaseUrl(), String.format("m=invite&sip=%s", phoneNumber));
        Request request = new Request.Builder().url(url).build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new ResponseCallback() {
            @Override
            public void onError(Response response) {
                Logger.error("error = " + response.body());
                if (callback != null) {
                    callback.onError(String.valueOf(response.code()), response.message());
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError("-3", e.getMessage());
                }
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    // The raw body goes through ResponseDecoder before JSON parsing, as in every
                    // request here; an OkHttp body can be consumed only once, so it is read a
                    // single time.
                    String result = ResponseDecoder.decode(response.body().string());
                    Logger.debug("result = " + result);
                    InviteRankResponse inviteRankResponse = JSON.parseObject(result,
                            InviteRankResponse.class);
                    if (null != callback) {
                        callback.onSuccess(inviteRankResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != callback) {
                        callback.onError("-2", e.getMessage());
                    }
                }
            }
        });
    }

    public static void setCallToken(String token) {
        PrefsHelper.getInstance().putString("key_call_token", token);
    }

    /**
     * Returns null when nothing is stored or when the stored text fails to parse.
     */
    public static IpApiBean getIpApiInfo() {
        String result = PrefsHelper.getInstance().getString("key_ip_api_info");
        if (!TextUtils.isEmpty(result)) {
            try {
                return JSON.parseObject(result,
                        IpApiBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static void setCallTokenExpired(long time) {
        PrefsHelper.getInstance().putLong("key_call_token_expired", time);
    }

    public static String getIpApiUrl() {
        return "http://ip-api.com/json/";
    }

    /**
     * Picks whichever IP lookup was stored last by comparing the timestamps that setIpInfo and
     * setIpApiInfo write. With an ipinfo timestamp of 2000 and an ip-api timestamp of 1000, the
     * IpInfo country is returned; on a tie, including both absent, the ip-api branch is used. An
     * empty stored string gives null, and so does any exception, such as a getter called on a null
     * parse result.
     */
    public static String getIpCountryCode() {
        try {
            boolean isIpInfoType = PrefsHelper.getInstance().getLong("key_ip_info_timestamp") >
                    PrefsHelper.getInstance().getLong("key_ip_api_info_timestamp");
            if (isIpInfoType) {
                String result = PrefsHelper.getInstance().getString("key_ip_info");
                if (!TextUtils.isEmpty(result)) {
                    IpInfo ipInfo = JSON.parseObject(result,
                            IpInfo.class);
                    return ipInfo.getCountry();
                }
            } else {
                String result = PrefsHelper.getInstance().getString("key_ip_api_info");
                if (!TextUtils.isEmpty(result)) {
                    IpApiBean ipApiInfo = JSON.parseObject(result,
                            IpApiBean.class);
                    return ipApiInfo.getCountryCode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null configs are ignored, so a config stored earlier stays in place.
     */
    public static void setCustomAdsConfig(AdsConfig adsConfig) {
        if (adsConfig != null) {
            PrefsHelper prefs = PrefsHelper.getInstance();
            String json = JSON.toJSONString(adsConfig);
            prefs.putString("key_custom_ads_config", json);
        }
    }

    public static IpInfo getIpInfo() {
        String result = PrefsHelper.getInstance().getString("key_ip_info");
        if (!TextUtils.isEmpty(result)) {
            try {
                return JSON.parseObject(result,
                        IpInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static void setDailyCreditsStatus(int status) {
        PrefsHelper.getInstance().putInt("key_daily_credits_status", status);
    }

    /**
     * Uses HTTPS on API level 21 and above and plain HTTP below it.
     */
    public static String getIpInfoUrl() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return "https://ipinfo.io/json";
        }
        return "http://ipinfo.io/json";
    }

    public static void setAppExternalUri(String uri) {
        PrefsHelper.getInstance().putString("app_external_uri", uri);
    }

    public static String getLastIpInfoUrl() {
        return PrefsHelper.getInstance().getString("key_last_get_ip_info_url");
    }

    public static void setFcmToken(String token) {
        PrefsHelper.getInstance().putString("key_fcm_token", token);
    }

    public static boolean isLoadTestAds() {
        return PrefsHelper.getInstance().getBoolean("key_load_test_ads");
    }

    public static void setForbiddenBean(String str) {
        PrefsHelper.getInstance().putString("key_forbidden_bean", str);
    }

    /**
     * The debug override wins whenever it is not -1: a debug value of 3 returns 3, while -1
     * returns the stored key_max_ad_clicks, or 10 if that key is absent.
     */
    public static int getMaxAdClicks() {
        int maxAdClicks = getMaxAdClicksDebug();
        return maxAdClicks != -1 ? maxAdClicks
                : PrefsHelper.getInstance().getInt("key_max_ad_clicks", 10);
    }

    public static void setForbiddenTime(long time) {
        PrefsHelper.getInstance().putLong("key_forbidden_time", time);
    }

    public static int getMaxAdClicksDebug() {
        return PrefsHelper.getInstance().getInt("key_max_ad_clicks_debug");
    }

    public static void setForceEnableVosEncrypt(boolean enable) {
        PrefsHelper.getInstance().putBoolean("key_force_enable_vos_encrypt", enable);
    }

    public static int getMinVersion() {
        return PrefsHelper.getInstance().getInt("key_min_version");
    }

    public static void setFortuneWheelLimitNumber(int number) {
        PrefsHelper.getInstance().putInt("key_fortune_wheel_limit_number", number);
    }

    /**
     * Any parse exception gives null; isLocked treats null as having no message.
     */
    public static MsgBean getMsgBean() {
        try {
            return JSON.parseObject(PrefsHelper.getInstance().getString("key_msg_bean"),
                    MsgBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setGetStarted() {
        PrefsHelper.getInstance().putBoolean("key_get_started", true);
    }

    public static int getNewUserInitCredits() {
        return PrefsHelper.getInstance().getInt("key_new_user_init_credits");
    }

    public static void setFirebaseUserPropertySet() {
        PrefsHelper.getInstance().putBoolean("key_has_set_firebase_user_property", true);
    }

    public static int getOfferPoints() {
        return PrefsHelper.getInstance().getInt("key_offer_points", 0);
    }

    /**
     * Null or empty codes are ignored, so this setter can never clear the stored home country.
     */
    public static void setHomeDefaultCountryCode(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            PrefsHelper.getInstance().putString("home_default_country_code", countryCode);
        }
    }

    public static int getOutboundCallRate() {
        return PrefsHelper.getInstance().getInt("key_outbound_call_rate", 0);
    }

    public static void setInboundCallRate(int rate) {
        PrefsHelper.getInstance().putInt("key_inbound_call_rate", rate);
    }

    /**
     * Converts reward points to seconds by integer division: 2500 points give 2, and anything
     * under 1000 gives 0.
     */
    public static int getRewardSeconds() {
        return getRewardPoints() / 1000;
    }

    public static void setInsVersion(int version) {
        PrefsHelper.getInstance().putInt("key_ins_ver", version);
    }

    public static String getPhoneCallerId() {
        return PrefsHelper.getInstance().getString("key_phone_caller_id");
    }

    public static void setInviteCode(String code) {
        PrefsHelper.getInstance().putString("key_invite_code", code);
    }

    public static String getPublicParamCountryCode() {
        return PrefsHelper.getInstance().getString("key_public_param_country_code", "UN");
    }

    /**
     * Serialises the map as JSON for getInviteCountryPoints; if serialisation throws, the
     * exception is printed and the previous value is kept.
     */
    public static void setInviteCountryPoints(Map<String, List<String>> map) {
        try {
            String json = JSON.toJSONString(map);
            PrefsHelper.getInstance().putString("key_invite_country_points", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries rates for a country the same way requestInvite does, with the same callback codes. A
     * null or empty country is sent as an empty iso parameter, which gives the query m=rates&iso=.
     */
    public static void requestRates(String country, ApiCallback<RatesResponse> callback) {
        if (callback != null) {
            callback.onStart();
        }
        if (TextUtils.isEmpty(country)) {
            country = "";
        }
        String param = String.format("m=rates&iso=%s", country);
        final String url = SimCountryUtils.buildUrl(getBaseUrl(), param);
        Request request = new Request.Builder().url(url).build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new ResponseCallback() {
            @Override
            public void onError(Response response) {
                if (callback != null) {
                    callback.onError(String.valueOf(response.code()), response.message());
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onError("-3", e.getMessage());
                }
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    final String result = ResponseDecoder.decode(response.body().string());
                    RatesResponse ratesResponse =
                            JSON.parseObject(result, RatesResponse.class);
                    if (null != callback) {
                        callback.onSuccess(ratesResponse);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != callback) {
                        callback.onError("-2", e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Adds only positive amounts: with 50 stored and 20 added, the stored total becomes 70 and a
     * Credit_Produce event with source invite and vol 20 is logged. Zero or negative amounts
     * change nothing and log nothing.
     */
    public static void addInvitePoints(int points) {
        if (points > 0) {
            int invitePoints = getInvitePoints() + points;
            PrefsHelper.getInstance().putInt("key_invite_points", invitePoints);
            Bundle bundle = new Bundle();
            bundle.putString("source", "invite");
            bundle.putString("vol", String.valueOf(points));
            Analytics.logEvent("Credit_Produce", bundle);
        }
    }

    public static String getReferrerCode() {
        return PrefsHelper.getInstance().getString("key_referrer_code");
    }

    /**
     * Stores the bean as JSON; exceptions from serialisation or storage are printed and swallowed.
     */
    public static void setIpApiInfo(IpApiBean ipApiBean) {
        try {
            PrefsHelper.getInstance().putString("key_ip_api_info", JSON.toJSONString(ipApiBean));
            // The timestamp is written after the JSON so getIpCountryCode can pick the fresher of
            // the two lookups.
            PrefsHelper.getInstance().putLong("key_ip_api_info_timestamp", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getRenewPlan1() {
        return PrefsHelper.getInstance().getInt("key_renew_plan_1", 0);
    }

    public static void setIpInfo(IpInfo ipInfo) {
        try {
            PrefsHelper.getInstance().putString("key_ip_info", JSON.toJSONString(ipInfo));
            // The timestamp is written after the JSON so getIpCountryCode can pick the fresher of
            // the two lookups.
            PrefsHelper.getInstance().putLong("key_ip_info_timestamp", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getRenewPlan3() {
        return PrefsHelper.getInstance().getInt("key_renew_plan_3", 0);
    }

    public static void setLastIpInfoUrl(String url) {
        PrefsHelper.getInstance().putString("key_last_get_ip_info_url", url);
    }

    public static int getRewardPoints() {
        return PrefsHelper.getInstance().getInt("key_reward_points");
    }

    public static void setMaxAdClicks(int maxAdClicks) {
        PrefsHelper.getInstance().putInt("key_max_ad_clicks", maxAdClicks);
    }

    /**
     * Decides whether a ban is still running and, as a side effect, rewrites the stored ban so
     * that each call deducts only the boot-clock time since the previous call. Parse exceptions
     * from the stored JSON are not caught here and reach the caller. Once the remaining time runs
     * out, both the ban and the stored message are cleared, which also makes isLocked return
     * false.
     */
    public static boolean isForbidden() {
        String forbiddenStr = getForbiddenBean();
        boolean isForbidden = !TextUtils.isEmpty(forbiddenStr);
        if (!isForbidden) {
            return false;
        }
        ForbiddenBean forbiddenBean = JSON.parseObject(forbiddenStr,
                ForbiddenBean.class);
        // A null parse result counts as no ban and leaves the stored string as it is.
        if (forbiddenBean == null) {
            return false;
        }
        long forbiddenStartTime = forbiddenBean.getForbiddenStartTime();
        long forbiddenRemainTime = forbiddenBean.getForbiddenRemainTime();
        long forbiddenUpdateTime = forbiddenBean.getForbiddenUpdateTime();
        long nowStartBootTime = SystemClock.elapsedRealtime();
        Logger.debug("\nnowStartBootTime = " + nowStartBootTime + "\nforbiddenStartTime = " + forbiddenStartTime + "\nforbiddenRemainTime = " + forbiddenRemainTime + "\nforbiddenUpdateTime = " + forbiddenUpdateTime);
        // The boot clock restarts after a reboot, so only count time while it is past the last update
        if (nowStartBootTime >= forbiddenUpdateTime) {
            // Worked example: 86,400,000 ms remaining, the last update at boot time 1,000,000 and
            // now at 1,600,000 give a used time of 600,000 and a new remaining time of 85,800,000.
            long usedTime = nowStartBootTime - forbiddenUpdateTime;
            long result = forbiddenRemainTime - usedTime;
            forbiddenBean.setForbiddenRemainTime(result);
            Logger.debug(("forbiddenRemainTime = " + result));
            if (result <= 0) {
                Logger.debug("符合条件解封用户...");
                // Clearing both entries ends the ban; the next call returns false at the
                // empty-string check.
                setForbiddenBean("");
                clearMsgBean();
                return false;
            }
        } else {
            // After a reboot the boot clock is below the last update, so nothing is deducted
            // for this call. The time the device was off is never counted against the remaining
            // time.
            forbiddenBean.setForbiddenStartTime(nowStartBootTime);
        }
        // Moving the update time to now keeps the deduction incremental; without it, the same
        // interval would be subtracted again on the next call.
        forbiddenBean.setForbiddenUpdateTime(nowStartBootTime);
        setForbiddenBean(JSON.toJSONString(forbiddenBean));
        return true;
    }

    public static long getSecondPhoneExpired() {
        return PrefsHelper.getInstance().getLong("key_second_phone_expired", 0L);
    }

    public static void setMaxAdClicksDebug(int maxAdClicks) {
        PrefsHelper.getInstance().putInt("key_max_ad_clicks_debug", maxAdClicks);
    }

    /**
     * The order of the && matters: isForbidden, which writes to storage, runs only when a message
     * bean exists and is of lock type.
     */
    public static boolean isLocked() {
        MsgBean msgBean = getMsgBean();
        boolean locked = null != msgBean && msgBean.isLockType() && isForbidden();
        return locked;
    }

    public static String getSecondPhoneNumber() {
        return PrefsHelper.getInstance().getString("key_second_phone_number");
    }

    public static void setMinVersion(int minVersion) {
        PrefsHelper.getInstance().putInt("key_min_version", minVersion);
    }

    public static boolean isFirebaseUserPropertySet() {
        return PrefsHelper.getInstance().getBoolean("key_has_set_firebase_user_property");
    }

    public static String getSpName() {
        return "spUtils";
    }

    /**
     * The message is stored before isLocked is checked, so isLocked sees this lock-type bean and
     * reduces to isForbidden. A new ban therefore starts only when none is running, and an active
     * ban keeps its remaining time instead of restarting. Null beans are ignored.
     */
    public static void setMsgBean(MsgBean msgBean) {
        if (msgBean != null) {
            try {
                String msgStr = JSON.toJSONString(msgBean);
                PrefsHelper.getInstance().putString("key_msg_bean", msgStr);
                if (msgBean.isLockType() && !isLocked()) {
                    startForbidden();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isUnitedNationsCountry() {
        return TextUtils.equals(getPublicParamCountryCode(), "UN");
    }

    /**
     * Falls back in three steps: the SIM country ISO in upper case, then
     * NetworkUtils.getCountryCode, then the system locale's country in upper case. An empty SIM
     * ISO, or any exception from the telephony lookup, moves on to the next step; the locale step
     * can itself give an empty string.
     */
    public static String getSimCountryCode() {
        String simCountryCode = null;
        try {
            TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                simCountryCode = tm.getSimCountryIso().toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(simCountryCode)) {
            simCountryCode = NetworkUtils.getCountryCode();
        }

        if (TextUtils.isEmpty(simCountryCode)) {
            return Resources.getSystem().getConfiguration().locale.getCountry().toUpperCase();
        }
        return simCountryCode;
    }

    public static void setNewUser(boolean isNewUser) {
        PrefsHelper.getInstance().putBoolean("key_is_new_user", isNewUser);
    }

    /**
     * Starts a new ban with its start and update times set to the current boot clock. isForbidden
     * later subtracts boot-clock values from the remaining time, so that time is in milliseconds.
     * The remaining time comes from getForbiddenTime unless that is -1, in which case the bean
     * keeps its own default. Any stored ban is overwritten.
     */
    public static void startForbidden() {
        Logger.debug("start forbidden 24 hours...");
        ForbiddenBean forbiddenBean = new ForbiddenBean();
        forbiddenBean.setUserStatus(-1);
        forbiddenBean.setForbiddenStartTime(SystemClock.elapsedRealtime());
        forbiddenBean.setForbiddenUpdateTime(forbiddenBean.getForbiddenStartTime());
        long forbiddenTime = AppPrefs.getForbiddenTime();
        if (forbiddenTime != -1) {
            forbiddenBean.setForbiddenRemainTime(forbiddenTime);
        }
        setForbiddenBean(JSON.toJSONString(forbiddenBean));
    }

    public static String getSipNumber() {
        return PrefsHelper.getInstance().getString("key_sip_number");
    }

    public static void setNewUserInitCredits(int credits) {
        PrefsHelper.getInstance().putInt("key_new_user_init_credits", credits);
    }

    public static String getAdParamRefer() {
        return PrefsHelper.getInstance().getString("key_ad_param_refer");
    }

    public static String getSipPhone() {
        return PrefsHelper.getInstance().getString("key_sip_phone");
    }

    public static void setOfferPoints(int points) {
        PrefsHelper.getInstance().putInt("key_offer_points", points);
    }

    /**
     * Reads and parses the bundled asset on every call; nothing is cached here.
     */
    public static List<DialPlan> getDialPlans() {
        String content = AssetUtils.readAsset("dial_plan_simple.json");
        return JSON.parseArray(content, DialPlan.class);
    }

    public static String getTagReferrerChannel() {
        return PrefsHelper.getInstance().getString("key_tag_referrer_channel");
    }

    public static void setOutboundCallRate(int rate) {
        PrefsHelper.getInstance().putInt("key_outbound_call_rate", rate);
    }

    public static String getBaseUrl() {
        return PrefsHelper.getInstance().getString("key_base_url");
    }

    public static String getTagReferrerCode() {
        return PrefsHelper.getInstance().getString("key_tag_referrer_code");
    }

    public static void setPhoneCallerId(String phoneCallerId) {
        PrefsHelper.getInstance().putString("key_phone_caller_id", phoneCallerId);
    }

    public static String getCallToken() {
        return PrefsHelper.getInstance().getString("key_call_token");
    }

    public static int getPoints() {
        return PrefsHelper.getInstance().getInt("key_points");
    }

    public static void setPolicyAccepted(boolean accepted) {
        PrefsHelper.getInstance().putBoolean("key_policy_accepted", accepted);
    }

    public static long getCallTokenExpired() {
        return PrefsHelper.getInstance().getLong("key_call_token_expired", 0L);
    }

    public static int getAppExternalChoice() {
        return PrefsHelper.getInstance().getInt("app_external_choice", 0);
    }

    public static void setPublicParamCountryCode(String countryCode) {
        PrefsHelper.getInstance().putString("key_public_param_country_code", countryCode);
    }

    public static String getUserId() {
        return PrefsHelper.getInstance().getString("key_user_id");
    }

    /**
     * Splits a referrer into a code and a channel. Digits only, such as 123, store 123 as both
     * referrer codes and leave the channel as it was; the empty string also matches this pattern
     * and stores empty codes. Digits with underscores, such as 12_34, store 12 as the codes and 34
     * as the channel. For 12_ the split leaves a single element, so reading the channel throws
     * after both codes have been written, and that exception is printed. Strings with any other
     * characters store nothing, and a null referrer throws from matches.
     */
    public static void setReferrerAndChannel(String referrer) {
        String regRefer = "^\\d*$";
        if (referrer.matches(regRefer)) {
            PrefsHelper.getInstance().putString("key_referrer_code", referrer);
            PrefsHelper.getInstance().putString("key_tag_referrer_code", referrer);
        } else {
            String regRefer2 = "^\\d*[_\\d]*$";
            if (referrer.matches(regRefer2)) {
                try {
                    String[] splits = referrer.split("_");
                    PrefsHelper.getInstance().putString("key_referrer_code", splits[0]);
                    PrefsHelper.getInstance().putString("key_tag_referrer_code", splits[0]);
                    PrefsHelper.getInstance().putString("key_tag_referrer_channel", splits[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps the flag to "yes" or "no"; an absent key counts as enabled and gives "yes".
     */
    public static String getCheckInNotification() {
        boolean isOpenNotification = PrefsHelper.getInstance().getBoolean(
                "key_check_in_notification", true);
        if (isOpenNotification) {
            return "yes";
        } else {
            return "no";
        }
    }

    public static String getVerifiedPhoneNumber() {
        return PrefsHelper.getInstance().getString("key_verified_phone_number_139");
    }

    public static void setRenewPlan1(int plan) {
        PrefsHelper.getInstance().putInt("key_renew_plan_1", plan);
    }

    /**
     * Returns the stored ad config only while the package it names is not installed on the device;
     * an installed package, an empty key or a parse exception all give null.
     */
    public static AdsConfig getCustomAdsConfig() {
        try {
            String configStr = PrefsHelper.getInstance().getString("key_custom_ads_config");
            if (!TextUtils.isEmpty(configStr)) {
                AdsConfig config = JSON.parseObject(configStr,
                        AdsConfig.class);
                if (config != null && !AppUtils.isAppInstalled(config.getPackageName())) {
                    return config;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getWheelInterval() {
        return PrefsHelper.getInstance().getInt("key_wheel_interval");
    }

    public static void setRenewPlan3(int plan) {
        PrefsHelper.getInstance().putInt("key_renew_plan_3", plan);
    }

    public static int getDailyCreditsStatus() {
        return PrefsHelper.getInstance().getInt("key_daily_credits_status", 1);
    }

    public static int getWheelPoints() {
        return PrefsHelper.getInstance().getInt("key_wheel_points");
    }

    public static void setRenewPlan12(int plan) {
        PrefsHelper.getInstance().putInt("key_renew_plan_12", plan);
    }

    /**
     * Searches a freshly parsed plan list in order; the first plan whose country code equals the
     * argument is returned, and null is returned when none matches.
     */
    public static DialPlan findDialPlan(String countryCode) {
        for (DialPlan dialPlan : getDialPlans()) {
            if (TextUtils.equals(countryCode, dialPlan.getCountryCode())) {
                return dialPlan;
            }
        }
        return null;
    }

    public static boolean hasSecondPhone() {
        String phone = getSecondPhoneNumber();
        return !TextUtils.isEmpty(phone);
    }

    public static void setRewardPoints(int points) {
        PrefsHelper.getInstance().putInt("key_reward_points", points);
    }

    public static String getAppExternalUri() {
        return PrefsHelper.getInstance().getString("app_external_uri", "");
    }

    public static boolean hasAppExternalUri() {
        return !TextUtils.isEmpty(getAppExternalUri());
    }

    public static void setSecondPhoneExpired(long time) {
        PrefsHelper.getInstance().putLong("key_second_phone_expired", time);
    }

    public static String getFcmToken() {
        return PrefsHelper.getInstance().getString("key_fcm_token");
    }

    public static boolean isGetStarted() {
        return PrefsHelper.getInstance().getBoolean("key_get_started");
    }

    public static void setSecondPhoneNumber(String phoneNumber) {
        PrefsHelper.getInstance().putString("key_second_phone_number", phoneNumber);
    }

    public static String getForbiddenBean() {
        return PrefsHelper.getInstance().getString("key_forbidden_bean");
    }

    public static boolean isNewUser() {
        return PrefsHelper.getInstance().getBoolean("key_is_new_user");
    }

    public static void setSipNumber(String sipNumber) {
        PrefsHelper.getInstance().putString("key_sip_number", sipNumber);
    }

    public static long getForbiddenTime() {
        return PrefsHelper.getInstance().getLong("key_forbidden_time");
    }

    public static boolean isPolicyAccepted() {
        return PrefsHelper.getInstance().getBoolean("key_policy_accepted", false);
    }

    public static void setSipPhone(String sipPhone) {
        PrefsHelper.getInstance().putString("key_sip_phone", sipPhone);
    }

    public static boolean isForceEnableVosEncrypt() {
        return PrefsHelper.getInstance().getBoolean("key_force_enable_vos_encrypt");
    }

    /**
     * The stored expiry is in seconds and is scaled to milliseconds before being compared with the
     * wall clock; a stored 0, the default, always counts as expired.
     */
    public static boolean isSecondPhoneExpired() {
        long expiredTime = getSecondPhoneExpired() * 1000;
        long now = System.currentTimeMillis();
        long remainTime = expiredTime - now;
        return remainTime <= 0;
    }

    public static void setPoints(int points) {
        PrefsHelper.getInstance().putInt("key_points", points);
    }

    public static int getFortuneWheelLimitNumber() {
        return PrefsHelper.getInstance().getInt("key_fortune_wheel_limit_number", 100);
    }

    /**
     * An external choice of 0, the default, means no choice has been made.
     */
    public static boolean hasAppExternalChoice() {
        return 0 != getAppExternalChoice();
    }

    public static void setAppExternalChoice(int choice) {
        PrefsHelper.getInstance().putInt("app_external_choice", choice);
    }

    public static GameConfig getGameConfig() {
        try {
            String configStr = PrefsHelper.getInstance().getString("key_game_config");
            if (!TextUtils.isEmpty(configStr)) {
                return JSON.parseObject(configStr,
                        GameConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isVip() {
        return PrefsHelper.getInstance().getBoolean("is_vip");
    }

    public static void setVerifiedPhoneNumber(String phoneNumber) {
        PrefsHelper.getInstance().putString("key_verified_phone_number_139", phoneNumber);
    }

    /**
     * When no home country is stored, falls back to "IN" and saves it, so later calls read the
     * same code. Returns null if the dial-plan asset has no entry for the code.
     */
    public static DialPlan getDefaultDialPlan() {
        String code = PrefsHelper.getInstance().getString("home_default_country_code");
        if (TextUtils.isEmpty(code)) {
            code = "IN";
            setHomeDefaultCountryCode(code);
        }
        return findDialPlan(code);
    }

    public static void clearInvitePoints() {
        PrefsHelper.getInstance().remove("key_invite_points");
    }

    public static void setWheelInterval(int interval) {
        PrefsHelper.getInstance().putInt("key_wheel_interval", interval);
    }

    public static int getInboundCallRate() {
        return PrefsHelper.getInstance().getInt("key_inbound_call_rate", 0);
    }

    public static void clearMsgBean() {
        PrefsHelper.getInstance().remove("key_msg_bean");
    }

    public static void setWheelPoints(int points) {
        PrefsHelper.getInstance().putInt("key_wheel_points", points);
    }

    /**
     * Counts app starts; the splash screen calls it once per start.
     */
    public static void recordLaunch() {
        // Reads, adds one and writes back, starting from 0 when the key is absent, so the first
        // call stores 1.
        PrefsHelper.getInstance().putInt("key_launch_count",
                PrefsHelper.getInstance().getInt("key_launch_count", 0) + 1);
    }

    /**
     * A country check is due while no country has been stored.
     */
    public static boolean shouldCheckCountry() {
        // Also true when "UN" was stored on purpose through setPublicParamCountryCode, because the
        // getter returns that same value as its default.
        return isUnitedNationsCountry();
    }

    /**
     * The uuid still has to be saved while no folder for it has been stored.
     */
    public static boolean needsSaveUuid() {
        // True when app_external_uri is absent or empty; getAppExternalUri returns an empty string
        // as its default.
        return !hasAppExternalUri();
    }

    /**
     * Points granted but not yet shown: the new user's initial credits and the invite points.
     */
    public static int getPendingPoints() {
        // Initial credits count only for users flagged as new, and negative values are clamped to
        // 0. With 100 initial credits and 30 invite points, a new user gets 130 and an existing
        // user gets 30.
        int initCredits = isNewUser() ? Math.max(getNewUserInitCredits(), 0) : 0;
        return initCredits + getInvitePoints();
    }


    public void setDialPlan(DialPlan dialPlan) {
        this.dialPlan = dialPlan;
    }

    /**
     * Same request as requestAddPoints, without the ti parameter.
     */
    public void addPoints(int points, String source, SignInCallback callback) {
        requestAddPoints(points, source, null, callback);
    }


    /**
     * Asks the server to add points and traces the call under "credit". Every outcome stops that
     * trace: "success" after a parsed response even when errcode is not zero, "-2" for a decode or
     * parse exception, the HTTP status code for onError, and "-3" for onFailure. The ti parameter
     * is appended only when it is non-empty.
     */
    public void requestAddPoints(final int points, final String source,
                                 String ti, final SignInCallback callback) {
        Analytics.startTrace("credit");
        String param = String.format(Locale.ENGLISH,
                "m=addpoints&mode=uuid&points=%d&type=%s",
                points, source);
        if (!TextUtils.isEmpty(ti)) {
            param = String.format(Locale.ENGLISH,
                    "m=addpoints&mode=uuid&points=%d&type=%s&ti=%s",
                    points, source, ti);
        }
        final String url = SimCountryUtils.buildUrl(getBaseUrl(), param);
        // The tag is attached to the OkHttp Request and can be read back from it.
        Request request = new Request.Builder()
                .url(url)
                .tag("http_tag_add_points")
                .build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    String result = ResponseDecoder.decode(response.body().string());
                    Logger.info("response = " + result);
                    PointsResponse pointsResponse =
                            JSON.parseObject(result, PointsResponse.class);
                    // Only errcode 0 counts as granted. In that case the analytics event and an
                    // AddPointsEvent are posted, and the stored points total is replaced by the
                    // server's value rather than increased locally. Any other code passes errmsg
                    // to onFailure.
                    if (pointsResponse.getErrcode() == 0) {

                        Bundle bundle = new Bundle();
                        bundle.putString("source", source);
                        bundle.putString("vol", String.valueOf(points));
                        Analytics.logEvent("Credit_Produce", bundle);

                        EventBus.getDefault().post(new AddPointsEvent(points, source));
                        AppPrefs.setPoints(pointsResponse.getPoints());
                        if (callback != null) {
                            // For the hourckn source the callback receives the credits field; for
                            // every other source it receives the points total.
                            if (source.equals("hourckn")) {
                                callback.onSuccess(pointsResponse.getCredits());
                            } else {
                                callback.onSuccess(pointsResponse.getPoints());
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(pointsResponse.getErrmsg());
                        }
                    }
                    Analytics.stopTrace("credit", "success");
                } catch (Exception e) {
                    e.printStackTrace();
                    Analytics.stopTrace("credit", "-2");
                    if (callback != null) {
                        callback.onFailure(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(Response response) {
                Analytics.stopTrace("credit", String.valueOf(response.code()));
                if (callback != null) {
                    callback.onFailure(response.message());
                }
            }

            @Override
            public void onFailure(Exception e) {
                Analytics.stopTrace("credit", "-3");
                if (callback != null) {
                    // Transport failures report an empty message, while the other failure paths
                    // pass a message on.
                    callback.onFailure("");
                }
            }
        });
    }

    /**
     * The plan is loaded lazily from getDefaultDialPlan and cached on this instance. Setting null
     * through setDialPlan makes the next call reload it.
     */
    public DialPlan getDialPlan() {
        if (null == dialPlan) {
            dialPlan = getDefaultDialPlan();
        }
        return dialPlan;
    }
}
