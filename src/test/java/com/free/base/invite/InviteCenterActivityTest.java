/*
 * Signs an account up on a local test backend, has a second account sign up with its invite code
 * over plain HTTP, then opens the invite centre and checks the code, invitee count, rank and share
 * text. A second test follows the invite link from the call summary through MainActivity.
 * Asynchronous results are awaited by idling the main looper between short sleeps.
 */
package com.free.base.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.account.ServerApi;
import app.prefs.AppPrefs;
import backend.BackendServer;
import callbacks.RegisterCallback;
import com.free.base.R;
import com.us.free.phone.number.main.MainActivity;
import com.us.free.phone.number.main.call.CallDetailNewActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The invite centre: this account's code, its invitees and rank from the backend, and sharing. */
@RunWith(RobolectricTestRunner.class)
public class InviteCenterActivityTest {
    private BackendServer server;
    private String serverUrl;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        serverUrl = server.start();
        // Set before any request so ServerApi sends everything to this server.
        System.setProperty("server.url", serverUrl);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 100 times, idling the looper and sleeping 50 ms, and returns the last check so
     * the caller asserts on it.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    private static String text(InviteCenterActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsInviteeCountAndRankAndSharesTheCode() throws Exception {
        boolean[] signedUp = new boolean[1];
        ServerApi.getInstance().register(new RegisterCallback() {
            @Override public void onSuccess() {
                signedUp[0] = true;
            }

            @Override public void onFailure() {
            }
        });
        assertTrue(await(() -> signedUp[0]));
        // The signup stored this account's invite code; the friend's signup below quotes it as
        // from, and openStream sends that GET while close discards the reply.
        String code = AppPrefs.getInviteCode();
        // A friend signs up with this account's code.
        new java.net.URL(serverUrl + "/vos_sn_phone.php?m=signup&mode=uuid&from=" + code + "&uuid=friend").openStream().close();

        InviteCenterActivity.startActivity(RuntimeEnvironment.getApplication(), "me");
        // Under Robolectric startActivity only records the intent, so it is taken back here and
        // used to build the screen.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InviteCenterActivity screen = Robolectric.buildActivity(InviteCenterActivity.class, opened).setup().get();
        assertEquals(code, text(screen, R.id.tv_invite_code));
        // The code is shown at once, but count and rank arrive with the backend's reply; both are
        // checked once the rank text is filled in.
        assertTrue(await(() -> text(screen, R.id.tv_invite_rank).length() > 0));
        assertEquals("Friends joined: 1", text(screen, R.id.tv_invite_count));
        assertEquals("Your rank: 1", text(screen, R.id.tv_invite_rank));

        screen.findViewById(R.id.btn_invite_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The share button starts a chooser; the share intent itself sits in its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }
    @Test
    public void callSummaryInviteOpensTheInviteCentreThroughTheCreditsTab() throws Exception {
        CallDetailNewActivity summary = Robolectric.buildActivity(CallDetailNewActivity.class).setup().get();
        summary.findViewById(R.id.tv_invite).performClick();
        Intent main = shadowOf(summary).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // A second of looper time lets MainActivity's delayed work run before it opens the invite
        // centre.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InviteCenterActivity.class.getName(), started.getComponent().getClassName());
    }
}
