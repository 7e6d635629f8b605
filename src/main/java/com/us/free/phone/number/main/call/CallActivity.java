/*
 * initViews reads the rate and the call record from SipPhoneManager, installs activeCallHandler
 * and replays the current call state, since earlier states were never delivered here. onCallState
 * turns a CONFIRMED state into the start of the one-second timerTask and a DISCONNECTED state into
 * endCall. connectedAt, ended and creditExpired are the state shared by these paths. The tick and
 * endCall both derive time from connectedAt and money from charged, so the shown balance and the
 * stored shortfall agree. The screen stays open behind the summary until onActivityResult finishes
 * it.
 */
package com.us.free.phone.number.main.call;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.prefs.AppPrefs;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.free.base.BaseActivity;
import com.free.base.helper.util.TimeUtils;
import com.free.base.view.AddressText;
import com.free.base.view.NewNumberPad;
import com.us.free.phone.number.R;
import com.us.free.phone.number.model.CallRecord;
import com.us.free.phone.number.model.DataManager;

import country.CountryUtils;
import utils.TimeFormatUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.app.MyCall;
import org.pjsip.pjsua2.pjsip_inv_state;

/**
 * The outgoing in-call screen. SipPhoneManager opens it as it dials and sends each call state to
 * activeCallHandler. It shows the callee, the call status and timer, the callee's clock, the
 * balance, rate and time left, and hangs up by itself when the credit runs out. On disconnect it
 * stores the call's duration and opens the summary; it finishes when the summary closes.
 */
public class CallActivity extends BaseActivity {

    /** Set while the screen exists. Message what 2 carries a CallInfo, or null when unreadable. */
    public static Handler activeCallHandler;

    /**
     * Identifies the summary's result. Any result with this code finishes the screen, whatever its
     * resultCode.
     */
    private static final int REQUEST_CALL_DETAIL = 4003;

