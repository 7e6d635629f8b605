/*
 * Drives the calls tab inside MainActivity against a local test backend with a freshly signed-up
 * account: a tel: link opening the price sheet, the dial pad's country picker, number entry,
 * refusals and a full call, the call log list with its local times and detail screen, and the
 * long-press quick actions. Calls are saved straight through DataManager where a test needs
 * history. Each test keeps the main activity's controller so tearDown can destroy it, and waits on
 * asynchronous work by advancing the main looper in 50 ms steps.
 */
package com.us.free.phone.number.main.call;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.account.ServerApi;
import app.prefs.AppPrefs;
import backend.BackendServer;
import callbacks.RegisterCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.base.bean.MsgBean;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.MainActivity;
import com.us.free.phone.number.model.CallRecord;
import com.us.free.phone.number.model.DataManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The calls tab as MainActivity hosts it: tel: links, the dial pad, the call log, its detail and
 * its quick actions, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTabTest {
    /**
     * Priced at 100 points by the backend, as the tests assert.
     */
    private static final String NUMBER = "+14155550123";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The zone at construction, put back in tearDown since one test changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private BackendServer server;
    /**
     * Set by openTab; stays null in tests that never open the tab, which tearDown checks.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        System.setProperty("server.url", server.start());
        shadowOf(app).grantPermissions(READ_PHONE_STATE, RECORD_AUDIO);
        boolean[] signedUp = new boolean[1];
        ServerApi.getInstance().register(new RegisterCallback() {
            @Override public void onSuccess() {
                signedUp[0] = true;
            }

            @Override public void onFailure() {
            }
        });
        // Every test needs a registered account for prices and calls; the callback is awaited so
        // no test starts before it.
        assertTrue(await(() -> signedUp[0]));
    }

    @After
    public void tearDown() {
        // A sheet left open would still hear the next test's SIP events; a click's debounce
        // ends on the looper.
        shadowOf(Looper.getMainLooper()).idle();
        if (mainController != null) mainController.pause().stop().destroy();
        // The default zone is JVM-wide, so without this the change would outlast the test that
        // made it.
        TimeZone.setDefault(zone);
        server.stop();
    }

    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            // Advances looper time by 50 ms rather than only running due tasks, so delayed posts
            // such as animations and debounces come due; 100 rounds cover five seconds of looper
            // time and two of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    private FragmentCallLogs openTab(Intent intent) {
        // A null intent gives a plain launch; setup takes the activity through to resumed.
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = mainController.get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentCallLogs) return (FragmentCallLogs) f;
        }
        // Fails the test when MainActivity has no calls tab fragment after setup.
        throw new AssertionError("no calls tab");
    }

    /** The name shown on each call log row (the empty view is no row). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<TextView> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // With no data BaseQuickAdapter still counts its empty view as an item, so it is
            // skipped and an empty list gives no rows.
            if (adapter.getItemViewType(i) == BaseQuickAdapter.EMPTY_VIEW) continue;
            // Binding into a fresh holder reads what each position would show without needing the
            // list laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView.findViewById(R.id.tv_call_name));
        }
        return rows;
    }

    private View shownRow(RecyclerView list) throws InterruptedException {
        // Waits until the list has laid out position 0 as a real row with a name view, since the
        // clicks that follow need an attached view.
        assertTrue(await(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_call_name) != null));
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** The tab's dial button opens the dial pad after its animation. */
    private DialActivity openDialPad() throws InterruptedException {
        FragmentCallLogs tab = openTab(null);
        tab.requireView().findViewById(R.id.tv_dial).performClick();
        // 400 ms of looper time lets the dial button's animation finish and start the dial pad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DialActivity.class.getName(), started.getComponent().getClassName());
        // Paused as the dial pad would cover it; one test resumes it to come back to the tab.
        mainController.pause();
        return Robolectric.buildActivity(DialActivity.class, started).setup().get();
    }

    private static void type(DialActivity dial, String digits) {
        ViewGroup pad = dial.findViewById(R.id.number_pad);
        // Each digit clicks every pad key labelled with it; every child of the pad is cast to
        // Button.
        for (char c : digits.toCharArray()) {
            for (int i = 0; i < pad.getChildCount(); i++) {
                Button key = (Button) pad.getChildAt(i);
                if (key.getText().toString().equals(String.valueOf(c))) key.performClick();
            }
        }
    }

    private static CallRecord saveCall(int type, long duration) {
        // The number is also the name, so a row's name text equals NUMBER.
        CallRecord record = DataManager.createCallRecord(NUMBER, NUMBER);
        record.setType(type);
        record.setDuration(duration);
        record.setCountryIso("US");
        DataManager.saveCallRecord(record);
        return record;
    }

    @Test
    public void telLinkOpensSheetPricingThatNumber() throws Exception {
        // The extra opens the sheet straight away for this number.
        openTab(new Intent(app, MainActivity.class).putExtra("deliver_phone_number", NUMBER));
        CallInfoBottomSheet sheet = (CallInfoBottomSheet) main.getSupportFragmentManager().findFragmentByTag(CallInfoBottomSheet.TAG);
        assertNotNull(sheet);
        assertTrue(await(() -> sheet.priceBean != null && sheet.btnCall.isShown()));
        assertEquals(100, sheet.priceBean.getPoints());
        assertEquals(NUMBER, sheet.getArguments().getString("args_phone_number"));
    }

    @Test
    public void dialPadNumberInChosenCountryIsPricedCalledAndListed() throws Exception {
        DialActivity dial = openDialPad();
        dial.findViewById(R.id.tv_country_title).performClick();
        Intent picker = shadowOf(dial).getNextStartedActivity();
        // Feeds the picker's result back as if US was chosen, which sets the +1 calling code; with
        // the ten digits typed next, the sheet gets +1 and 4155550123, that is NUMBER.
        shadowOf(dial).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("key_country_code", "US"));
        assertEquals("+1", ((TextView) dial.findViewById(R.id.tv_calling_code)).getText().toString());
        type(dial, "4155550123");
        dial.findViewById(R.id.call_button).performClick();
        // The sheet is added in a fragment transaction, which runs on the looper.
        shadowOf(Looper.getMainLooper()).idle();
        CallInfoBottomSheet sheet = (CallInfoBottomSheet) dial.getSupportFragmentManager().findFragmentByTag(CallInfoBottomSheet.TAG);
        assertEquals(NUMBER, sheet.getArguments().getString("args_phone_number"));
        assertTrue(await(() -> sheet.priceBean != null && sheet.btnCall.isShown()));
        assertEquals(100, sheet.priceBean.getPoints());

        // Call for 30 s and hang up: the summary shows one minute at 100 credits charged.
        sheet.btnCall.performClick();
        assertTrue(await(() -> SipPhoneManager.currentCall != null));
        Intent started = shadowOf(app).getNextStartedActivity();
        CallActivity callScreen = Robolectric.buildActivity(CallActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The real sleep lets time pass on the server, whose clock the looper doesn't move.
        Thread.sleep(1100);
        callScreen.findViewById(R.id.hangup_layout).performClick();
        // 1000 - 100 = 900 once the hang-up has been charged and the summary started.
        assertTrue(await(() -> AppPrefs.getPoints() == 900 && shadowOf(callScreen).peekNextStartedActivity() != null));
        CallDetailNewActivity summary = Robolectric.buildActivity(CallDetailNewActivity.class,
                shadowOf(callScreen).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.value_points_format, 100),
                ((TextView) summary.findViewById(R.id.tv_credits_cost)).getText().toString());

        // Back on the tab: the number is listed; its detail shows the duration.
        mainController.resume();
        // Back on the tab after resume; the list is awaited until the new call shows as its only
        // row.
        RecyclerView list = main.findViewById(R.id.calls_recycler_view);
        assertTrue(await(() -> rows(list).size() == 1));
        assertEquals(NUMBER, rows(list).get(0).getText().toString());
        shownRow(list).findViewById(R.id.iv_more).performClick();
        CallLogDetailActivity detail = Robolectric.buildActivity(CallLogDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView calls = detail.findViewById(R.id.rv_call_log);
        RecyclerView.ViewHolder holder = calls.getAdapter().createViewHolder(calls, 0);
        calls.getAdapter().bindViewHolder(holder, 0);
        // The detail row shows the 30 s call as 0:30.
        assertEquals(app.getString(R.string.call_log_calling_time, "0:30"),
                ((TextView) holder.itemView.findViewById(R.id.tv_call_duration)).getText().toString());
    }

    @Test
    public void dialPadRefusesInvalidNumberAndLockedAccount() throws Exception {
        DialActivity dial = openDialPad();
        // Two digits are too short to be a valid number, so an alert comes up and no sheet.
        type(dial, "12");
        dial.findViewById(R.id.call_button).performClick();
        assertEquals(app.getString(R.string.msg_invalid_phone_number),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        MsgBean lock = new MsgBean();
        lock.setType("lock");
        AppPrefs.setMsgBean(lock);
        ((TextView) dial.findViewById(R.id.address_text)).setText("");
        // The address text was cleared just before, so these digits form a number of their own
        // rather than following the 12.
        type(dial, "9876543210");
        dial.findViewById(R.id.call_button).performClick();
        // The lock is checked when the call button is pressed: a toast comes up instead of a
        // sheet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.account_locked), ShadowToast.getTextOfLatestToast());
        assertNull(dial.getSupportFragmentManager().findFragmentByTag(CallInfoBottomSheet.TAG));
    }

    @Test
    public void tabShowsLocalTimeAndDetailListsEveryCallOfTheGroup() throws Exception {
        // Set away from the earlier default; the row must show the time as DateUtils formats it in
        // this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        saveCall(1, 65);
        // Saved after the first call, so the row's date comes from this one.
        CallRecord latest = saveCall(0, 0);
        FragmentCallLogs tab = openTab(null);
        RecyclerView list = tab.requireView().findViewById(R.id.calls_recycler_view);
        assertTrue(await(() -> rows(list).size() == 1));
        View row = shownRow(list);
        assertEquals(DateUtils.formatDateTime(app, latest.getCreateTime(), DateUtils.FORMAT_SHOW_TIME),
                ((TextView) row.findViewById(R.id.tv_date)).getText().toString());

        row.findViewById(R.id.iv_more).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CallLogDetailActivity.class.getName(), started.getComponent().getClassName());
        CallLogDetailActivity detail = Robolectric.buildActivity(CallLogDetailActivity.class, started).setup().get();
        // Both calls to the number are listed, not just the latest.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_call_log)).getAdapter().getItemCount());
    }

    @Test
    public void quickActionDeleteEmptiesTheGroupFromTheList() throws Exception {
        saveCall(1, 10);
        saveCall(1, 20);
        FragmentCallLogs tab = openTab(null);
        RecyclerView list = tab.requireView().findViewById(R.id.calls_recycler_view);
        // The long press is handled: lifting the finger doesn't also tap the row.
        assertTrue(shownRow(list).performLongClick());
        // The quick-action dialog's delete removes every record of the group, both calls here.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_call_log_operation_delete).performClick();
        assertTrue(DataManager.getCallRecordList().isEmpty());
        // The list updates after the delete; with no rows left only the empty view remains, which
        // rows skips.
        assertTrue(await(() -> rows(list).isEmpty()));
    }

    @Test
    public void quickActionCallLinksTheNumberAsWritten() throws Exception {
        saveCall(1, 10);
        FragmentCallLogs tab = openTab(null);
        shownRow(tab.requireView().findViewById(R.id.calls_recycler_view)).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_call_log_operation_call).performClick();
        // The plus sign is kept in the tel: URI, the number exactly as saved.
        assertEquals("tel:" + NUMBER, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void dialPadLongPressIsHandled() throws Exception {
        saveCall(1, 10);
        DialActivity dial = openDialPad();
        // Hides the pad so the call log list under it is shown and can be long pressed.
        dial.toggleNumberPad(false);
        assertTrue(shownRow(dial.findViewById(R.id.calls_recycler_view)).performLongClick());
    }

    @Test
    public void closingTheDetailMenuAddsNothingToTheScreen() throws Exception {
        saveCall(1, 10);
        // Opened straight from an intent carrying the first call log group, without going through
        // the tab.
        ActivityController<CallLogDetailActivity> controller = Robolectric.buildActivity(CallLogDetailActivity.class,
                new Intent(app, CallLogDetailActivity.class).putExtra("key_call_log", CallLogQuery.queryAllCallLogs().get(0))).setup();
        CallLogDetailActivity detail = controller.get();
        // Fragment count before the menu, compared after cancelling.
        int fragments = detail.getSupportFragmentManager().getFragments().size();
        detail.findViewById(R.id.btn_toolbar_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the delete menu must leave no fragment behind.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fragments, detail.getSupportFragmentManager().getFragments().size());
        // Destroyed here since tearDown only handles the main activity's controller.
        controller.pause().stop().destroy();
    }
}
