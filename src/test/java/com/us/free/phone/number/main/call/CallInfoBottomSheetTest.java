/*
 * Places a call from the call sheet against a local test backend and follows it through line
 * lease, registration, dialling, hang-up, the server's charge and the saved call record; a second
 * test checks that a refused or unreachable lease ends in a login failure toast. Each test first
 * signs up a fresh account, which starts with 1000 points. Asynchronous steps are awaited by
 * idling the main looper between short sleeps.
 */
package com.us.free.phone.number.main.call;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.pjsip.pjsua2.pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.account.ServerApi;
import app.prefs.AppPrefs;
import backend.BackendServer;
import callbacks.RegisterCallback;
import com.us.free.phone.number.R;
import com.us.free.phone.number.model.CallRecord;
import com.us.free.phone.number.model.DataManager;
import common.FeatureFlags;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.app.MyCall;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * An outgoing call from the call sheet, through SIP registration and dialling, to its charge and
 * record. The call package is instrumented so that Robolectric makes SipPhoneManager's
 * System.loadLibrary("pjsua2") a no-op: the SIP stand-in is plain Java.
 */
@RunWith(RobolectricTestRunner.class)
public class CallInfoBottomSheetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        System.setProperty("server.url", server.start());
        // Granted up front so the call flow isn't stopped by a permission request.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 100 rounds of idling and a 50 ms sleep, about five seconds; returns the final check
     * for the caller to assert.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /**
     * Registers a new account and waits for the success callback; onFailure does nothing, so a
     * failed signup shows up as the wait running out.
     */
    private static void signUp() throws InterruptedException {
        boolean[] signedUp = new boolean[1];
        ServerApi.getInstance().register(new RegisterCallback() {
            @Override public void onSuccess() {
                signedUp[0] = true;
            }

            @Override public void onFailure() {
            }
        });
        assertTrue(await(() -> signedUp[0]));
    }

    @Test
    public void callPlacedFromSheetIsDialledOverSipChargedAndRecorded() throws Exception {
        signUp();
        assertEquals(1000, AppPrefs.getPoints());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CallInfoBottomSheet sheet = CallInfoBottomSheet.newInstance("+14155550123", "US", null);
        sheet.show(host.getSupportFragmentManager(), CallInfoBottomSheet.TAG);
        // The price arrives from the backend after the sheet shows, and the call button is used
        // only once it is visible.
        assertTrue(await(() -> sheet.priceBean != null && sheet.btnCall.isShown()));
        assertEquals(100, sheet.priceBean.getPoints());

        // Leases a SIP line, registers, dials; the stand-in's far end answers.
        sheet.btnCall.performClick();
        // Polls until the far end has confirmed the call.
        assertTrue(await(() -> SipPhoneManager.currentCall != null && stateOf(SipPhoneManager.currentCall) == PJSIP_INV_STATE_CONFIRMED));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        // The record is saved when dialling starts, before the call ends.
        assertEquals("+14155550123", DataManager.getCallRecordList().get(0).getPhoneNumber());

        // 30 s on the screen's clock, over a second on the server's, then hang up.
        CallActivity callScreen = Robolectric.buildActivity(CallActivity.class, started).setup().get();
        // Looper time drives the screen's 30 s, while the real sleep lets over a second pass on
        // the server's clock, which the looper doesn't move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(1100);
        callScreen.findViewById(R.id.hangup_layout).performClick();
        // The call costs the sheet's 100 points: 1000 - 100 = 900, seen in local prefs and, on the
        // next line, on the server's account; the call screen must also have started the summary.
        assertTrue(await(() -> AppPrefs.getPoints() == 900 && shadowOf(callScreen).peekNextStartedActivity() != null));
        assertEquals(900, server.accountOf(FeatureFlags.getUuid()).getIntValue("points"));
        assertEquals(CallDetailNewActivity.class.getName(),
                shadowOf(callScreen).getNextStartedActivity().getComponent().getClassName());
        List<CallRecord> records = DataManager.getCallRecordList();
        assertEquals(1, records.size());
        // The record keeps the screen's 30 s, not the real time that passed, and the sheet's
        // price.
        assertEquals(30, records.get(0).getDuration());
        assertEquals(100, records.get(0).getRates());
    }

    @Test
    public void lineRefusedByTheServerFailsTheLogin() throws Exception {
        signUp();
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        CallInfoBottomSheet sheet = CallInfoBottomSheet.newInstance("+14155550123", "US", null);
        sheet.show(host.get().getSupportFragmentManager(), CallInfoBottomSheet.TAG);
        assertTrue(await(() -> sheet.priceBean != null && sheet.btnCall.isShown()));
        // Spent elsewhere since the balance was shown: the server leases no line.
        server.setPoints(FeatureFlags.getUuid(), 0);
        // The balance was dropped only on the server, after the sheet showed its price, so the
        // refusal comes at lease time.
        sheet.btnCall.performClick();
        assertTrue(await(() -> app.getString(R.string.sip_login_fail).equals(ShadowToast.getTextOfLatestToast())));
        // A refused lease leaves no registration pending.
        assertFalse(SipPhoneManager.getInstance().isRegistering());

        // Nor does a server that can't be reached.
        ShadowToast.reset();
        // The toast was cleared just before so the earlier one can't satisfy the next wait;
        // stopping the server makes the lease request fail to connect.
        server.stop();
        sheet.btnCall.performClick();
        assertTrue(await(() -> app.getString(R.string.sip_login_fail).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(SipPhoneManager.getInstance().isRegistering());
        // Destroys the host so the sheet isn't left open.
        host.pause().stop().destroy();
    }

    private static pjsip_inv_state stateOf(MyCall call) {
        try {
            // getInfo can throw while the call is being set up or torn down; null fails the
            // comparison and lets await try again.
            return call.getInfo().getState();
        } catch (Exception e) {
            return null;
        }
    }
}
