/*
 * Account and lookup client for a calling service, with a few preference-backed settings
 * alongside. Each network method builds a GET URL from the server base and query parameters,
 * enqueues it on the shared HttpManager client, and maps the ResponseCallback hooks onto the
 * caller's listener. onError receives an HTTP error response, onFailure a transport exception, and
 * onSuccess a body that is parsed with fastjson. Analytics records the status code, "-3" for
 * transport failure, "-2" for a decode or parse failure, or "success". Service responses go
 * through ResponseDecoder first, while the two IP lookups parse plain JSON. register is the
 * central path: it copies the sign-up response into preferences and posts SignInEvent, and
 * isSignedIn and hasVerifiedPhone later read what it stored.
 */
package app.account;

import android.os.Build;
import android.text.TextUtils;

import analytics.Analytics;

import org.greenrobot.eventbus.EventBus;

import callbacks.CheckUuidCallback;
import callbacks.RegisterCallback;

import utils.ResponseDecoder;
import codec.SimCountryUtils;

import com.free.base.bean.IpApiBean;
import com.free.base.bean.IpInfo;
import com.free.base.bean.PriceBean;
import com.free.base.bean.response.SignResponse;
import com.free.base.helper.util.PrefsHelper;
import com.free.base.helper.util.Utils;
import com.google.firebase.iid.FirebaseInstanceId;

import com.us.free.phone.number.main.call.PhoneNumberHelper;

import event.SignInEvent;

import http.HttpManager;

import listener.IpLookupListener;
import listener.PriceCallback;

import logging.Logger;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import network.ResponseCallback;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import app.prefs.AppPrefs;

/**
 * Holds no per-instance fields; everything it remembers lives in AppPrefs and PrefsHelper, so any
 * instance sees the same state.
 */
public class ServerApi {
    /**
     * Created lazily by getInstance and never reset.
     */
    private static ServerApi instance;

    /**
     * Signed-in means a non-empty SIP number is stored. Only register writes it, so this stays
     * false until a register response carries one; TextUtils.isEmpty treats null as empty.
     */
    public static boolean isSignedIn() {
        return !TextUtils.isEmpty(AppPrefs.getSipNumber());
    }

