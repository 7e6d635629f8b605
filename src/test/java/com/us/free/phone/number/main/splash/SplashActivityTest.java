/*
 * Runs the splash start-up under Robolectric against a local BackendServer, from the launcher or a
 * tel: link through to MainActivity. setUp marks the first ad load and grants the phone, audio and
 * storage permissions. Returning-user tests call returningUser to mark terms, the storage folder
 * and the guide as done so the splash goes straight to sign-up. The first-launch test leaves them
 * unset and walks terms, consent, SaveUuidActivity and the guide. Since the splash only moves on
 * after network replies, nextStarted polls until it starts another screen.
 */
package com.us.free.phone.number.main.splash;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import ads.AdManager;
import app.prefs.AppPrefs;
import backend.BackendServer;
import com.free.base.gdpr.SaveUuidActivity;
import com.free.base.guide.GuideActivity;
import com.free.base.helper.util.PrefsHelper;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.MainActivity;
import com.us.free.phone.number.main.call.CallInfoBottomSheet;
import common.FeatureFlags;
import consent.ConsentDialogFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start-up: the splash screen's flow, against the backend replacement, up to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        System.setProperty("server.url", server.start());
        // Marked as a first load here; returningUser sets it back to false.
        AdManager.setFirstLoad(true);
        shadowOf(app).grantPermissions(READ_PHONE_STATE, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Terms accepted, uuid folder kept and guide passed on an earlier launch. */
    private static void returningUser() {
        AppPrefs.setPolicyAccepted(true);
        AppPrefs.setAppExternalUri("content://com.android.externalstorage.documents/tree/primary%3AApp");
        PrefsHelper.getInstance().putBoolean("key_first_launch_done", true);
        AdManager.setFirstLoad(false);
    }

    /**
     * Resolved through the package manager, so the first test also checks that the splash is the
     * launcher entry.
     */
    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * At most 100 tries, each advancing the main looper 100 ms and sleeping 50 ms of real time.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (done.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return false;
    }

    /** Lets the splash run (main thread and network replies) until it opens another screen. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        // The intent is kept inside the lambda because each getNextStartedActivity call takes it
        // off the queue.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void launcherOpensSplashWhichSignsUpAndOpensMain() throws Exception {
        returningUser();
        assertEquals(SplashActivity.class.getName(), launcher().getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();

        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The sip number may be stored after main has started, so it is awaited before being
        // compared with the server's.
        assertTrue(await(() -> !TextUtils.isEmpty(AppPrefs.getSipNumber())));
        assertEquals(AppPrefs.getSipNumber(), server.accountOf(FeatureFlags.getUuid()).getString("sip"));

        // Building main from the splash's intent checks that it starts up with what the splash
        // passed.
        Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    @Test
    public void firstLaunchGoesThroughTermsAndGuideAndAsksTheTermsOnce() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.terms_text).getVisibility());
        splash.findViewById(R.id.btn_continue).performClick();
        // Idling lets the consent fragment be committed before it is looked up by the tag form the
        // code uses.
        shadowOf(Looper.getMainLooper()).idle();
        ConsentDialogFragment consent = (ConsentDialogFragment) splash.getSupportFragmentManager()
                .findFragmentByTag(ConsentDialogFragment.class.toString());
        consent.requireView().findViewById(R.id.btn_consent_agree).performClick();
        Intent saveUuid = shadowOf(splash).getNextStartedActivity();
        assertEquals(SaveUuidActivity.class.getName(), saveUuid.getComponent().getClassName());
        // Returning OK from the folder screen lets the splash go on; the guide is then awaited
        // since it may follow network work.
        shadowOf(splash).receiveResult(saveUuid, Activity.RESULT_OK, null);

        Intent guide = nextStarted(splash);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        guideActivity.findViewById(R.id.btn_guide_start).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guideActivity).getNextStartedActivity().getComponent().getClassName());

        // A second launch must not show the terms again; the earlier agreement is read back, so
        // exit_view stays hidden.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.exit_view).getVisibility());
    }

    @Test
    public void telLinkReachesMainWithTheNumber() throws Exception {
        returningUser();
        Intent tel = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:5551234")).setPackage(app.getPackageName());
        // The package is set so resolution stays within this app, checking that the splash handles
        // tel: view intents.
        assertEquals(SplashActivity.class.getName(), app.getPackageManager().resolveActivity(tel, 0).activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tel).setup().get();

        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, main.getAction());
        // The number is passed on without its tel: scheme, and the action stays ACTION_VIEW.
        assertEquals("5551234", main.getStringExtra("deliver_phone_number"));

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, main must show the call sheet for the delivered number.
        assertNotNull(mainActivity.getSupportFragmentManager().findFragmentByTag(CallInfoBottomSheet.TAG));
    }

    @Test
    public void withoutNetworkTheSplashShowsItsError() {
        returningUser();
        // With no active network the error dialog is already showing when setup returns, so no
        // polling is needed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.network_error_message), shadowOf(dialog).getMessage().toString());
    }
}