    @BindView(R.id.new_number_pad)
    NewNumberPad newNumberPad;
    @BindView(R.id.input_layout)
    LinearLayout inputLayout;
    @BindView(R.id.address_text)
    AddressText addressText;
    @BindView(R.id.hangup_layout)
    RelativeLayout hangupLayout;
    @BindView(R.id.tv_hide_dial_pad)
    TextView tvHideDialPad;
    @BindView(R.id.dial_action_layout)
    RelativeLayout dialActionLayout;
    @BindView(R.id.caller_wrapper)
    RelativeLayout callerWrapper;
    @BindView(R.id.answer_info_layout)
    LinearLayout answerInfoLayout;
    @BindView(R.id.hide_dial_pad_layout)
    LinearLayout hideDialPadLayout;
    @BindView(R.id.tv_credit_balance)
    TextView tvCreditBalance;
    @BindView(R.id.tv_calling_rate)
    TextView tvCallingRate;
    @BindView(R.id.tv_time_remaining)
    TextView tvTimeRemaining;
    @BindView(R.id.tv_contact_name)
    TextView tvContactName;
    @BindView(R.id.iv_mute)
    ImageView ivMute;
    @BindView(R.id.iv_speaker)
    ImageView ivSpeaker;
    @BindView(R.id.tv_calling_status)
    TextView tvCallingStatus;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_time_period)
    TextView tvTimePeriod;
    @BindView(R.id.iv_country_flag)
    ImageView ivCountryFlag;
    @BindView(R.id.tv_country_name)
    TextView tvCountryName;

    private Unbinder unbinder;
    /**
     * Main-thread handler that drives timerTask; separate from the static activeCallHandler so
     * removing the tick does not touch call-state messages.
     */
    private Handler handler;
    private AudioManager audioManager;
    /** Credits per minute, as priced for this call. */
    private int rate;
    /** -1 until the call is confirmed; elapsedRealtime after. */
    private long connectedAt = -1;
    /**
     * Mirrors the microphone mute this screen last set; starts false.
     */
    private boolean muted;
    /**
     * Mirrors the speakerphone state this screen last set; starts false.
     */
    private boolean speakerOn;
    /**
     * Set when the tick hangs up for lack of credit. It keeps hangupCall from being sent again on
     * later ticks and tells the summary why the call ended.
     */
    private boolean creditExpired;
    /**
     * Set by endCall; from then on call states and ticks do nothing, so the summary opens once.
     */
    private boolean ended;

    public CallActivity() {
        super(R.layout.activity_call);
    }

    /**
     * Opens the screen from any context, the application one included. incoming is false for the
     * outgoing calls SipPhoneManager places, the only ones this screen shows.
     */
    public static void start(Context context, boolean incoming) {
        Intent intent = new Intent(context, CallActivity.class);
        // Needed because the caller may pass a non-activity context, which cannot start an
        // activity in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        unbinder = ButterKnife.bind(this);
        handler = new Handler(Looper.getMainLooper());
        // Replaced on each initViews and runs on the main looper, so onCallState may update views
        // directly. Messages with any what other than 2 are dropped.
        activeCallHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    // A null obj is passed on, and onCallState ignores it.
                    onCallState((CallInfo) msg.obj);
                }
            }
        };
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Volume keys then adjust the call stream, not media.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        SipPhoneManager manager = SipPhoneManager.getInstance();
        // Read once; the rate stays as it was when the screen opened for the rest of the call.
        rate = manager.getCallRate();
        CallRecord record = manager.getCurrentCallRecord();
        if (record != null) {
            tvContactName.setText(record.getDisplayName());
            tvCountryName.setText(CountryUtils.getCountryName(record.getCountryIso()));
            ivCountryFlag.setImageBitmap(CountryUtils.getCountryFlag(record.getCountryIso()));
        }
        tvCallingRate.setText(getString(R.string.value_credits_per_min, rate));
        // Shows the full balance and the time it buys before the call connects.
        updateCredits(0);
        updateClock();
        // States reported before this screen existed were not delivered: start from the current one.
        MyCall current = manager.getCurrentCall();
        if (current != null) {
            try {
                // If reading the info throws, the failure is only logged and the screen waits for
                // the next handler message.
                onCallState(current.getInfo());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        newNumberPad.setOnDigitListener(new NewNumberPad.OnDigitListener() {
            @Override
            public void onDigit(String digit) {
                // The digit is always shown, but it is sent as DTMF only while a call exists.
                addressText.append(digit);
                MyCall call = SipPhoneManager.getInstance().getCurrentCall();
                if (call != null) {
                    try {
                        call.dialDtmf(digit);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void onCallState(CallInfo info) {
        // ended also covers a DISCONNECTED that is reported again after endCall has run.
        if (info == null || ended) return;
        if (info.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            // CONFIRMED may be reported more than once; the -1 check starts the timer only the
            // first time.
            if (connectedAt == -1) {
                connectedAt = SystemClock.elapsedRealtime();
                // post, not postDelayed, so the first tick runs at once and shows 0 s.
                handler.post(timerTask);
            }
        } else if (info.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            endCall();
        } else {
            // Pre-connect states show the stack's own state text. Once connected, the tick
            // overwrites this label every second.
            tvCallingStatus.setText(info.getStateText());
        }
    }

    private long elapsedSeconds() {
        // Truncating division: 1999 ms since connect counts as 1 s. It stays 0 until CONFIRMED.
        return connectedAt == -1 ? 0 : (SystemClock.elapsedRealtime() - connectedAt) / 1000;
    }

    /** Every started minute is charged, as the server does when the line is released. */
    private int charged(long seconds) {
        // Rounded up to whole minutes. At rate 3, 61 s gives (61 + 59) / 60 = 2 minutes, so 6
        // credits; 0 s costs nothing.
        return (int) ((seconds + 59) / 60) * rate;
    }

    /**
     * Balance and time left at this rate. Returns the seconds of credit left; a rate of 0 never
     * runs out.
     */
    private long updateCredits(long elapsed) {
        int points = AppPrefs.getPoints();
        // Stored points are not reduced here; the shown balance subtracts the running charge from
        // them instead.
        tvCreditBalance.setText(getString(R.string.value_points_format, points - charged(elapsed)));
        // The balance is still shown for a rate of 0, but the time-left label is left untouched.
        if (rate <= 0) return Long.MAX_VALUE;
        // points / rate is integer division, so only whole affordable minutes count. With 10
        // points at rate 3 that is 180 s; at 125 s elapsed, 55 s remain and the label switches to
        // seconds. The value can go negative, which the display clamps to 0.
        long timeLeft = (long) (points / rate) * 60 - elapsed;
        if (timeLeft >= 60) {
            tvTimeRemaining.setText(getString(R.string.call_screen_remaining_minutes, timeLeft / 60));
        } else {
            tvTimeRemaining.setText(getString(R.string.call_screen_remaining_seconds, Math.max(timeLeft, 0)));
        }
        return timeLeft;
    }

    /** The callee's time, in the zone of the number called. */
    private void updateClock() {
        Calendar calendar = TimeUtils.getCalendar(SipPhoneManager.getInstance().getCurrentTimeZone());
        SimpleDateFormat hourFormat = new SimpleDateFormat("hh:mm", Locale.getDefault());
        SimpleDateFormat periodFormat = new SimpleDateFormat("a", Locale.getDefault());
        // SimpleDateFormat uses the device zone unless told otherwise, so both formatters take the
        // callee's zone from the calendar.
        hourFormat.setTimeZone(calendar.getTimeZone());
        periodFormat.setTimeZone(calendar.getTimeZone());
        tvTime.setText(hourFormat.format(calendar.getTime()));
        tvTimePeriod.setText(periodFormat.format(calendar.getTime()));
    }

    /**
     * One-second tick while the call is up: timer, credit, the clock every 20 s and the server
     * heartbeat every minute. Hangs up once less than 2 s of credit is left.
     */
    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            if (ended) return;
            long elapsed = elapsedSeconds();
            tvCallingStatus.setText(getString(R.string.call_screen_in_call, TimeFormatUtils.formatDuration(elapsed)));
            // elapsed comes from the clock, not a tick count, so the timer stays right when a tick
            // runs late. 0 qualifies, so the clock refreshes on the first tick.
            if (elapsed % 20 == 0) {
                updateClock();
            }
            // elapsed > 0 keeps a heartbeat from being sent on the very first tick.
            if (elapsed > 0 && elapsed % 60 == 0) {
                SipPhoneManager.getInstance().reportCallingHeartBeat();
            }
            // With 10 points at rate 3, the 180 s of credit drops below 2 at 179 s, so the hangup
            // is sent then. The tick keeps running until the DISCONNECTED state reaches endCall.
            if (updateCredits(elapsed) < 2 && !creditExpired) {
                creditExpired = true;
                SipPhoneManager.getInstance().hangupCall();
            }
            handler.postDelayed(this, 1000L);
        }
    };

    /** Runs once: stores the duration and opens the summary (the shortfall when credit ran out). */
    private void endCall() {
        // Set before anything else so a state or tick handled afterwards finds the call already
        // over.
        ended = true;
        handler.removeCallbacks(timerTask);
        long duration = elapsedSeconds();
        SipPhoneManager manager = SipPhoneManager.getInstance();
        // The duration is kept in whole seconds as an int.
        manager.setLastCallDuration((int) duration);
        manager.resetAudio();
        CallRecord record = manager.getCurrentCallRecord();
        if (record != null) {
            record.setDuration(duration);
            DataManager.saveCallRecord(record);
        }
        // Same formula as the balance shown during the call, so the summary matches the last
        // displayed value.
        int restCredits = AppPrefs.getPoints() - charged(duration);
        // Started for a result, so this screen stays behind the summary until onActivityResult
        // finishes it.
        CallDetailNewActivity.startForResult(this, REQUEST_CALL_DETAIL, creditExpired, restCredits, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CALL_DETAIL) {
            finish();
        }
    }

    /** Back is swallowed: the screen is left by hanging up. */
    @Override
    public void onBackPressed() {
    }

    /** With no call left (dialling failed, or it has ended) the screen just closes. */
    @OnClick(R.id.hangup_layout)
    void onHangUpClicked(View view) {
        // With no call (dialling failed, or the call has ended) the screen closes at once.
        // Otherwise the hangup only asks the stack, and the DISCONNECTED state that follows runs
        // endCall.
        if (SipPhoneManager.getInstance().getCurrentCall() == null) {
            finish();
            return;
        }
        SipPhoneManager.getInstance().hangupCall();
    }

    @OnClick(R.id.mute_view)
    void onToggleMute(View view) {
        muted = !muted;
        // The icon's selected state follows the flag, not a read-back from AudioManager.
        audioManager.setMicrophoneMute(muted);
        ivMute.setSelected(muted);
    }

    @OnClick(R.id.speaker_view)
    void onToggleSpeaker(View view) {
        speakerOn = !speakerOn;
        audioManager.setSpeakerphoneOn(speakerOn);
        ivSpeaker.setSelected(speakerOn);
    }

    @OnClick(R.id.fl_show_dial_pad)
    void onShowDialPadBtnClicked(View view) {
        // Showing the pad hides the caller info and the call actions; hiding it reverses exactly
        // these four visibilities.
        inputLayout.setVisibility(View.VISIBLE);
        hideDialPadLayout.setVisibility(View.VISIBLE);
        answerInfoLayout.setVisibility(View.GONE);
        dialActionLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_hide_dial_pad)
    void onHideDialPadBtnClicked(View view) {
        inputLayout.setVisibility(View.GONE);
        hideDialPadLayout.setVisibility(View.GONE);
        answerInfoLayout.setVisibility(View.VISIBLE);
        dialActionLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Stops the tick even if the screen is destroyed before a disconnect arrived.
        // activeCallHandler is cleared so the static field no longer points at this screen's
        // handler.
        handler.removeCallbacks(timerTask);
        activeCallHandler = null;
        unbinder.unbind();
        super.onDestroy();
    }
}