    /**
     * API 21 (Lollipop) and later get the https form, earlier versions the http form of the same
     * host and path. Every service call in this class builds on this base.
     */
    public static String getServerUrl() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return "https://sn.dialer.example/vos_sn_phone.php";
        } else {
            return "http://sn.dialer.example/vos_sn_phone.php";
        }
    }

    /**
     * The second null check inside the lock keeps two threads that both passed the first check
     * from creating two instances.
     */
    public static ServerApi getInstance() {
        if (instance == null) {
            synchronized (ServerApi.class) {
                if (instance == null) {
                    instance = new ServerApi();
                }
            }
        }

        return instance;
    }

    /**
     * Stores the value exactly as given; nothing in this class reads this key back.
     */
    public static void setLastCreditsByWheelTime(long time) {
        PrefsHelper.getInstance().putLong("key_last_get_credits_by_wheel_time", time);
    }

    public static void setLastPlayWheelTime(long time) {
        PrefsHelper.getInstance().putLong("key_last_play_wheel_time", time);
    }

    /**
     * True once a register response has carried a phone number, since only register writes the
     * verified number.
     */
    public boolean hasVerifiedPhone() {
        return !TextUtils.isEmpty(AppPrefs.getVerifiedPhoneNumber());
    }

    /**
     * Asks the server about the given uuid and hands the response's SIP number to the listener.
     * Unlike register it checks no errcode and stores nothing, so a response without a SIP yields
     * onSuccess with null or empty.
     */
    public void checkUuid(String uuid, CheckUuidCallback listener) {
        Analytics.trackStart("checkuuid");
        String url = SimCountryUtils.buildUrlWithId(getServerUrl(), "m=signup&mode=uuid", uuid);
        Logger.debug("sign url = " + url);
        Request request = new Request.Builder()
                .url(url)
                .tag("http_tag_sign")
                .build();
        // enqueue returns at once; the listener is reached only later through one of the callback
        // methods below.
        Call call = HttpManager.getInstance().getClient().newCall(request);
        call.enqueue(new ResponseCallback() {
            @Override
            public void onError(Response response) {
                Logger.error("error response = " + response.message());
                // An HTTP error is recorded under its status code, for example "500".
                Analytics.trackResult("checkuuid", String.valueOf(response.code()));
                if (listener != null) {
                    listener.onFailure();
                }

            }

            @Override
            public void onFailure(Exception e) {
                Logger.error("onFail= " + e.getMessage());
                Analytics.trackResult("checkuuid", "-3");
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    // OkHttp lets a body be read only once, and string() consumes all of it.
                    String data = response.body().string();
                    data = ResponseDecoder.decode(data);
                    // The decoded sign response carries the SIP password, so its body is not logged
                    Logger.info("checkuuid response received");
                    // A decode or parse exception, or a null result making getSip throw, lands in
                    // the catch below and is recorded as "-2".
                    SignResponse result = com.alibaba.fastjson.JSON.parseObject(data, SignResponse.class);
                    String sip = result.getSip();
                    Analytics.trackResult("checkuuid", "success");
                    if (listener != null) {
                        listener.onSuccess(sip);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Analytics.trackResult("checkuuid", "-2");
                    if (listener != null) {
                        listener.onFailure();
                    }

                }
            }
        });

    }

    /**
     * Looks up the country from the URL stored in AppPrefs. The URL is recorded as the last lookup
     * URL before sending, under the same setter fetchIpInfo uses, so it always holds whichever
     * lookup started last.
     */
    public void fetchIpApiInfo(final IpLookupListener listener) {
        String url = AppPrefs.getIpApiUrl();
        AppPrefs.setLastIpInfoUrl(url);
        Logger.debug("getIpApi url = " + url);
        Request request = new Request.Builder()
                .url(url)
                .tag("http_tag_set_ip_api_info")
                .build();
        Call call = HttpManager.getInstance().getClient().newCall(request);
        call.enqueue(new ResponseCallback() {
            @Override
            public void onError(Response response) {
                // Only the logging is guarded, so the listener is still notified if building the
                // log text throws.
                try {
                    Logger.debug("onError = " + response.code() + " " + response.message());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onError(response.message());
                }
            }

            @Override
            public void onFailure(Exception e) {
                Logger.debug("onFail = " + e.getMessage());
                if (listener != null) {
                    listener.onError(e.getMessage());
                }
            }

            // Forwarded on top of the success or error call; checkUuid and the service calls do
            // not override this hook.
            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    String data = response.body().string();
                    // The lookup body is plain JSON and skips ResponseDecoder, unlike the service
                    // responses.
                    IpApiBean info = com.alibaba.fastjson.JSON.parseObject(data, IpApiBean.class);
                    // The bean is stored before the listener hears the country code.
                    AppPrefs.setIpApiInfo(info);
                    if (listener != null) {
                        listener.onSuccess(info.getCountryCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(e.getMessage());
                    }

                }
            }
        });
    }

    /**
     * Returns the country from whichever stored lookup has the later timestamp. With ip-info at
     * 200 and ip-api at 100, the IpInfo country wins; on a tie, including both unset, the ip-api
     * record is used. If the chosen record is empty it returns null without trying the other
     * record, and any parse exception also yields null.
     */
    public String getCachedCountry() {
        try {
            if (PrefsHelper.getInstance().getLong("key_ip_info_timestamp") > PrefsHelper.getInstance().getLong("key_ip_api_info_timestamp")) {
                String data = PrefsHelper.getInstance().getString("key_ip_info");
                if (!TextUtils.isEmpty(data)) {
                    IpInfo info = com.alibaba.fastjson.JSON.parseObject(data, IpInfo.class);
                    return info.getCountry();
                }
            } else {
                String data = PrefsHelper.getInstance().getString("key_ip_api_info");
                if (!TextUtils.isEmpty(data)) {
                    IpApiBean info = com.alibaba.fastjson.JSON.parseObject(data, IpApiBean.class);
                    return info.getCountryCode();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as fetchIpApiInfo with a different URL and bean, and it overwrites the same
     * last-lookup-URL preference.
     */
    public void fetchIpInfo(final IpLookupListener listener) {
        String url = AppPrefs.getIpInfoUrl();
        AppPrefs.setLastIpInfoUrl(url);
        Logger.debug("getIpInfo url = " + url);
        Request request = new Request.Builder()
                .url(url)
                .tag("http_tag_set_ip_info")
                .build();
        Call call = HttpManager.getInstance().getClient().newCall(request);
        call.enqueue(new ResponseCallback() {
            @Override
            public void onError(Response response) {
                try {
                    Logger.debug("onError = " + response.code() + " " + response.message());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onError(response.message());
                }
            }

            @Override
            public void onFailure(Exception e) {
                try {
                    Logger.debug("onFail = " + e.getMessage());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (listener != null) {
                    listener.onError(e.getMessage());
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onSuccess(Response response) {
                // This logs the ResponseBody object, not its text, so the body is still unread for
                // the string() call below.
                Logger.debug("ipInfo = " + response.body());
                try {
                    String data = response.body().string();
                    IpInfo info = com.alibaba.fastjson.JSON.parseObject(data, IpInfo.class);
                    AppPrefs.setIpInfo(info);
                    if (listener != null) {
                        listener.onSuccess(info.getCountry());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(e.getMessage());
                    }

                }
            }
        });
    }

    /**
     * Scales the rate by 10000 and truncates toward zero: the default 0.1 gives 1000 and 0.25
     * gives 2500.
     */
    public int getMaxRateScaled() {
        return (int) (getMaxRate() * 10000.0F);
    }

    public float getMaxRate() {
        // A missing value reads as 0.1, and a stored zero or negative value is also replaced by
        // 0.1.
        float rate = PrefsHelper.getInstance().getFloat("key_max_rate", 0.1F);
        return rate <= 0 ? 0.1F : rate;
    }

    /**
     * Prices a call to phone under the dial plan's country. onStart fires synchronously before the
     * request exists, and every later outcome arrives as onSuccess or onError.
     */
    public void queryPrice(String phone, final PriceCallback callback) {
        Analytics.trackStartWithParam("query_price", "phoneno", phone);
        if (callback != null) {
            callback.onStart();
        }
        String iso = AppPrefs.getInstance().getDialPlan().getCountryCode();
        // Only the phone is URL-encoded, with the one-argument encode using the platform charset:
        // "+1 555" becomes "%2B1+555". The ISO code is inserted as is.
        String extra = String.format(Locale.US, "m=price&iso=%s&phone=%s", iso, URLEncoder.encode(phone));
        Logger.warn("queryPrice extra = " + extra);
        String url = SimCountryUtils.buildUrl(getServerUrl(), extra);
        // maxStale lets OkHttp answer from its cache with a response up to 15 minutes past its
        // freshness, so repeated queries can skip the network.
        Request request = new Request.Builder()
                .cacheControl(new CacheControl.Builder()
                        .maxStale(15, TimeUnit.MINUTES)
                        .build())
                .url(url)
                .build();
        Call call = HttpManager.getInstance().getClient().newCall(request);
        call.enqueue(new ResponseCallback() {
            @Override
            public void onError(Response response) {
                Analytics.trackResultWithParam("query_price", String.valueOf(response.code()), "phoneno", phone);
                if (callback != null) {
                    callback.onError(response.message());
                }

            }

            @Override
            public void onFailure(Exception e) {
                Analytics.trackResultWithParam("query_price", "-3", "phoneno", phone);
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    String data = response.body().string();
                    data = ResponseDecoder.decode(data);
                    Logger.verbose("response = " + data);
                    PriceBean bean = com.alibaba.fastjson.JSON.parseObject(data, PriceBean.class);
                    // Only errcode 0 counts as a price; any other code is recorded under its own
                    // value and its errmsg goes to the callback.
                    if (bean.getErrcode() == 0) {
                        Analytics.trackResultWithParam("query_price", "success", "phoneno", phone);
                        if (callback != null) {
                            callback.onSuccess(bean);
                        }

                    } else {
                        Analytics.trackResultWithParam("query_price", String.valueOf(bean.getErrcode()), "phoneno", phone);
                        if (callback != null) {
                            callback.onError(bean.getErrmsg());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Analytics.trackResultWithParam("query_price", "-2", "phoneno", phone);
                    if (callback != null) {
                        // A parse failure shows an app string resource to the user rather than the
                        // exception text.
                        callback.onError(Utils.getContext().getString(2131886774));
                    }
                }
            }
        });
    }

    /**
     * Sends the device time zone ID (for example "America/New_York"), the FCM token and the
     * check-in notification preference to the server. No listener is involved: every outcome is
     * only logged.
     */
    public void refreshNotificationSetting() {
        String timeZone = TimeZone.getDefault().getID();
        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        String notification = AppPrefs.getCheckInNotification();
        // Values are inserted unencoded, and a null token becomes the text "null" through %s.
        String extra = String.format(Locale.ENGLISH, "m=setcheckin&timezone=%s&deviceid=%s&notification=%s",
                timeZone,
                fcmToken,
                notification
        );
        Logger.debug("fcmToken = " + fcmToken + " notification = " + notification);
        String url = SimCountryUtils.buildUrl(getServerUrl(), extra);
        Request request = new Request.Builder()
                .url(url)
                .tag("http_tag_check_in")
                .build();
        Call call = HttpManager.getInstance().getClient().newCall(request);
        call.enqueue(new ResponseCallback() {
            @Override
            public void onError(Response response) {
                Logger.error("refreshNotificationSetting failure= " + response.code() + " " + response.message());
            }

            @Override
            public void onFailure(Exception e) {
                Logger.error("refreshNotificationSetting failure= " + e.getMessage());
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    String data = response.body().string();
                    data = ResponseDecoder.decode(data);
                    Logger.debug("refreshNotificationSetting = " + data);
                } catch (Exception e) {
                    // A decode failure is logged with the HTTP status and message, not with the
                    // exception.
                    Logger.error("refreshNotificationSetting failure= " + response.code() + " " + response.message());
                }

            }
        });
    }

    /**
     * register stores the raw, still-encoded response body here before decoding it.
     */
    public void setExtraCacheEncode(String encode) {
        PrefsHelper.getInstance().putString("key_extra_cache_encode", encode);
    }

    /**
     * Any value is stored as given; getMaxRate replaces non-positive values only when reading.
     */
    public void setMaxRate(float rate) {
        PrefsHelper.getInstance().putFloat("key_max_rate", rate);
    }

    /**
     * Links phone to the given SIP account. Any body that decodes counts as success, since no
     * errcode is read, and a decode failure calls onFailure without recording an analytics result.
     */
    public void setPhone(String sip, String phone, final RegisterCallback callback) {
        Analytics.trackStart("set_phone");
        String extra = String.format(Locale.ENGLISH, "m=setphone&sip=%s&phone=%s", sip, URLEncoder.encode(phone));
        String url = SimCountryUtils.buildUrl(getServerUrl(), extra);
        Request request = new Request.Builder()
                .url(url)
                .tag("http_tag_set_phone")
                .build();
        Call call = HttpManager.getInstance().getClient().newCall(request);
        call.enqueue(new ResponseCallback() {
            @Override
            public void onError(Response response) {
                // The callback runs before the analytics result is recorded in both error paths.
                if (callback != null) {
                    callback.onFailure();
                }
                Analytics.trackResult("set_phone", String.valueOf(response.code()));
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFailure();
                }
                Analytics.trackResult("set_phone", "-3");
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    String data = response.body().string();
                    data = ResponseDecoder.decode(data);
                    Logger.debug("result = " + data);
                    Analytics.trackResult("set_phone", "success");
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });

    }

    public void setEnabled(boolean enable) {

    }

    /**
     * Signs the device up or in and copies the response into preferences. The sign-up-requested
     * flag is set before the request is sent, whatever the outcome.
     */
    public void register(final RegisterCallback listener) {
        Analytics.trackStart("register");
        String inviteCode = AppPrefs.getReferrerCode();
        // A referrer code "abc" yields "m=signup&mode=uuid&from=abc"; with no code the from
        // parameter is left out.
        String extra = TextUtils.isEmpty(inviteCode) ? "m=signup&mode=uuid" : String.format(Locale.ENGLISH, "m=signup&mode=uuid&from=%s", inviteCode);
        Logger.debug("signIn extras = " + extra);
        PrefsHelper.getInstance().putBoolean("key_sign_up_requested", true);
        String url = SimCountryUtils.buildUrl(getServerUrl(), extra);
        Logger.debug("sign url = " + url);
        Request request = new Request.Builder()
                .url(url)
                .tag("http_tag_sign")
                .build();
        Call call = HttpManager.getInstance().getClient().newCall(request);
        call.enqueue(new ResponseCallback() {
            @Override
            public void onError(Response response) {
                Logger.error("error response = " + response.message());
                Analytics.trackResult("register", String.valueOf(response.code()));
                if (listener != null) {
                    listener.onFailure();
                }

            }

            @Override
            public void onFailure(Exception e) {
                Logger.error("error response = " + e.getMessage());
                Analytics.trackResult("register", "-3");
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    String data = response.body().string();
                    // The raw body is cached before decoding, so it is kept even if decoding or
                    // parsing then fails.
                    setExtraCacheEncode(data);
                    data = ResponseDecoder.decode(data);
                    // The decoded sign response carries the SIP password, so its body is not logged
                    Logger.debug("response received, length = " + data.length());

                    SignResponse bean = com.alibaba.fastjson.JSON.parseObject(data, SignResponse.class);
                    // A nonzero errcode returns before any preference is written, leaving earlier
                    // account state untouched.
                    if (bean.getErrcode() != 0) {
                        Analytics.trackResult("register", String.valueOf(bean.getErrcode()));
                        if (listener != null) {
                            listener.onFailure();
                        }
                        return;
                    }
                    // Stored first, because isSignedIn and the final success check below both read
                    // it back.
                    AppPrefs.setSipNumber(bean.getSip());
                    String sipToken = bean.getPasswd();
                    // An empty password leaves any previously stored token in place instead of
                    // clearing it.
                    if (!TextUtils.isEmpty(sipToken)) {
                        PrefsHelper.getInstance().putString("key_sip_token", sipToken);
                    }
                    AppPrefs.setPoints(bean.getPoints());
                    // The notification setting is sent only on the first successful register;
                    // setting key_has_init right after makes later registers skip it.
                    if (!PrefsHelper.getInstance().getBoolean("key_has_init")) {
                        refreshNotificationSetting();
                    }
                    PrefsHelper.getInstance().putBoolean("key_has_init", true);
                    PrefsHelper.getInstance().putString("key_mode", bean.getMode());
                    // Stored unchecked; a zero or negative rate from the server reads back as 0.1
                    // through getMaxRate.
                    setMaxRate(bean.getMaxRate());

                    AppPrefs.setInviteCode(bean.getInvite());
                    AppPrefs.setFortuneWheelLimitNumber(bean.getMaxWheel());
                    PrefsHelper.getInstance().putInt("key_invite_points", bean.getInvitePoints());
                    AppPrefs.setDailyCreditsStatus(bean.getDailyCreditsStatus());
                    // The verified number and its region code change only when the server returns
                    // a phone, so earlier values survive a response without one.
                    if (!TextUtils.isEmpty(bean.getPhone())) {
                        AppPrefs.setVerifiedPhoneNumber(bean.getPhone());
                        String countryCode = PhoneNumberHelper.getRegionCode(bean.getPhone());
                        PrefsHelper.getInstance().putString("key_country_code_by_verified_phone", countryCode);

                    }
                    AppPrefs.setRewardPoints(bean.getRewardPoints());
                    AppPrefs.setWheelPoints(bean.getWheelPoints());
                    AppPrefs.setWheelInterval(bean.getInterval());
                    AppPrefs.setOfferPoints(bean.getOfferPoints());
                    AppPrefs.setNewUser(bean.getNewUser() == 1);
                    // A missing message bean keeps the stored one, while the ads config below is
                    // overwritten even when absent.
                    if (bean.getMsgBean() != null) {
                        AppPrefs.setMsgBean(bean.getMsgBean());
                    }
                    AppPrefs.setCustomAdsConfig(bean.getAdsConfig());
                    String abTest = bean.getABTest();
                    if (!TextUtils.isEmpty(abTest)) {
                        Analytics.setAbTest(abTest);
                    }
                    AppPrefs.setMaxAdClicks(bean.getMaxAdClicks());
                    AppPrefs.setMinVersion(bean.getMinVersion());
                    AppPrefs.setInviteCountryPoints(bean.getInviteCountryPoints());
                    // The server list is written back as a JSON string under its own key.
                    PrefsHelper.getInstance().putString("key_server_list", com.alibaba.fastjson.JSON.toJSONString(bean.getServers()));
                    Analytics.updateUserProperties();
                    // Posted after every preference write, so subscribers read the updated values.
                    EventBus.getDefault().post(new SignInEvent());
                    Analytics.trackResult("register", "success");

                    // An empty SIP still ends in onFailure, even though preferences were written,
                    // SignInEvent was posted and "success" was recorded.
                    if (TextUtils.isEmpty(AppPrefs.getSipNumber())) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    } else {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                } catch (Exception e) {
                    // A failure partway through the writes leaves the earlier ones in place; only
                    // "-2" and onFailure follow.
                    e.printStackTrace();
                    Analytics.trackResult("register", "-2");
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }
        });
    }
}
