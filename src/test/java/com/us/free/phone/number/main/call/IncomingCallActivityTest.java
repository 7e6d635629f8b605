/*
 * Drives the incoming-call screen end to end under Robolectric, against a local backend that each
 * test starts and signs up to before ringing. Each test builds the screen from a push-style
 * intent, then answers, declines, mutes or lets the caller cancel. It checks the on-screen timer
 * and credits, the single saved call record and the summary screen started afterwards. Time only
 * moves when the main looper is idled, so every click is followed by an idle before its effects
 * are checked, and the static ended flag is cleared around each test.
 */
package com.us.free.phone.number.main.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import app.account.ServerApi;
import app.prefs.AppPrefs;
import backend.BackendServer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import callbacks.RegisterCallback;
import com.free.base.invite.InviteCenterActivity;
import com.twilio.voice.CallInvite;
import com.us.free.phone.number.R;
import com.us.free.phone.number.model.CallRecord;
import com.us.free.phone.number.model.DataManager;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Inbound calls as the push delivers them: ring, answer or decline, the caller's cancel, the saved
 * record and the summary screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallActivityTest {
    /**
     * Raw E.164 number carried by the invite; the screens are expected to show it formatted as "+1
     * 415-555-0123".
     */
    private static final String CALLER = "+14155550123";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        // The backend's address is handed over through a system property, so it must be set before
        // the register call below reaches the network.
        System.setProperty("server.url", server.start());
        // A one-element array, because the anonymous callback can only write to an effectively
        // final local.
        boolean[] signedUp = new boolean[1];
        ServerApi.getInstance().register(new RegisterCallback() {
            @Override public void onSuccess() {
                signedUp[0] = true;
            }

            // Failure leaves the flag false, so the await below runs out its rounds and setUp
            // fails on the assertTrue.
            @Override public void onFailure() {
            }
        });
        assertTrue(await(() -> signedUp[0]));
        IncomingCallActivity.callEnded = false;
    }

    @After
    public void tearDown() {
        // The ended call's flag would have the next test's tabs fetch the credits again.
        IncomingCallActivity.callEnded = false;
        server.stop();
    }

    /**
     * Polls up to 100 rounds, each running the queued main-looper tasks and then sleeping 50 ms of
     * real time for background work, so it gives up after about 5 seconds and returns the
     * condition's last value.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    private IncomingCallActivity ring() {
        return ringing().get();
    }

    /**
     * The intent mimics the push: the action, a CallInvite from CALLER and notification id 7;
     * setup() takes the activity through create, start and resume before returning the controller.
     */
    private ActivityController<IncomingCallActivity> ringing() {
        Intent push = new Intent(app, IncomingCallActivity.class).setAction("ACTION_INCOMING_CALL")
                .putExtra("INCOMING_CALL_INVITE", new CallInvite(CALLER))
                .putExtra("INCOMING_CALL_NOTIFICATION_ID", 7);
        return Robolectric.buildActivity(IncomingCallActivity.class, push).setup();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless exactly one call record exists, so each test that uses it must end with exactly
     * one saved call.
     */
    private static CallRecord onlyRecord() {
        List<CallRecord> records = DataManager.getCallRecordList();
        assertEquals(1, records.size());
        return records.get(0);
    }

    @Test
    public void answeredCallIsTimedChargedSavedAndSummarised() throws Exception {
        IncomingCallActivity screen = ring();
        assertEquals("+1 415-555-0123", text(screen, R.id.callerText));
        screen.findViewById(R.id.accept_button).performClick();
        // Idling lets the tasks queued by the click run before the hang-up layout is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.hangup_layout).isShown());

        // A full minute at the default 125 credits per started minute.
        // The one-second ticks drift a little, as on a device: run them until the minute is shown.
        for (int i = 0; i < 700 && !text(screen, R.id.call_status).equals("In call 1:00"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("In call 1:00", text(screen, R.id.call_status));
        // 1000 starting credits minus 125 for the one started minute gives 875, and 875 / 125
        // gives the 7 minutes shown below.
        assertEquals("875 credits left", text(screen, R.id.minutes_left));
        assertEquals("7 min left", text(screen, R.id.remaining_time));

        screen.findViewById(R.id.hangup_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertTrue(IncomingCallActivity.callEnded);
        // The call's disconnect gives the audio focus back under the request it was taken with.
        assertNotNull(shadowOf(app.getSystemService(android.media.AudioManager.class)).getLastAbandonedAudioFocusRequest());
        CallRecord record = onlyRecord();
        // The answered call is saved with type 0, the full 60 seconds and the 125-credit rate.
        assertEquals(0, record.getType());
        assertEquals(60, record.getDuration());
        assertEquals(125, record.getRates());

        // The hang-up started the summary screen; its intent is replayed to build that activity
        // and check what it shows.
        Intent end = shadowOf(screen).getNextStartedActivity();
        assertEquals(InboundCallEndActivity.class.getName(), end.getComponent().getClassName());
        InboundCallEndActivity summary = Robolectric.buildActivity(InboundCallEndActivity.class, end).setup().get();
        assertEquals("+1 415-555-0123", text(summary, R.id.call_end_callerid));
        assertEquals("1:00", text(summary, R.id.call_end_duration));
        assertEquals("125", text(summary, R.id.call_end_cost));
        assertEquals("875", text(summary, R.id.call_end_credits));

        // The invite button opens the invite centre; back leaves the summary, exit ad or not.
        summary.findViewById(R.id.call_end_invite).performClick();
        Intent invite = shadowOf(summary).getNextStartedActivity();
        assertEquals(InviteCenterActivity.class.getName(), invite.getComponent().getClassName());
        summary.findViewById(R.id.btn_toolbar_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(summary.isFinishing());
    }

    @Test
    public void declinedCallIsSavedUnansweredAndFree() throws Exception {
        IncomingCallActivity screen = ring();
        // Five seconds of ringing become the declined record's duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        screen.findViewById(R.id.reject_button).performClick();
        assertTrue(screen.isFinishing());
        CallRecord record = onlyRecord();
        // A declined call is saved with type 2 and costs nothing, so the summary receives cost 0
        // and the untouched balance of 1000.
        assertEquals(2, record.getType());
        assertEquals(5, record.getDuration());
        Intent end = shadowOf(screen).getNextStartedActivity();
        assertEquals(0L, end.getLongExtra("INBOUND_CALL_COST", -1));
        assertEquals(1000, end.getIntExtra("INBOUND_CALL_REST_CREDITS", -1));
    }

    @Test
    public void callerCancelEndsOnlyTheRingingScreenAndIsSavedAsMissed() throws Exception {
        // A first screen is answered so that the cancel broadcast can be shown to leave an
        // answered call alone.
        IncomingCallActivity answered = ring();
        answered.findViewById(R.id.accept_button).performClick();
        IncomingCallActivity ringing = ring();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // The cancel comes as a local broadcast with no extras; only the screen still ringing
        // reacts to it.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ACTION_CANCEL_CALL"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ringing.isFinishing());
        assertFalse(answered.isFinishing());
        // Only the ringing call has been saved, with type 2 and its 3 seconds, while the answered
        // one is still in progress.
        CallRecord record = onlyRecord();
        assertEquals(2, record.getType());
        assertEquals(3, record.getDuration());
    }

    @Test
    public void muteEndsWithTheCall() throws Exception {
        ActivityController<IncomingCallActivity> controller = ringing();
        IncomingCallActivity screen = controller.get();
        screen.findViewById(R.id.accept_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.mute_button).performClick();
        screen.findViewById(R.id.hangup_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Muting during the call must not outlive it: once hung up, the device microphone is
        // expected to be unmuted.
        assertFalse(app.getSystemService(AudioManager.class).isMicrophoneMute());
        // The controller drives the remaining lifecycle so that the activity is destroyed before
        // the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void callerCancelWhileTheScreenIsOffIsSavedAsMissed() throws Exception {
        // pause().stop() leaves the screen stopped but alive, so the cancel must still reach it
        // while it is in the background.
        ActivityController<IncomingCallActivity> ringing = ringing().pause().stop();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ACTION_CANCEL_CALL"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ringing.get().isFinishing());
        assertEquals(2, onlyRecord().getType());
        ringing.destroy();
    }
}
