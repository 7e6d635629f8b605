/*
 * Drives the credits tab of MainActivity on Robolectric against a local BackendServer. setUp
 * starts the server, points the app at it through the server.url property, registers the device
 * account, prepares the ad places and creates BackgroundService, and only then does a test open
 * the tab. The helpers share one pattern: tap a view after idling the main looper, poll with await
 * while simulated time moves on, then compare the server's points for the device UUID with what
 * the screen and prefs show. The tests cover hourly check-in, the wheel with its countdown and
 * daily limit, rewarded video, the invite bonus, offline notices and today's total in the
 * notification.
 */
package com.us.free.phone.number.main.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import ads.AdManager;
import app.account.ServerApi;
import app.checkin.CheckInDialog;
import app.prefs.AppPrefs;
import backend.BackendServer;
import callbacks.RegisterCallback;
import com.free.base.helper.util.PrefsHelper;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.MainActivity;
import com.us.free.phone.number.service.BackgroundService;
import common.FeatureFlags;
import counter.RotateLimitCounter;
import dialogs.DialogGetPoints;
import dialogs.ExceedLimitDialog;
import helper.ActionNames;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The credits tab as MainActivity opens it, earning against the backend replacement, with the
 * credits notification service running as after start-up.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentCreditsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server for each test, so every test starts from a freshly registered account; tearDown
     * stops it last, after the activity and service are gone.
     */
    private BackendServer server;
    private ServiceController<BackgroundService> service;
    /**
     * Stays null until openCreditsTab runs, so tearDown checks it before driving the activity
     * through pause, stop and destroy.
     */
    private ActivityController<MainActivity> main;
    /**
     * Assigned inside the lambda that openCreditsTab polls, once the fragment has been attached.
     */
    private FragmentCredits credits;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        // start() returns the address to use, and the property must be set before register() so
        // that ServerApi sends its calls to this server.
        System.setProperty("server.url", server.start());
        register();
        // Runs after register(), so the account exists on the server before anything reads
        // serverPoints().
        AdManager.getInstance().prepareAdPlaces();
        service = Robolectric.buildService(BackgroundService.class).create();
    }

    private static void register() throws InterruptedException {
        // A one-element array, because the anonymous callback can only capture an effectively
        // final local; it can still set the element.
        boolean[] signedUp = new boolean[1];
        ServerApi.getInstance().register(new RegisterCallback() {
            @Override public void onSuccess() {
                signedUp[0] = true;
            }

            // A failed sign-up leaves the flag false, so await gives up after its 100 rounds and
            // the assertion below fails the test.
            @Override public void onFailure() {
            }
        });
        assertTrue(await(() -> signedUp[0]));
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        service.destroy();
        server.stop();
    }

    private void openCreditsTab() throws InterruptedException {
        // The action asks MainActivity to show the credits fragment at launch, so no tab needs to
        // be tapped.
        Intent intent = new Intent(app, MainActivity.class).setAction(ActionNames.fullName(".SWITCH_CREDITS_FRAGMENT"));
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Looks up the fragment by type and also waits for its view, since the tests then read
        // view fields such as checkInView and luckyWheelView.
        assertTrue(await(() -> (credits = (FragmentCredits) main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentCredits).findFirst().orElse(null)) != null && credits.getView() != null));
    }

    /**
     * Checks the condition before moving the clock, so a condition that is already true returns at
     * once. Each round advances the main looper by 100 ms of simulated time, enough for posted
     * delays and countdowns, and sleeps 30 ms of real time so that HTTP calls on other threads can
     * finish. At most that is 10 s simulated and about 3 s real.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (done.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        return false;
    }

    /** A tap, after the frame that showed the view (a tap in the same frame is dropped). */
    private static void tap(View view) {
        // Running the pending main-looper work first means the click reaches a view that has been
        // laid out.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    private int serverPoints() {
        // Reads the balance the server holds for this device's UUID, independent of the local copy
        // in AppPrefs.
        return server.accountOf(FeatureFlags.getUuid()).getIntValue("points");
    }

    private static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so a dialog closed earlier is never taken for the one
        // now awaited.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The "+N" of the points dialog once it shows. */
    private static String awaitPointsDialog() throws InterruptedException {
        assertTrue(await(() -> latestDialog() instanceof DialogGetPoints));
        return ((TextView) latestDialog().findViewById(R.id.tv_get_points_value)).getText().toString();
    }

    /** Checks in through the dialog, then closes it with a tap on its backdrop. */
    private int checkIn() throws InterruptedException {
        int before = serverPoints();
        int shownBefore = AppPrefs.getPoints();
        tap(credits.checkInView);
        assertTrue(await(() -> latestDialog() instanceof CheckInDialog));
        Dialog dialog = latestDialog();
        tap(dialog.findViewById(R.id.tv_go));
        // Either the local points rise (a credited check-in) or the dialog closes by itself.
        // Waiting for either covers the second try in the same hour, where nothing is credited.
        assertTrue(await(() -> AppPrefs.getPoints() > shownBefore || !dialog.isShowing()));
        tap(dialog.findViewById(R.id.rootView));
        // The result is the server's change in points, so a check-in that only changes the screen
        // would count as 0.
        return serverPoints() - before;
    }

    private int watchRewardVideo() throws InterruptedException {
        int before = serverPoints();
        tap(credits.btnRewardVideoAd);
        String shown = awaitPointsDialog();
        // The reward is taken from the server's change and must match the dialog: a 30-point
        // credit has to read "+30".
        int reward = serverPoints() - before;
        assertEquals("+" + reward, shown);
        tap(latestDialog().findViewById(R.id.btn_get_points_ok));
        return reward;
    }

    @Test
    public void hourlyCheckInCreditsTheOpenHourOnceAndRefusesASecondTry() throws Exception {
        openCreditsTab();
        // The hour of day (0 to 23) indexes the per-hour state string checked below.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        assertEquals(10, checkIn());
        // The hour's character turns to '1' once that hour is checked in; the counts below both
        // start from 0 and become 1.
        assertEquals('1', PrefsHelper.getInstance().getString("key_hourly_check_in_states").charAt(hour));
        assertEquals(1, PrefsHelper.getInstance().getInt("pref_last_sign_in_counts"));
        assertEquals(1, PrefsHelper.getInstance().getInt("pref_last_sign_in_total_counts"));
        assertTrue(!credits.isCheckInDue());

        // Same hour again: the dialog offers only "close", and nothing more is credited.
        assertEquals(0, checkIn());
    }

    /** The wheel value of the segment that stopped under the pointer at the top. */
    private int valueUnderPointer() {
        // The pointer sits at 0 degrees, so the segment under it is found by undoing the layout's
        // rotation. With 8 items, sweep is 45. A rotation of -100 gives ((-100 % 360) + 360) % 360
        // = 260, then (360 - 260) % 360 = 100, and 100 / 45 = 2, which picks items[2]. The double
        // modulo maps negative rotations into 0 to 359. The outer % 360 turns a rotation of 0 into
        // index 0 rather than items.length, which would be out of range.
        int[] items = app.getResources().getIntArray(R.array.luck_pan_items_array);
        float sweep = 360f / items.length;
        float turned = ((credits.luckyWheelView.findViewById(R.id.luckPanLayout).getRotation() % 360) + 360) % 360;
        return items[(int) (((360 - turned) % 360) / sweep)];
    }

    @Test
    public void wheelSpinCreditsItsStopValueAgainAfterTheCountdownUpToTheDailyLimit() throws Exception {
        // With a limit of 2, two spins are credited and the third tap has to bring up
        // ExceedLimitDialog.
        AppPrefs.setFortuneWheelLimitNumber(2);
        openCreditsTab();
        int before = serverPoints();
        for (int spin = 1; spin <= 2; spin++) {
            tap(credits.luckyWheelView.findViewById(R.id.rotateBtnGo));
            // The server's wheel points (20) are a wheel value: the wheel stops there.
            assertEquals("+20", awaitPointsDialog());
            assertEquals(20, valueUnderPointer());
            // The server total grows by 20 on each spin: before + 20 after the first, before + 40
            // after the second.
            assertEquals(before + 20 * spin, serverPoints());
            assertEquals(spin, RotateLimitCounter.getTodayCount());
            assertTrue(!credits.luckyWheelView.isPlayingLuckyWheel());
            tap(latestDialog().findViewById(R.id.btn_get_points_ok));
            // Moves the clock one second past the wheel interval, so the countdown has ended
            // before the next tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AppPrefs.getWheelInterval() + 1));
        }

        tap(credits.luckyWheelView.findViewById(R.id.rotateBtnGo));
        assertTrue(await(() -> latestDialog() instanceof ExceedLimitDialog));
        // The refused third spin credits nothing, so the total stays at before + 40.
        assertEquals(before + 40, serverPoints());
    }

    @Test
    public void secondTapWhileTheWheelSpinsStartsNothing() throws Exception {
        openCreditsTab();
        View rotate = credits.luckyWheelView.findViewById(R.id.rotateBtnGo);
        tap(rotate);
        // The second click comes without idling, while the first spin is still running; the count
        // of 1 below shows that it was ignored.
        rotate.performClick();
        assertEquals("+20", awaitPointsDialog());
        assertEquals(1, RotateLimitCounter.getTodayCount());
    }

    @Test
    public void wheelPointsMatchingNoWheelValueLeaveTheWheelFree() throws Exception {
        // 1 is not a value on the wheel, so the spin is counted but ends without stopping on a
        // segment or crediting anything.
        AppPrefs.setWheelPoints(1);
        openCreditsTab();
        int before = serverPoints();

        tap(credits.luckyWheelView.findViewById(R.id.rotateBtnGo));
        assertTrue(await(() -> RotateLimitCounter.getTodayCount() == 1));
        assertTrue(!credits.luckyWheelView.isPlayingLuckyWheel());
        assertEquals(before, serverPoints());
    }

    @Test
    public void rewardedVideoCreditsItsReward() throws Exception {
        openCreditsTab();
        // rewardPoints 30000 from sign-up: 30 s, or half again either way.
        assertTrue(Arrays.asList(15, 30, 45).contains(watchRewardVideo()));
    }

    @Test
    public void inviteDialogShowsOnceWhatAFriendsSignUpAdded() throws Exception {
        // A freshly registered account has no pending invite points.
        assertEquals(0, AppPrefs.getInvitePoints());
        String me = FeatureFlags.getUuid();
        // Signs up a second device whose referrer is this device's invite code. It then switches
        // back to this device with no referrer and registers again, so this account picks up the
        // invite credit.
        FeatureFlags.setAccount("friend-device", true);
        AppPrefs.setReferrerAndChannel(AppPrefs.getInviteCode());
        register();
        FeatureFlags.setAccount(me, true);
        AppPrefs.setReferrerAndChannel("");
        register();
        openCreditsTab();

        // The 500 invite points show once. After that the pending amount is back to 0, and the
        // balance is 1000 from sign-up plus 500, or 1500, both locally and on the server.
        assertEquals("+500", awaitPointsDialog());
        tap(latestDialog().findViewById(R.id.btn_get_points_ok));
        TextView today = credits.luckyWheelView.findViewById(R.id.tvTodayGetPoints);
        assertTrue(await(() -> today.getText().toString().equals("500")));
        assertEquals(0, AppPrefs.getInvitePoints());
        assertEquals(1500, AppPrefs.getPoints());
        assertEquals(1500, serverPoints());
    }

    @Test
    public void offlineTheEarningButtonsShowTheNetworkNotice() throws Exception {
        openCreditsTab();
        // With no active network the device counts as offline for every earning button below.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        String notice = app.getString(R.string.network_error_message);

        for (Runnable tap : new Runnable[]{
                () -> tap(credits.btnRewardVideoAd),
                () -> tap(credits.checkInView),
                () -> tap(credits.luckyWheelView.findViewById(R.id.rotateBtnGo))}) {
            tap.run();
            assertTrue(await(() -> latestDialog() instanceof AlertDialog));
            assertEquals(notice, shadowOf((AlertDialog) latestDialog()).getMessage().toString());
            // Each notice is dismissed before the next tap, so the wait that follows can only be
            // met by a new dialog.
            latestDialog().dismiss();
        }
    }

    @Test
    public void todaysCreditsAddUpAfterTwoEarnings() throws Exception {
        openCreditsTab();
        // Check-in runs first and the video second. Both return the server's change, so total is
        // what was earned today, for example 10 + 30 = 40.
        int total = checkIn() + watchRewardVideo();

        TextView today = credits.luckyWheelView.findViewById(R.id.tvTodayGetPoints);
        assertTrue(await(() -> today.getText().toString().equals(String.valueOf(total))));
        // Reads the notification with id 1999; its text has to show the same "+total credits" as
        // the tab.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1999);
        assertTrue(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("+" + total + " credits"));
    }
}
