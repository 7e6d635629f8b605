/*
 * Runs the screen for an incoming call invite: it rings, lets the user accept or reject, then
 * shows the running call with mute, speaker, elapsed time and remaining credits. Invites and
 * cancellations arrive as intents with ACTION_INCOMING_CALL or ACTION_CANCEL_CALL, either as the
 * launch or new intent or as local broadcasts, and all of them go through handleIntent. Accepting
 * passes callListener to the invite, and onConnected takes audio focus, records connectedAt and
 * starts a once-a-second timerTask that updates the display and ends the call when credits run
 * out. Every way of ending calls hangUp, which disables the hang-up button on its first run, so
 * later calls return at once. hangUp saves a call record, opens InboundCallEndActivity with the
 * totals and finishes.
 */
package com.us.free.phone.number.main.call;

import utils.CalendarUtils;
import utils.CountryFlags;
import utils.PhoneValidator;
import utils.TimeFormatUtils;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.prefs.AppPrefs;
import com.free.base.bean.DialPlan;
import com.free.base.helper.util.TimeUtils;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.twilio.voice.Call;
import com.twilio.voice.CallException;
import com.twilio.voice.CallInvite;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.MainActivity;
import com.us.free.phone.number.model.CallRecord;
import com.us.free.phone.number.model.DataManager;
import logging.Logger;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import ads.AdManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class IncomingCallActivity extends AppCompatActivity {
    private ImageView acceptButton;
    private TextView amPmText;
    private TextView callerText;
    private ImageView countryFlag;
    private TextView countryNameText;
    private ImageView rejectButton;
    /**
     * The default ringtone can be null when the device has none, hence the null checks before each
     * use.
     */
    Ringtone ringtone;
    private TextView timeText;
    private TextView statusText;
    private TextView minutesLeftText;
    private TextView remainingTimeText;
    /**
     * Credits charged per started minute; 125 unless AppPrefs holds a positive inbound rate.
     */
    private int ratePerMinute = 125;
    private Handler handler;
    private CallInvite callInvite;
    private CallReceiver callReceiver;
    /**
     * Set in onDestroy; both repeating runnables check it and stop posting themselves.
     */
    private boolean destroyed;
    /**
     * Taken from the invite intent (0 when the extra is missing) and cancelled on accept and on
     * reject.
     */
    private int notificationId;
    private NotificationManager notificationManager;
    private RelativeLayout inCallControls;
    private LinearLayout inCallPanel;
    private RelativeLayout hangUpLayout;
    /**
     * Set by onConnected; the hang-up button and the credit check null it after disconnecting.
     */
    private Call activeCall;
    private ImageView speakerButton;
    private ImageView muteButton;
    /**
     * Speaker and mute both start off and are toggled by their buttons.
     */
    private boolean speakerOn;
    private boolean muted;
    /**
     * MODE_INVALID until setCallAudio(true) stores the mode that was in use.
     */
    private int previousAudioMode = AudioManager.MODE_INVALID;
    /**
     * Latches the out-of-credit hang-up so updateCallTimer triggers it only once.
     */
    private boolean creditExpired;
    /**
     * -1 until updateCallTimer first runs; hangUp reports it as the credits left after a connected
     * call.
     */
    private int remainingCredits = -1;
    private boolean receiverRegistered = false;
    /**
     * -1 means the call never connected; hangUp uses this to choose an answered or a missed
     * record.
     */
    private long connectedAt = -1;
    /**
     * Time the invite arrived, reset by onRinging; hangUp measures an unanswered call from it.
     */
    private long ringStartTime = -1;
    private String callerNumber;
    private int remainingMinutes;
    private AudioManager audioManager;
    private final AudioFocusChange focusListener = new AudioFocusChange();
    private AudioFocusRequest focusRequest;
    /**
     * Set by hangUp; being static, it outlives this activity instance.
     */
    public static boolean callEnded;

    /**
     * Handles the two call actions delivered through LocalBroadcastManager.
     */
    private class CallReceiver extends BroadcastReceiver {
        CallReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions go to handleIntent, the same path the launch and new intents take.
            if (action.equals("ACTION_INCOMING_CALL") || action.equals("ACTION_CANCEL_CALL")) {
                IncomingCallActivity.this.handleIntent(intent);
            }
        }
    }

    /**
     * Back does nothing; the screen closes only through hangUp, which calls finish.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_inbound);
        // Show over the lock screen, turn the screen on and keep it on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.acceptButton = findViewById(R.id.accept_button);
        this.rejectButton = findViewById(R.id.reject_button);
        this.callerText = findViewById(R.id.callerText);
        this.inCallControls = findViewById(R.id.in_call_controls);
        this.inCallPanel = findViewById(R.id.in_call_panel);
        this.hangUpLayout = findViewById(R.id.hangup_layout);
        this.minutesLeftText = findViewById(R.id.minutes_left);
        this.remainingTimeText = findViewById(R.id.remaining_time);
        this.statusText = findViewById(R.id.call_status);
        this.timeText = findViewById(R.id.clock_time);
        this.amPmText = findViewById(R.id.clock_ampm);
        this.muteButton = findViewById(R.id.mute_button);
        this.speakerButton = findViewById(R.id.speaker_button);
        this.countryFlag = findViewById(R.id.country_flag);
        this.countryNameText = findViewById(R.id.country);
        // The in-call views stay hidden until the accept button shows them.
        this.hangUpLayout.setVisibility(View.GONE);
        this.inCallControls.setVisibility(View.GONE);
        this.inCallPanel.setVisibility(View.GONE);
        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        this.callReceiver = new CallReceiver();
        // Registered here as well as in onResume, so a cancel that arrives before the first
        // onResume is still seen. The receiverRegistered flag prevents a double registration.
        // It stays registered until onDestroy, so a cancel while the screen is off is seen too.
        registerCallReceiver();
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        this.ringtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The speaker is on while ringing; accept switches it to speakerOn, which starts false.
        this.audioManager.setSpeakerphoneOn(true);
        // Volume keys adjust the voice-call stream.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        // timeoutTask only reposts itself every 60 s until the activity is destroyed.
        this.handler = new Handler();
        this.handler.removeCallbacks(this.timeoutTask);
        this.handler.postDelayed(this.timeoutTask, 60000L);
        // A stored rate of 0 or less keeps the default 125.
        if (AppPrefs.getInboundCallRate() > 0) {
            this.ratePerMinute = AppPrefs.getInboundCallRate();
        }
        // handleIntent must run before callInvite is read below, since it stores the invite,
        // starts the ringtone and records ringStartTime.
        handleIntent(getIntent());
        MainActivity.retrieveAccessToken(null);
        // When the launch intent carries no invite, the caller, flag and country stay blank and
        // callerNumber stays null.
        if (this.callInvite != null) {
            this.callerNumber = this.callInvite.getFrom();
            this.callerText.setText(PhoneNumberHelper.formatNumber(this.callerNumber, null, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));
            DialPlan plan = PhoneValidator.getDialPlan(PhoneValidator.getCountryIso(this.callerNumber));
            // With no dial plan for the caller's country, the name and flag are left unset.
            if (plan != null) {
                this.countryNameText.setText(plan.getCountryName());
                this.countryFlag.setImageBitmap(CountryFlags.getFlagBitmap(plan.getCountryCode()));
            }
        }
        // Both ads are loaded now: hangUp tests voip_close for readiness, and the end screen may
        // show voip_startpage.
        AdManager.getInstance().loadAd("voip_close");
        AdManager.getInstance().loadAd("voip_startpage");
        this.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IncomingCallActivity.this.ringtone != null) {
                    IncomingCallActivity.this.ringtone.stop();
                }
                IncomingCallActivity.this.acceptCall();
                IncomingCallActivity.this.inCallPanel.setVisibility(View.VISIBLE);
                IncomingCallActivity.this.inCallControls.setVisibility(View.VISIBLE);
                IncomingCallActivity.this.hangUpLayout.setVisibility(View.VISIBLE);
                IncomingCallActivity.this.acceptButton.setVisibility(View.GONE);
                IncomingCallActivity.this.rejectButton.setVisibility(View.GONE);
                // callState 1 marks an accepted call; onDisconnected hangs up only in that state,
                // and a cancel hangs up only while it is 0.
                IncomingCallActivity.this.callState = 1;
                IncomingCallActivity.this.audioManager.setSpeakerphoneOn(IncomingCallActivity.this.speakerOn);
            }
        });
        this.rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IncomingCallActivity.this.ringtone != null) {
                    IncomingCallActivity.this.ringtone.stop();
                }
                if (IncomingCallActivity.this.callInvite != null) {
                    // Rejecting leaves connectedAt at -1, so hangUp records an unanswered call
                    // with no cost.
                    IncomingCallActivity.this.callInvite.reject(IncomingCallActivity.this);
                    IncomingCallActivity.this.notificationManager.cancel(IncomingCallActivity.this.notificationId);
                }
                IncomingCallActivity.this.hangUp();
            }
        });
        this.hangUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IncomingCallActivity.this.activeCall != null) {
                    // Disconnecting and clearing activeCall before hangUp; if onDisconnected
                    // follows with callState 1, its hangUp returns at once because this one has
                    // disabled the button.
                    IncomingCallActivity.this.activeCall.disconnect();
                    IncomingCallActivity.this.activeCall = null;
                }
                IncomingCallActivity.this.hangUp();
            }
        });
        this.muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mute is applied device-wide through AudioManager and, when connected, on the
                // call itself; hangUp clears the device-wide mute.
                IncomingCallActivity.this.muted = !IncomingCallActivity.this.muted;
                IncomingCallActivity.this.audioManager.setMicrophoneMute(IncomingCallActivity.this.muted);
                IncomingCallActivity.this.muteButton.setSelected(IncomingCallActivity.this.muted);
                if (IncomingCallActivity.this.activeCall != null) {
                    IncomingCallActivity.this.activeCall.mute(IncomingCallActivity.this.muted);
                }
            }
        });
        this.speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IncomingCallActivity.this.speakerOn = !IncomingCallActivity.this.speakerOn;
                IncomingCallActivity.this.audioManager.setSpeakerphoneOn(IncomingCallActivity.this.speakerOn);
                IncomingCallActivity.this.speakerButton.setSelected(IncomingCallActivity.this.speakerOn);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d("CallActivity onDestroy");
        // The flag is set only once; the runnables read it to stop rescheduling.
        if (!this.destroyed) {
            this.destroyed = true;
            if (this.handler != null && this.timeoutTask != null) {
                this.handler.removeCallbacks(this.timeoutTask);
            }
        }
        // Unregistering here matches the registration kept since onCreate; the flag makes a repeat
        // harmless.
        unregisterCallReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new invite or cancel sent to the running instance takes the same path as the launch
        // intent.
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A no-op while the receiver is still registered from onCreate.
        registerCallReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ringing stops once the screen is no longer visible.
        if (this.ringtone != null && this.ringtone.isPlaying()) {
            this.ringtone.stop();
        }
    }

    private void acceptCall() {
        // callListener receives the connect and disconnect events that drive the timer, the audio
        // mode and the final hang-up.
        this.callInvite.accept(this, this.callListener);
        notificationManager.cancel(this.notificationId);
    }

    public void hangUp() {
        Logger.d("hangUpWithCallDetail...");
        // The button's enabled state is the run-once guard: reject, hang-up, cancel, credit
        // run-out and remote disconnect all end here, and only the first gets past.
        if (!this.hangUpLayout.isEnabled()) return;
        this.hangUpLayout.setEnabled(false);
        Intent intent;
        CallRecord callRecord = DataManager.createCallRecord(this.callerNumber, this.callerNumber);
        long duration = 0;
        long cost = 0;
        // For a call that never connected, the end screen shows the points stored in AppPrefs.
        int restCredits = AppPrefs.getPoints();
        boolean closeAdReady = AdManager.getInstance().isAdReady("voip_close");
        // Type 0 is recorded for a connected call, charged per started minute; type 2 for an
        // unanswered one, timed from ringing and not charged.
        if (this.connectedAt != -1) {
            callRecord.setType(0);
            duration = TimeUtils.getTimeSpan(SystemClock.elapsedRealtime(), this.connectedAt, 1000);
            // Every started minute is charged
            long packages = (duration / 60) + (duration % 60 > 0 ? 1 : 0);
            // For example, 125 s gives 2 + 1 = 3 minutes, so 375 credits at the default rate.
            cost = packages * this.ratePerMinute;
            // The credits left are the last value updateCallTimer computed, not a fresh read of
            // AppPrefs.
            restCredits = this.remainingCredits;
        } else {
            duration = TimeUtils.getTimeSpan(SystemClock.elapsedRealtime(), this.ringStartTime, 1000);
            callRecord.setType(2);
        }

        callRecord.setDuration(duration);
        callRecord.setRates(this.ratePerMinute);
        callRecord.setCountryIso(PhoneValidator.getCountryIso(this.callerNumber));
        DataManager.saveCallRecord(callRecord);

        intent = new Intent(getApplicationContext(), InboundCallEndActivity.class);
        intent.putExtra("INBOUND_CALL_CALLERID", this.callerNumber);
        intent.putExtra("INBOUND_CALL_DURATION", duration);
        intent.putExtra("INBOUND_CALL_COST", cost);
        intent.putExtra("INBOUND_CALL_REST_CREDITS", restCredits);
        // The end screen shows its own exit ad only when the close ad isn't ready, so only one of
        // the two ads is started from this hand-off.
        intent.putExtra("key_show_exit_ad",!closeAdReady);
        // Request code 1 is the code onActivityResult matches.
        startActivityForResult(intent, 1);
        callEnded = true;
        if (closeAdReady) {
            AdManager.getInstance().showAd(this, "voip_close", null);
        }
        if (this.ringtone != null && this.ringtone.isPlaying()) {
            this.ringtone.stop();
        }
        // Speaker and microphone mute are device-wide: the call's settings end with it.
        this.audioManager.setSpeakerphoneOn(false);
        this.audioManager.setMicrophoneMute(false);
        // finish is the only exit from this screen, since back is disabled.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Stops a ringtone still playing when the end screen comes back cancelled under request
        // code 1.
        if (requestCode == 1 && resultCode == RESULT_CANCELED && this.ringtone != null && this.ringtone.isPlaying()) {
            this.ringtone.stop();
        }
    }

    private void registerCallReceiver() {
        // The flag keeps onCreate and onResume from registering the same receiver twice.
        if (!this.receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_INCOMING_CALL");
            intentFilter.addAction("ACTION_CANCEL_CALL");
            LocalBroadcastManager.getInstance(this).registerReceiver(this.callReceiver, intentFilter);
            this.receiverRegistered = true;
        }
    }

    private void unregisterCallReceiver() {
        if (this.receiverRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.callReceiver);
            this.receiverRegistered = false;
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("ACTION_INCOMING_CALL")) {
                // A new invite replaces any earlier one; the ringtone, ring start time and
                // notification id change only when the extra is present.
                this.callInvite = intent.getParcelableExtra("INCOMING_CALL_INVITE");
                if (this.callInvite != null) {
                    if (this.ringtone != null) {
                        this.ringtone.play();
                    }
                    this.ringStartTime = SystemClock.elapsedRealtime();
                    this.notificationId = intent.getIntExtra("INCOMING_CALL_NOTIFICATION_ID", 0);
                }
            } else if (intent.getAction().equals("ACTION_CANCEL_CALL")) {
                if (this.ringtone != null) {
                    this.ringtone.stop();
                }
                // A cancel ends the screen only before accept; after accept, the call's own
                // disconnect ends it.
                if (this.callState == 0) {
                    hangUp();
                }
            }
        }
    }

    private void updateCallTimer() {
        Logger.d("更新通话时间和剩余时间...");
        if (this.connectedAt == 0) return;
        // elapsed is treated as seconds since connect, which the per-minute arithmetic below
        // relies on.
        long elapsed = TimeUtils.getTimeSpan(SystemClock.elapsedRealtime(), this.connectedAt, 1000);
        this.statusText.setText(getString(R.string.callscreen_in_call_template, new Object[]{TimeFormatUtils.formatDuration(elapsed)}));
        // With one tick a second, this refreshes the clock at seconds 0, 20, 40 and so on.
        if (elapsed % 20 == 0) {
            Logger.d("20秒更新一次对方时间");
            updateClock();
        }
        int rates = this.ratePerMinute;
        // Points are re-read on each tick, so a balance change during the call is picked up.
        int points = AppPrefs.getPoints();
        // Every started minute of the elapsed whole seconds is charged, as hangUp charges it. For
        // example, 90 s gives (1 + 1) * 125 = 250.
        long cost = ((elapsed / 60) + (elapsed % 60 > 0 ? 1 : 0)) * rates;
        // Seconds left before the whole minutes the points buy are used up; for example, 300
        // points at 125 buy 2 minutes, so 120 - elapsed.
        long timeLeft = ((points / rates) * 60) - elapsed;
        this.remainingCredits = (int) (points - cost);
        this.minutesLeftText.setText(getString(R.string.credits, new Object[]{Integer.valueOf(this.remainingCredits)}));
        // Continuing the 300-point example at 90 s: 300 - 250 = 50 credits and floor(50 / 125) = 0
        // minutes, so the seconds text shows 120 - 90 = 30.
        this.remainingMinutes = (int) Math.floor((this.remainingCredits * 1.0d) / rates);
        if (this.remainingMinutes <= 0) {
            this.remainingTimeText.setText(getString(R.string.remaining_seconds, new Object[]{Long.valueOf(timeLeft)}));
        } else {
            this.remainingTimeText.setText(getString(R.string.remaining_minutes, new Object[]{Integer.valueOf(this.remainingMinutes)}));
        }
        // In that example, at 119 s timeLeft is 1, so the call is disconnected and hangUp runs,
        // only once because of creditExpired.
        if (timeLeft < 2 && !this.creditExpired) {
            this.creditExpired = true;
            if (this.activeCall != null) {
                this.activeCall.disconnect();
                this.activeCall = null;
            }
            hangUp();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void updateClock() {
        // The clock shows the time in the zone that SipPhoneManager.getCurrentTimeZone() returns.
        Calendar calendar = CalendarUtils.getCalendar(SipPhoneManager.getInstance().getCurrentTimeZone());
        // hh is the 12-hour field, paired with the "a" AM/PM marker in amPmText; both use the
        // default locale.
        SimpleDateFormat hourFormat = new SimpleDateFormat("hh:mm");
        this.timeText.setText(hourFormat.format(calendar.getTime()));
        SimpleDateFormat amPmFormat = new SimpleDateFormat("a");
        this.amPmText.setText(amPmFormat.format(calendar.getTime()));
    }

    /**
     * true saves the current mode, requests transient focus for speech (voice-communication usage)
     * and switches to MODE_IN_COMMUNICATION. false restores the saved mode.
     */
    private void setCallAudio(boolean enable) {
        if (this.audioManager != null) {
            if (enable) {
                this.previousAudioMode = this.audioManager.getMode();
                // API 26 and later take focus through an AudioFocusRequest; older versions use the
                // stream-based request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(this.focusListener).build();
                    this.audioManager.requestAudioFocus(this.focusRequest);
                } else {
                    this.audioManager.requestAudioFocus(this.focusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
                // The mode switches only after focus is requested, and the previous mode was saved
                // before either step.
                this.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } else {
                this.audioManager.setMode(this.previousAudioMode);
                // Focus is given back under the request or listener it was taken with.
                if (this.focusRequest != null) {
                    this.audioManager.abandonAudioFocusRequest(this.focusRequest);
                } else {
                    this.audioManager.abandonAudioFocus(this.focusListener);
                }
            }
        }
    }

    /**
     * Focus changes are ignored; the listener exists only to be passed to the request and abandon
     * calls.
     */
    class AudioFocusChange implements AudioManager.OnAudioFocusChangeListener {
        AudioFocusChange() {
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    }

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!IncomingCallActivity.this.destroyed) {
                IncomingCallActivity.this.handler.postDelayed(this, 60000L);
            }
        }
    };
    /**
     * Started by onConnected, it ticks once a second until destroyed, and each tick runs
     * updateCallTimer.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            if (!IncomingCallActivity.this.destroyed) {
                IncomingCallActivity.this.updateCallTimer();
                IncomingCallActivity.this.handler.postDelayed(this, 1000L);
            }
        }
    };
    /**
     * 0 before accept or after a handled disconnect, 1 from accept until onDisconnected.
     */
    private int callState = 0;
    /**
     * Created in a field initializer, so the listener exists before onCreate runs.
     */
    Call.Listener callListener = createCallListener();

    private Call.Listener createCallListener() {
        return new Call.Listener() {
            @Override
            public void onRinging(Call call) {
                Log.d("IncomingCallActivity", "Ringing");
                // Resets the ring start, so an unanswered call is timed from this event.
                IncomingCallActivity.this.ringStartTime = SystemClock.elapsedRealtime();
            }

            @Override
            public void onConnected(Call call) {
                // Audio focus and communication mode are taken before the timer starts.
                IncomingCallActivity.this.setCallAudio(true);
                Log.d("IncomingCallActivity", "Connected");
                IncomingCallActivity.this.activeCall = call;
                IncomingCallActivity.this.connectedAt = SystemClock.elapsedRealtime();
                // post runs the first tick right away; timerTask then reposts itself every second.
                IncomingCallActivity.this.handler.post(IncomingCallActivity.this.timerTask);
                IncomingCallActivity.this.statusText.setText("In Call");
            }

            @Override
            public void onConnectFailure(Call call, CallException error) {
                // A failed connect releases the audio but doesn't call hangUp; the user's hang-up
                // ends the screen.
                IncomingCallActivity.this.setCallAudio(false);
                Log.d("IncomingCallActivity", "Connect failure");
                String message = String.format("Call Error: %d, %s", Integer.valueOf(error.getErrorCode()), error.getMessage());
                Log.e("IncomingCallActivity", message);
            }

            @Override
            public void onDisconnected(Call call, CallException error) {
                IncomingCallActivity.this.setCallAudio(false);
                Log.d("IncomingCallActivity", "Disconnected");
                if (error != null) {
                    String message = String.format("Call Error: %d, %s", Integer.valueOf(error.getErrorCode()), error.getMessage());
                    Log.e("IncomingCallActivity", message);
                }
                // Only an accepted call hangs up here; callState is reset first, so a repeated
                // disconnect doesn't reach hangUp again.
                if (IncomingCallActivity.this.callState == 1) {
                    IncomingCallActivity.this.callState = 0;
                    IncomingCallActivity.this.hangUp();
                }
            }
        };
    }
}
