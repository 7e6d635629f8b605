/*
 * Each test drives ServerApi or AppPrefs against a BackendServer started locally. It then checks
 * both what the callback received and what ended up in preferences or in the server's account
 * record. Replies pass through OkHttp threads and are posted to the main looper, so every wait
 * both idles the Robolectric main looper and sleeps. Callbacks complete CompletableFutures, often
 * typed Object so that one future can carry either the success value or the error message, which
 * the test then casts or compares.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.prefs.AppPrefs;
import backend.BackendServer;
import callback.ApiCallback;
import callbacks.CheckUuidCallback;
import callbacks.RegisterCallback;
import com.free.base.bean.PriceBean;
import com.free.base.bean.response.InviteRankResponse;
import com.free.base.bean.response.RatesResponse;
import com.free.base.helper.util.PrefsHelper;
import common.FeatureFlags;
import event.SignInEvent;
import http.HttpManager;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import listener.IpLookupListener;
import listener.PriceCallback;
import okhttp3.Dispatcher;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import signin.SignInCallback;

/** The backend jobs through ServerApi and AppPrefs, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    private BackendServer server;
    /**
     * Completed by the EventBus subscriber below, so a test can wait for the sign-in event that
     * registration posts.
     */
    private final CompletableFuture<SignInEvent> signIn = new CompletableFuture<>();

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        // The property is set before ServerApi.getServerUrl is read, and AppPrefs gets the same
        // URL as its base, so all requests reach the local server.
        System.setProperty("server.url", server.start());
        AppPrefs.setBaseUrl(ServerApi.getServerUrl());
        // Registered here and unregistered in tearDown, so events from one test do not reach the
        // next test's instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onSignIn(SignInEvent event) {
        signIn.complete(event);
    }

    /** Replies reach the callbacks on the main thread: run its queue while waiting. */
    private static <T> T await(CompletableFuture<T> future) throws Exception {
        // Up to 200 rounds of 50 ms, about ten seconds. Each round runs the queued main-thread
        // tasks, which is where the callbacks complete the future.
        for (int i = 0; i < 200 && !future.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A zero timeout makes a future that is still not done fail at once with TimeoutException
        // instead of blocking.
        return future.get(0, TimeUnit.SECONDS);
    }

    private static RegisterCallback registerCallback(CompletableFuture<Boolean> done) {
        return new RegisterCallback() {
            @Override public void onSuccess() {
                done.complete(true);
            }

            @Override public void onFailure() {
                done.complete(false);
            }
        };
    }

    /**
     * Returns true on onSuccess and false on onFailure, after waiting for either.
     */
    private boolean register() throws Exception {
        CompletableFuture<Boolean> done = new CompletableFuture<>();
        ServerApi.getInstance().register(registerCallback(done));
        return await(done);
    }

    private CompletableFuture<Object> queryPrice(String phone) {
        CompletableFuture<Object> result = new CompletableFuture<>();
        // The future holds a PriceBean on success and the error message on failure; onStart is
        // ignored.
        ServerApi.getInstance().queryPrice(phone, new PriceCallback() {
            @Override public void onStart() {
            }

            @Override public void onSuccess(PriceBean bean) {
                result.complete(bean);
            }

            @Override public void onError(String msg) {
                result.complete(msg);
            }
        });
        return result;
    }

    private SignInCallback pointsCallback(CompletableFuture<Object> result) {
        return new SignInCallback() {
            @Override public void onSuccess(int points) {
                result.complete(points);
            }

            @Override public void onFailure(String msg) {
                result.complete(msg);
            }
        };
    }

    @Test
    public void signUpStoresTheAccountAndPostsSignInEvent() throws Exception {
        assertFalse(ServerApi.isSignedIn());
        assertTrue(register());
        assertTrue(ServerApi.isSignedIn());
        // Reads the account straight from the server by this device's uuid, to compare with what
        // the app stored.
        String sip = server.accountOf(FeatureFlags.getUuid()).getString("sip");
        assertEquals(sip, AppPrefs.getSipNumber());
        // The balance checked here is the one sign-up stored from the server's reply.
        assertEquals(1000, AppPrefs.getPoints());
        assertEquals(sip, AppPrefs.getInviteCode());
        // The server list saved during sign-up must name the local host the test server runs on.
        assertTrue(PrefsHelper.getInstance().getString("key_server_list").contains("127.0.0.1"));
        // Fails with a timeout if registration never posted a SignInEvent.
        await(signIn);
    }

    @Test
    public void checkUuidReturnsTheSipOfThatAccount() throws Exception {
        assertTrue(register());
        CompletableFuture<String> own = new CompletableFuture<>();
        CompletableFuture<String> other = new CompletableFuture<>();
        ServerApi.getInstance().checkUuid(FeatureFlags.getUuid(), checkUuidCallback(own));
        ServerApi.getInstance().checkUuid("another-device", checkUuidCallback(other));
        assertEquals(AppPrefs.getSipNumber(), await(own));
        // Either another account's sip or a null from onFailure passes, which also covers an
        // unknown device.
        assertNotEquals(AppPrefs.getSipNumber(), await(other));
    }

    private static CheckUuidCallback checkUuidCallback(CompletableFuture<String> result) {
        return new CheckUuidCallback() {
            @Override public void onSuccess(String sip) {
                result.complete(sip);
            }

            @Override public void onFailure() {
                result.complete(null);
            }
        };
    }

    @Test
    public void priceDependsOnTheCountryOfTheNumber() throws Exception {
        // A +44 number and a +1 number must come back with different points and different
        // time-zone or region details.
        PriceBean uk = (PriceBean) await(queryPrice("+442071838750"));
        PriceBean us = (PriceBean) await(queryPrice("+12015550123"));
        assertEquals(150, uk.getPoints());
        assertEquals("Europe/London", uk.getTz());
        assertEquals(100, us.getPoints());
        assertEquals("United States", us.getGeo());
    }

    @Test
    public void errorReplyReachesTheFailurePath() throws Exception {
        // An unsupported number completes the future with the server's message instead of a
        // PriceBean.
        assertEquals("district not supported", await(queryPrice("+8613800138000")));
        assertTrue(register());
        CompletableFuture<Object> points = new CompletableFuture<>();
        // Zero points fails the server's validation, and its message must reach onFailure.
        AppPrefs.getInstance().addPoints(0, "wheel", pointsCallback(points));
        assertEquals("points and type are required", await(points));
    }

    @Test
    public void setPhoneIsReturnedBySignUp() throws Exception {
        assertTrue(register());
        CompletableFuture<Boolean> done = new CompletableFuture<>();
        // The phone is stored only on the server. A second registration is what brings it back
        // into preferences, together with its country code.
        ServerApi.getInstance().setPhone(AppPrefs.getSipNumber(), "+12015550123", registerCallback(done));
        assertTrue(await(done));
        assertTrue(register());
        assertEquals("+12015550123", AppPrefs.getVerifiedPhoneNumber());
        assertEquals("US", PrefsHelper.getInstance().getString("key_country_code_by_verified_phone"));
    }

    @Test
    public void notificationSettingReachesTheBackend() throws Exception {
        assertTrue(register());
        assertEquals("no", notificationAfter(false));
        assertEquals("yes", notificationAfter(true));
        // Sending the setting also sends the device's default time-zone id.
        assertEquals(TimeZone.getDefault().getID(), server.accountOf(FeatureFlags.getUuid()).getString("timezone"));
    }

    private String notificationAfter(boolean on) throws InterruptedException {
        // Lets calls left over from registration finish first, so they cannot overwrite the value
        // sent next.
        awaitIdle();
        PrefsHelper.getInstance().putBoolean("key_check_in_notification", on);
        // The preference is written before the refresh, which sends it to the server as yes or no.
        ServerApi.getInstance().refreshNotificationSetting();
        awaitIdle();
        return server.accountOf(FeatureFlags.getUuid()).getString("notification");
    }

    private static void awaitIdle() throws InterruptedException {
        Dispatcher dispatcher = HttpManager.getInstance().getClient().dispatcher();
        // Polls OkHttp's dispatcher up to 250 times at 20 ms, about five seconds, until no call is
        // running. It then runs the main queue so those calls' callbacks finish too.
        for (int i = 0; i < 250 && dispatcher.runningCallsCount() > 0; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inviteRankingCountsSignUpsFromTheInviteCode() throws Exception {
        assertTrue(register());
        String inviter = AppPrefs.getSipNumber();
        // Switches the app to a second device identity, so the next registration creates a new
        // account.
        FeatureFlags.setAccount("invited-device", true);
        // The inviter's sip is also its invite code, as the sign-up test shows, so the new account
        // counts as invited by it.
        AppPrefs.setReferrerAndChannel(inviter);
        assertTrue(register());
        CompletableFuture<Object> result = new CompletableFuture<>();
        AppPrefs.requestInvite(inviter, new ApiCallback<InviteRankResponse>() {
            @Override public void onStart() {
            }

            @Override public void onSuccess(InviteRankResponse response) {
                result.complete(response);
            }

            @Override public void onError(String code, String msg) {
                result.complete(msg);
            }
        });
        InviteRankResponse rank = (InviteRankResponse) await(result);
        // Expects one invitee, a rank of first, and a ranking list with a single entry.
        assertEquals(1, rank.getMyinviteeCount());
        assertEquals("1", rank.getMyrank());
        assertEquals(1, rank.getRank().size());
    }

    @Test
    public void ratesListTheCountryRows() throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        AppPrefs.requestRates("GB", new ApiCallback<RatesResponse>() {
            @Override public void onStart() {
            }

            @Override public void onSuccess(RatesResponse response) {
                result.complete(response);
            }

            @Override public void onError(String code, String msg) {
                result.complete(msg);
            }
        });
        RatesResponse rates = (RatesResponse) await(result);
        // Rows are lists of strings; the checks read the country name in row 0 and a points value,
        // as text, in row 1.
        assertEquals(5, rates.getRates().size());
        assertEquals("United Kingdom", rates.getRates().get(0).get(2));
        assertEquals("150", rates.getRates().get(1).get(1));
    }

    @Test
    public void addPointsRaisesTheBalanceByThePointsSent() throws Exception {
        assertTrue(register());
        CompletableFuture<Object> result = new CompletableFuture<>();
        // Starts from the 1000 that sign-up gives, so adding 25 makes 1025, both in the callback
        // and in preferences.
        AppPrefs.getInstance().addPoints(25, "wheel", pointsCallback(result));
        assertEquals(1025, await(result));
        assertEquals(1025, AppPrefs.getPoints());
    }

    @Test
    public void ipLookupsGiveTheCountry() throws Exception {
        CompletableFuture<String> ipApi = new CompletableFuture<>();
        // Two lookups: fetchIpApiInfo stores its result in AppPrefs, and fetchIpInfo caches the
        // country in ServerApi.
        ServerApi.getInstance().fetchIpApiInfo(ipLookupListener(ipApi));
        assertEquals("US", await(ipApi));
        assertEquals("US", AppPrefs.getIpApiInfo().getCountryCode());
        CompletableFuture<String> ipInfo = new CompletableFuture<>();
        ServerApi.getInstance().fetchIpInfo(ipLookupListener(ipInfo));
        assertEquals("US", await(ipInfo));
        assertEquals("US", ServerApi.getInstance().getCachedCountry());
    }

    private static IpLookupListener ipLookupListener(CompletableFuture<String> result) {
        return new IpLookupListener() {
            @Override public void onSuccess(String countryCode) {
                result.complete(countryCode);
            }

            @Override public void onError(String msg) {
                result.complete(msg);
            }

            @Override public void onFinish() {
            }
        };
    }
}
