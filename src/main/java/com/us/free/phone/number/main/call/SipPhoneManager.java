/*
 * Runs the app's outgoing SIP calls over pjsua2, using a line leased from the app's server for
 * each call. The caller sets currentCallRecord first. loginSipServer then fetches a SIP user and
 * password for that number, creates or reuses the pjsua2 account and registers it, and
 * notifyRegState turns the registrar's answer into accountReady and a SipRegisterEvent. makeCall
 * dials the number through the first stored server, and notifyCallState forwards each state to
 * CallActivity's handler, reports the line as connected once the call is confirmed, and releases
 * the line and account on disconnect. The pjsua2 objects and the current call live in static
 * fields shared by all these steps.
 */
package com.us.free.phone.number.main.call;

import utils.ResponseDecoder;
import codec.SimCountryUtils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.prefs.AppPrefs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.free.base.bean.ServersBean;
import com.free.base.bean.response.GetSipPhoneResponse;
import com.free.base.helper.util.PrefsHelper;
import com.free.base.helper.util.Utils;
import com.us.free.phone.number.R;
import com.us.free.phone.number.model.CallRecord;
import com.us.free.phone.number.model.DataManager;

import logging.Logger;

import callback.SipPhoneCallback;

import java.util.List;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.Response;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.app.MyAccount;
import org.pjsip.pjsua2.app.MyApp;
import org.pjsip.pjsua2.app.MyAppObserver;
import org.pjsip.pjsua2.app.MyBuddy;
import org.pjsip.pjsua2.app.MyCall;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

import analytics.Analytics;

import org.greenrobot.eventbus.EventBus;

import events.SipRegisterEvent;

import com.free.base.helper.util.DeviceUtils;

import toast.ToastUtils;

import http.HttpManager;

import network.ResponseCallback;

/**
 * Receives pjsua2 callbacks as the observer passed to MyApp.init in loginSipServer.
 */
public class SipPhoneManager implements MyAppObserver {

    /**
     * Created lazily by getInstance and then kept.
     */
    private static SipPhoneManager instance;
    /**
     * Number to dial. fetchSipPhone and makeCall do nothing while it is null.
     */
    private CallRecord currentCallRecord;
    /**
     * Created once on the first login and reused afterwards. handleNetworkChange does nothing
     * until then.
     */
    public static MyApp app = null;
    /**
     * account and accountConfig are set by loginSipServer, and logoutSipServer deletes and nulls
     * them together.
     */
    public static MyAccount account = null;
    public static AccountConfig accountConfig = null;
    /**
     * Non-null from the moment makeCall starts dialing until the call disconnects or fails to
     * start. makeCall refuses a second call in the meantime.
     */
    public static MyCall currentCall;
    /**
     * True from loginSipServer until the first registration result or a failed line fetch.
     * notifyRegState posts events only while it is set.
     */
    private boolean registering;
    /**
     * Set by a successful registration during login, and cleared by a failed one or by logout.
     * isReady also needs the account objects.
     */
    private boolean accountReady;
    /**
     * Only stored here and returned.
     */
    private int callRate;

    private SipPhoneManager() {
    }

    /**
     * Packs the raw number under "contact" and its calling code, such as "+1", under "target".
     * "target" is null when the number cannot be parsed.
     */
    public static Bundle buildCallBundle(CallRecord record) {
        Bundle bundle = new Bundle();
        String phone = record.getPhoneNumber();
        bundle.putString("contact", phone);
        bundle.putString("target", PhoneNumberHelper.getCountryCallingCode(phone));
        return bundle;
    }

    /**
     * Double-checked creation under the class lock, so concurrent first callers share one
     * instance.
     */
    public static SipPhoneManager getInstance() {
        if (instance == null) {
            synchronized (SipPhoneManager.class) {
                if (instance == null) {
                    instance = new SipPhoneManager();
                }
            }
        }
        return instance;
    }

    public static void handleNetworkChange() {
        if (app != null) {
            app.handleNetworkChange();
        }
    }

    public void setRegistering(boolean registering) {
        this.registering = registering;
    }

    public void setAccountReady(boolean accountReady) {
        this.accountReady = accountReady;
    }

    /**
     * Tells the server that the leased line is in a connected call; it is called each time a call
     * reaches the confirmed state. The response is only logged, and every failure is ignored.
     */
    public void connectSipPhone() {
        String action = String.format(Locale.US, "m=connectsipphone&phone=%s", AppPrefs.getSipPhone());
        String url = SimCountryUtils.buildUrl(AppPrefs.getBaseUrl(), action);
        Logger.d("connectSipPhone = " +  url);
        Request request = new Request.Builder().url(url).build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new ResponseCallback() {
            @Override
            public void onError(Response response) {

            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onSuccess(Response response) {
                try {
                    String responses = response.body().string();
                    Logger.d("response = " +  responses);
                } catch (Exception e) {

                }
            }
        });
    }


