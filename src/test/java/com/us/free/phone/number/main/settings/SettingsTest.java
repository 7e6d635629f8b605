/*
 * Drives the settings screens end to end under Robolectric against a local BackendServer whose
 * base URL is published through the server.url system property before each test. A flow across
 * several screens is chained by taking the Intent each screen started and building the next
 * activity from it. Results are then handed back by hand with receiveResult, innermost screen
 * first, as the back stack would return them. Anything that waits on the backend is polled with
 * await, and assertions read both the local AppPrefs and the server's copy of the account so the
 * two sides are checked against each other.
 */
package com.us.free.phone.number.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import app.account.ServerApi;
import app.prefs.AppPrefs;
import backend.BackendServer;
import callbacks.RegisterCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.PhoneAuthProvider;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.MainActivity;
import common.FeatureFlags;
import helper.ActionNames;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: phone verification for caller ID, the switches, and moving an account here. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Full form the first test expects GetPhoneActivity to build from the "+1" country code and
     * the national digits typed separately; later asserted as the phoneNumber extra, the stored
     * verified number and the server's phone field.
     */
    private static final String NUMBER = "+12025550143";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        // The property must be set before any ServerApi call, so a new server, and a new URL, is
        // in place for every test.
        System.setProperty("server.url", server.start());
        // Resetting gives every test a fresh device identity; the transfer test relies on a reset
        // producing a different uuid, and so a different sip number, from the one set before it.
        FeatureFlags.reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls at most 100 times, and each miss advances the main looper by 100 ms of virtual time
     * and sleeps 20 ms of real time. A condition therefore gets about 10 simulated seconds and at
     * least 2 real ones. It returns false rather than throwing, so callers wrap it in assertTrue.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (done.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs a backend call and waits until it succeeds. */
    private static void call(Consumer<RegisterCallback> request) throws InterruptedException {
        // One-element array so the anonymous callback can set a flag that the lambda passed to
        // await reads.
        boolean[] done = new boolean[1];
        request.accept(new RegisterCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            // A failure leaves the flag false, so await runs out its tries and the assertTrue
            // below fails the test.
            @Override
            public void onFailure() {
            }
        });
        assertTrue(await(() -> done[0]));
    }

    /** Signs this device up with the backend, as the splash does. */
    private static String signUp() throws InterruptedException {
        // register is passed as a Consumer of the callback; the sip number it stores is read back
        // only after onSuccess has fired.
        call(ServerApi.getInstance()::register);
        return AppPrefs.getSipNumber();
    }

    /**
     * Advances only the main looper's virtual clock with no real sleep, so it suits steps that
     * wait on posted or delayed main-thread work, not on network replies.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void verifyingWithTheSentCodeStoresTheNumberTellsTheBackendAndCreditsOnce() throws Exception {
        String sip = signUp();
        // Snapshot of the balance so the credit can be checked as a delta of exactly 1000 whatever
        // sign-up granted.
        int points = server.accountOf(FeatureFlags.getUuid()).getIntValue("points");
        SetPhoneActivity setPhone = Robolectric.buildActivity(SetPhoneActivity.class).setup().get();
        setPhone.findViewById(R.id.verify_button).performClick();
        idle(300);
        Intent toGet = shadowOf(setPhone).getNextStartedActivity();
        GetPhoneActivity getPhone = Robolectric.buildActivity(GetPhoneActivity.class, toGet).setup().get();
        type(getPhone, R.id.number_code, "+1");
        type(getPhone, R.id.number, "2025550143");
        getPhone.findViewById(R.id.next).performClick();
        idle(300);
        Intent toVerify = shadowOf(getPhone).getNextStartedActivity();
        assertEquals(NUMBER, toVerify.getStringExtra("phoneNumber"));
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class, toVerify).setup().get();
        idle(300);
        // Reads back the code the PhoneAuthProvider recorded as sent to NUMBER, so the test types
        // exactly the code the screen expects.
        type(verify, R.id.et_code, PhoneAuthProvider.lastCodeSentTo(NUMBER));
        verify.findViewById(R.id.btn_verify).performClick();
        idle(100);
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // Results are not passed between separately built activities here, so the verify result
        // goes to GetPhone first and GetPhone's result to SetPhone next, in back-stack order.
        shadowOf(getPhone).receiveResult(toVerify, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(getPhone).getResultCode());
        shadowOf(setPhone).receiveResult(toGet, Activity.RESULT_OK, shadowOf(getPhone).getResultIntent());
        // Awaited rather than idled, since SetPhone finishes only after its backend call returns.
        assertTrue(await(setPhone::isFinishing));

        assertEquals(NUMBER, AppPrefs.getVerifiedPhoneNumber());
        assertEquals(NUMBER, server.accountOf(FeatureFlags.getUuid()).getString("phone"));
        assertEquals(points + 1000, server.accountOf(FeatureFlags.getUuid()).getIntValue("points"));
        // The tabs that opened it get 9000 back; the main screen is opened with the verify credits.
        assertEquals(9000, shadowOf(setPhone).getResultCode());
        Intent main = shadowOf(setPhone).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(ActionNames.build(".ADD_VERIFY_CREDITS_ACTION"), main.getAction());

        // Setting the number again (the caller-ID switch) credits nothing more.
        call(callback -> ServerApi.getInstance().setPhone(sip, NUMBER, callback));
        // Same number sent a second time: the balance must stay at points + 1000, so the verify
        // credit is paid once per number.
        assertEquals(points + 1000, server.accountOf(FeatureFlags.getUuid()).getIntValue("points"));
    }

    @Test
    public void drawerOpensSettingsAndTheVerifyResultShowsTheCreditsOnTheCreditsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Intent setPhone = new Intent(main, SetPhoneActivity.class);
        // Registers the request with code 9000, then immediately delivers 9000 as the result code,
        // the value SetPhone was shown to return in the first test, without running verification.
        main.startActivityForResult(setPhone, 9000);
        shadowOf(main).receiveResult(setPhone, 9000, null);
        idle(100);
        // After the result, main must switch the pager to item 2 and show the points dialog
        // reading "+1000".
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());
        Dialog points = ShadowDialog.getLatestDialog();
        assertTrue(points.isShowing());
        assertEquals("+1000", ((TextView) points.findViewById(R.id.tv_get_points_value)).getText().toString());
    }

    @Test
    public void aWrongCodeIsRefusedAndOnlyTheSentOneSignsIn() throws Exception {
        Intent intent = new Intent(app, VerifyPhoneActivity.class).putExtra("phoneNumber", NUMBER);
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class, intent).setup().get();
        idle(300);
        String sent = PhoneAuthProvider.lastCodeSentTo(NUMBER);
        // Swaps only the first digit, to '0' if it was '9' and to '9' otherwise, so the guess
        // always differs from the sent code while keeping its length; "123456" would become
        // "923456".
        String wrong = (sent.charAt(0) == '9' ? "0" : "9") + sent.substring(1);
        type(verify, R.id.et_code, wrong);
        verify.findViewById(R.id.btn_verify).performClick();
        idle(100);
        assertFalse(verify.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("invalid"));

        // The same screen must still accept the right code after a refusal, so one wrong attempt
        // does not lock it.
        type(verify, R.id.et_code, sent);
        verify.findViewById(R.id.btn_verify).performClick();
        idle(100);
        assertTrue(verify.isFinishing());
    }

    @Test
    public void anEmptyNumberIsRefused() {
        GetPhoneActivity getPhone = Robolectric.buildActivity(GetPhoneActivity.class).setup().get();
        type(getPhone, R.id.number, "");
        getPhone.findViewById(R.id.next).performClick();
        idle(300);
        // No next screen is started and the field carries an error instead.
        assertNull(shadowOf(getPhone).getNextStartedActivity());
        assertNotNull(((EditText) getPhone.findViewById(R.id.number)).getError());
    }

    @Test
    public void callerIdSwitchSendsTheNumberAndClearsIt() throws Exception {
        signUp();
        // Stored directly to skip verification; the switch must still start unchecked until the
        // user turns it on.
        AppPrefs.setVerifiedPhoneNumber(NUMBER);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat callerId = settings.findViewById(R.id.switch_caller_id);
        assertFalse(callerId.isChecked());

        callerId.performClick();
        // Both the server field and the switch are awaited, since the switch may only change once
        // the backend reply arrives.
        assertTrue(await(() -> NUMBER.equals(server.accountOf(FeatureFlags.getUuid()).getString("phone"))));
        assertTrue(await(callerId::isChecked));

        callerId.performClick();
        // Turning it off must leave an empty string, not null, in the server's phone field, since
        // isEmpty is called on it.
        assertTrue(await(() -> server.accountOf(FeatureFlags.getUuid()).getString("phone").isEmpty()));
        assertTrue(await(() -> !callerId.isChecked()));
    }

    @Test
    public void creditsNotificationSwitchStopsTheServiceAndIsKept() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat spin = settings.findViewById(R.id.switch_spin_wheel_notification);
        assertTrue(spin.isChecked());
        spin.performClick();
        // Turning the switch off starts a service with the stop action; the started-service queue
        // is read on the application.
        assertEquals("stop_foreground_service_action", shadowOf(app).getNextStartedService().getAction());

        // A newly built activity must read the off state back, showing the choice is stored rather
        // than held in the old screen.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((SwitchCompat) settings.findViewById(R.id.switch_spin_wheel_notification)).isChecked());
    }

    /**
     * Fills the sip and target id fields, calls the click handler directly with a null view, then
     * confirms the alert dialog it opens; the backend reply is awaited by the caller.
     */
    private static void transfer(TransferAccountActivity activity, String sip, String id) {
        type(activity, R.id.et_user_account, sip);
        type(activity, R.id.et_target_account, id);
        activity.onTransferClicked(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void transferToAnExistingAccountSwitchesTheSipNumberAndAnUnknownOneIsRefused() throws Exception {
        // First sign-up runs as the old device, with its uuid set to this id, so the server holds
        // an account under it.
        FeatureFlags.setAccount("id-of-old-device", true);
        String oldSip = signUp();
        FeatureFlags.reset();
        String ownId = FeatureFlags.getUuid();
        assertFalse(oldSip.equals(signUp()));
        TransferAccountActivity activity = Robolectric.buildActivity(TransferAccountActivity.class).setup().get();

        // An unknown id must be refused with a toast while the device keeps its own uuid.
        transfer(activity, oldSip, "no-such-id");
        assertTrue(await(() -> app.getString(R.string.enter_can_transfer_account).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(ownId, FeatureFlags.getUuid());

        // A known id must switch the uuid to that account and ask for a restart; confirming the
        // dialog starts another activity.
        transfer(activity, oldSip, "id-of-old-device");
        assertTrue(await(() -> app.getString(R.string.restart_after_phone_number)
                .contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("id-of-old-device", FeatureFlags.getUuid());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // The restarted app signs up as the old device's account.
        assertEquals(oldSip, signUp());
    }
}