    public void removeSipPhone() {
        String action = String.format(Locale.US, "m=delsipphone&phone=%s", AppPrefs.getSipPhone());
        String url = SimCountryUtils.buildUrl(AppPrefs.getBaseUrl(), action);
        Logger.d("delSipPhone = " +  url);
        // The local line is cleared before the request goes out. The URL already carries the
        // number, so the server still learns which line to delete.
        AppPrefs.clearSipPhone();
        Request request = new Request.Builder().url(url).build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new ResponseCallback() {

            @Override
            public void onError(Response response) {
                Logger.d("delSipPhone onError code: " +  response.code());
            }

            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onSuccess(Response response) {
                try {
                    String responses = response.body().string();
                    responses = ResponseDecoder.decode(responses);
                    JSONObject result = JSON.parseObject(responses);
                    // On errcode 0 the server also returns the new point balance as a string,
                    // which replaces the stored one. Any other code, a missing key or a parse
                    // error leaves the points unchanged.
                    if (result.containsKey("errcode")) {
                        int code = result.getInteger("errcode");
                        if (code == 0) {
                            int count = Integer.parseInt(result.getString("points"));
                            AppPrefs.setPoints(count);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    public MyCall getCurrentCall() {
        return currentCall;
    }


    public CallRecord getCurrentCallRecord() {
        return currentCallRecord;
    }

    public int getCallRate() {
        return callRate;
    }

    public String getCurrentTimeZone() {
        return PrefsHelper.getInstance().getString("key_current_tz");
    }

    /**
     * Parses the stored server list on each call and uses only its first entry. Returns null when
     * nothing is stored or the list is empty.
     */
    public ServersBean getServerBean() {
        List<ServersBean> serverList = JSON.parseArray(
                PrefsHelper.getInstance().getString("key_server_list"), ServersBean.class);
        if (serverList == null || serverList.isEmpty()) {
            return null;
        }
        return serverList.get(0);
    }

    public int getLastCallDuration() {
        return PrefsHelper.getInstance().getInt("key_last_call_duration");
    }

    /**
     * The prefix that replaces the plus of an international number, or "00" when the server gives
     * none.
     */
    public String getDialPrefix() {
        ServersBean bean = getServerBean();
        String prefix = bean != null ? bean.getPrefix() : null;
        if (TextUtils.isEmpty(prefix)) {
            prefix = "00";
        }
        return prefix;
    }


    /**
     * Leases a line for currentCallRecord's number. When no record is set it returns without
     * calling back, so setCurrentCallRecord must come first. The stored referrer code is cleared
     * before each request.
     */
    public void fetchSipPhone(Context context, final SipPhoneCallback callback) {
        Logger.d("currentCallRecord = " + currentCallRecord);
        if (currentCallRecord == null) {
            return;
        }
        String phone = currentCallRecord.getPhoneNumber();
        String action = String.format(Locale.ENGLISH, "m=getsipphone&phone=%s", phone);
        AppPrefs.clearReferrerCode();
        String url = SimCountryUtils.buildUrl(AppPrefs.getBaseUrl(), action);
        Request request = new Request.Builder().url(url).tag("http_tag_get_sip_phone").build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new ResponseCallback() {

            @Override
            public void onSuccess(Response response) {
                try {
                    String responses = response.body().string();
                    responses = ResponseDecoder.decode(responses);
                    GetSipPhoneResponse sipPhoneResponse = JSON.parseObject(responses, GetSipPhoneResponse.class);
                    // Success needs a decoded body with errcode 0. Any other errcode, an
                    // unparseable body or an exception ends in onFailure, without the toast that
                    // HTTP errors show.
                    if (sipPhoneResponse != null && sipPhoneResponse.getErrcode() == 0) {
                        if (callback != null) {
                            callback.onSuccess(sipPhoneResponse);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onError(Response response) {
                ToastUtils.show(context, R.string.tip_get_sip_phone_failed);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(context, R.string.tip_get_sip_phone_failed);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }


    public void hangupCall() {
        Logger.d("hangupCall currentCall = " + currentCall);
        if (currentCall != null) {
            CallOpParam prm = new CallOpParam();
            // Ends the call with SIP status 603 Decline. currentCall itself is cleared only when
            // notifyCallState sees the disconnect.
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
            try {
                currentCall.hangup(prm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Audio is reset even when there is no call or hangup throws.
        resetAudio();
    }

    @Override
    public void notifyRegState(pjsip_status_code code, String reason, int expiration) {
        Logger.d("notifyRegState code = " +  code + " codeSwigValue = " + code.swigValue() + " reason = " + reason + " expiration = " + expiration);
        String action_desc;
        // An expiration of 0 means the account was unregistering.
        if (expiration == 0)
            action_desc = "Unregistration";
        else
            action_desc = "Registration";

        String msg_str = "";

        msg_str += action_desc;
        // 2xx status codes mean success
        if (code.swigValue() / 100 == 2) {
            msg_str += " successful";
        } else {
            msg_str += " failed: " + reason;
            // Failure is reported only for a login in progress; for example, code 403 gives 403 /
            // 100 = 4 and posts a failed event. Failures on later refreshes are only logged.
            if (isRegistering()) {
                setRegistering(false);
                SipRegisterEvent event = new SipRegisterEvent();
                event.success = false;
                EventBus.getDefault().post(event);
                setAccountReady(false);
                Analytics.trackResult("sip",String.valueOf(code));
            }
        }

        Logger.info("msg_str = " +  msg_str);
        onRegMessage(msg_str);
        // Success counts only for a registration (nonzero expiration) during a login. Code 200
        // with expiration 300 sets accountReady and posts a success event, while a successful
        // unregistration changes nothing.
        if (expiration != 0 && code.swigValue() / 100 == 2) {
            if (isRegistering()) {
                setRegistering(false);
                setAccountReady(true);
                SipRegisterEvent event = new SipRegisterEvent();
                event.success = true;
                EventBus.getDefault().post(event);
                Analytics.trackResult("sip","success");
            }
        }
    }

    @Override
    public void notifyCallState(MyCall call) {

        // Only the call placed by makeCall is tracked. Callbacks for any other call id, or when no
        // call is active, are ignored.
        if (getCurrentCall() == null) {
            return;
        }

        if (call.getId() != getCurrentCall().getId()) {
            return;
        }

        CallInfo ci = null;

        try {
            ci = call.getInfo();
            Logger.d("notifyCallState state = " +  ci.getStateText());
        } catch (Exception e) {
            e.printStackTrace();
            ci = null;
        }

        // The CallInfo is sent as message what 2, and it is null when reading it failed. The
        // disconnect cleanup below still runs when no handler is set.
        Handler handler = CallActivity.activeCallHandler;
        if (handler != null) {
            Message.obtain(handler, 2, ci).sendToTarget();
        }

        if (ci != null) {
            if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                connectSipPhone();
            }
            // Clearing currentCall here is what lets makeCall place another call; the released
            // line's account goes too, so the next call leases and registers a new one.
            if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                removeSipPhone();
                logoutSipServer();
                currentCall = null;
            }
        }
    }

    @Override
    public void notifyCallMediaState(MyCall call) {
    }

    @Override
    public void notifyIncomingCall(MyCall call) {
        Logger.d("notifyIncomingCall call = " + call);
    }

    @Override
    public void notifyBuddyState(MyBuddy buddy) {}


    /**
     * Empty hook; notifyRegState and loginSipServer call it with status text.
     */
    public void onRegMessage(String message) {

    }

    @Override
    public void notifyChangeNetwork() {
    }


    public boolean isRegistering() {
        return registering;
    }

    /**
     * makeCall checks this before dialing. accountReady alone is not enough, because the account
     * objects must also exist.
     */
    public boolean isReady() {
        return accountReady && account != null && accountConfig != null;
    }


    /**
     * Needs currentCallRecord set first. When no server list is stored it shows a toast and
     * returns without posting an event.
     */
    public void loginSipServer(Context context) {
        setRegistering(true);

        ServersBean serverBean = getServerBean();
        Logger.d("serverBean = " +  serverBean);
        if (serverBean == null) {
            ToastUtils.show(context, R.string.tip_get_sip_phone_failed);
            return;
        }

        // The native library is loaded and the pjsua2 endpoint started only once; later logins
        // reuse them.
        if (app == null) {
            System.loadLibrary("pjsua2");
            app = new MyApp();
            app.init(this);
        }


        fetchSipPhone(context, new SipPhoneCallback() {
            @Override
            public void onSuccess(GetSipPhoneResponse sipPhoneResponse) {
                String user = sipPhoneResponse.getPhone();
                String pass = sipPhoneResponse.getPassword();
                // The leased user is stored so that the connect, remove and heartbeat requests
                // name the same line.
                AppPrefs.setSipPhone(user);
                if (account == null) {
                    accountConfig = new AccountConfig();
                    // Account identity and registrar share one URI; for example, user 1001 on host
                    // h and port 5060 gives sip:1001@h:5060.
                    String id_uri = String.format("sip:%s@%s:%s", user, serverBean.getHost(), serverBean.getFinalPort());
                    if (serverBean.isEnMode()) {
                        accountConfig.setPriority(1);
                    }
                    accountConfig.setIdUri(id_uri);
                    accountConfig.getRegConfig().setRegistrarUri(id_uri);
                    AuthCredInfoVector creds = accountConfig.getSipConfig().getAuthCreds();
                    creds.clear();
                    if (user.length() != 0) {
                        // Digest credentials with realm "*" answer a challenge from any realm. An
                        // empty user adds no credentials.
                        creds.add(new AuthCredInfo("Digest", "*", user, 0, pass));
                    }
                    accountConfig.getNatConfig().setIceEnabled(false);
                    accountConfig.getVideoConfig().setAutoTransmitOutgoing(true);
                    accountConfig.getVideoConfig().setAutoShowIncoming(true);
                    account = app.addAcc(accountConfig);
                } else {
                    // When an account already exists, its current config is reused as it is.
                    accountConfig = account.cfg;
                }

                SipPhoneManager.getInstance().onRegMessage("");
                try {
                    // Applying the config starts registration, and the outcome arrives later
                    // through notifyRegState, which ends the login.
                    account.modify(accountConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Analytics.trackStart("sip");
            }

            @Override
            public void onFailure() {
                // No line to register with: this login fails, as a refused registration does.
                setRegistering(false);
                SipRegisterEvent event = new SipRegisterEvent();
                event.success = false;
                EventBus.getDefault().post(event);
            }



        });
    }


    /**
     * Deletes the native account and config and nulls both, which makes isReady false. Does
     * nothing when no account exists.
     */
    public void logoutSipServer() {
        Logger.d("logoutSipServer");
        if (account != null) {
            account.delete();
            accountConfig.delete();
            account = null;
            accountConfig = null;
            setAccountReady(false);
        }
    }


    /**
     * Returns silently while a call is active or when the record or server list is missing, and
     * shows a toast when the account is not ready.
     */
    public void makeCall(Context context, boolean canSave) {
        if (currentCall != null) {
            return;
        }
        ServersBean serverBean = getServerBean();
        if (currentCallRecord == null || serverBean == null) {
            return;
        }

        String userName = currentCallRecord.getPhoneNumber();
        // Replaces the first plus with the dial prefix; for example, "+447700900123" with prefix
        // "00" becomes "00447700900123".
        userName = userName.replaceFirst("\\+", getDialPrefix());
        // enport, when set, takes precedence over port.
        String port = TextUtils.isEmpty(serverBean.getEnport()) ? serverBean.getPort() : serverBean.getEnport();
        String destUrl = String.format("sip:%s@%s:%s", userName, serverBean.getHost(), port);
        Logger.d("destinationUrl = " + destUrl);

        if (!isReady()) {
            ToastUtils.show(context, R.string.tip_get_sip_phone_failed);
            return;
        }
        MyCall call = new MyCall(account, -1);
        CallOpParam prm = new CallOpParam(false);
        // currentCall is set before dialing so that notifyCallState, which ignores other calls,
        // handles the states this call reports. CallActivity is opened before the call starts.
        currentCall = call;
        CallActivity.start(Utils.getApp(), false);
        try {
            call.makeCall(destUrl, prm);
        } catch (Exception e) {
            e.printStackTrace();
            call.delete();
            currentCall = null;
            return;
        }

        // Only a call that started is saved to history.
        DataManager.saveCallRecord(currentCallRecord);
    }

    /**
     * Reports the leased line as still in use. The decoded response is only logged, and failures
     * are ignored.
     */
    public void reportCallingHeartBeat() {
        String action = String.format(Locale.US,"m=reportsipphone&phone=%s", AppPrefs.getSipPhone());
        String url = SimCountryUtils.buildUrl(AppPrefs.getBaseUrl(), action);
        Logger.d("reportCallingHeartBeat = " +  url);
        final Request request = new Request.Builder().url(url).tag("tag_report_calling_heart_beat").build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new ResponseCallback() {
            @Override
            public void onError(Response response) {
            }

            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    String data = ResponseDecoder.decode(response.body().string());
                    Logger.d("reportCallingHeartBeat response = " + data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Restores plain audio settings: in-call mode on devices that need it, speaker off and
     * microphone unmuted.
     */
    public void resetAudio() {
        AudioManager audioManager = (AudioManager) Utils.getApp().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (DeviceUtils.needsInCallMode()) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMicrophoneMute(false);
        }
    }


    public void setCurrentCallRecord(CallRecord record) {
        currentCallRecord = record;
    }

    public void setCallRate(int rate) {
        this.callRate = rate;
    }

    /**
     * Time zone and last call duration are persisted in prefs, unlike callRate and
     * currentCallRecord, which live only in this instance.
     */
    public void setCurrentTimeZone(String timeZone) {
        PrefsHelper.getInstance().putString("key_current_tz", timeZone);
    }

    public void setLastCallDuration(int duration) {
        PrefsHelper.getInstance().putInt("key_last_call_duration", duration);
    }



}
