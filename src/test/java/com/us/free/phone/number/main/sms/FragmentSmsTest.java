/*
 * Exercises the SMS tab, the conversation screen and leasing a second number under Robolectric
 * against a local BackendServer. Each test starts with a new server, a new SmsDatabaseHelper in
 * the static MainActivity.smsDatabase and a device already registered with the backend. Teardown
 * clears that static field and the ContactManager singleton so no test sees another's rows or
 * contacts. Incoming messages are simulated by writing to the database and sending the local
 * broadcast the screens listen for, and outcomes are checked by querying the sms table directly
 * through column.
 */
package com.us.free.phone.number.main.sms;

import static android.Manifest.permission.READ_CONTACTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.account.ServerApi;
import app.prefs.AppPrefs;
import backend.BackendServer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import callbacks.RegisterCallback;
import com.google.android.material.tabs.TabLayout;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.MainActivity;
import com.us.free.phone.number.main.contacts.ContactManager;
import com.us.free.phone.number.main.contacts.ContactsProviderFake;
import common.FeatureFlags;
import database.SmsDatabaseHelper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The SMS tab, a conversation, and getting a number, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentSmsTest {
    private static final String FRIEND = "+14155550123";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        System.setProperty("server.url", server.start());
        // Static, so it must be set before any activity is built; push and column use the same
        // instance the screens do.
        MainActivity.smsDatabase = new SmsDatabaseHelper(app);
        // Registration runs in setUp so every test has a server account for its uuid; if it does
        // not succeed, every test in the class fails here.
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

    @After
    public void tearDown() {
        server.stop();
        MainActivity.smsDatabase = null;
        // The singleton is cleared by reflection so contacts fetched in the suggestion test do not
        // carry over into a later test.
        ReflectionHelpers.setStaticField(ContactManager.class, "instance", null);
    }

    /**
     * At most 100 tries, each advancing the main looper 100 ms of virtual time and sleeping 30 ms
     * of real time, which leaves time for both posted work and backend replies.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (done.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        return false;
    }

    /**
     * Stores a leased second number whose expiry lies one day, 86400 seconds, after now in epoch
     * seconds. Without it the SMS tab shows the pick-number layout instead of the list, as
     * numberIsChosenLeasedAndRenewed checks.
     */
    private static void haveNumber() {
        AppPrefs.setSecondPhoneNumber("+12015550100");
        AppPrefs.setSecondPhoneExpired(System.currentTimeMillis() / 1000 + 86400);
    }

    /** What the push does: stores the message and tells the screens. */
    private void push(String from, String body) {
        MainActivity.smsDatabase.insertMessage(from, body, "inbox", "0");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ACTION_INCOMING_SMS").putExtra("INCOMING_SMS_FROM", from));
    }

    /**
     * Selects the tab whose text matches tab_sms, then waits until a FragmentSms in the fragment
     * manager is resumed; one that exists but is not resumed is passed over.
     */
    private static FragmentSms openSmsTab(MainActivity main) throws InterruptedException {
        TabLayout tabs = main.findViewById(R.id.main_tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (main.getString(R.string.tab_sms).contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        FragmentSms[] sms = new FragmentSms[1];
        assertTrue(await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof FragmentSms && f.isResumed()) sms[0] = (FragmentSms) f;
            }
            return sms[0] != null;
        }));
        return sms[0];
    }

    /**
     * Null when no holder is laid out at that position, which is why callers await a non-null row
     * before using it.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * First column of the first row, or null if there are no rows; COUNT queries therefore come
     * back as strings like "0". The cursor is closed by try-with-resources.
     */
    private static String column(String sql, String... args) {
        try (Cursor c = MainActivity.smsDatabase.getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Reads the message view of the most recent dialog, so it only works for dialogs built on the
     * layout with tv_dialog_message.
     */
    private static CharSequence dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText();
    }

    @Test
    public void messageWrittenToPickedNumberIsSentChargedAndListed() throws Exception {
        haveNumber();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentSms sms = openSmsTab(main);
        sms.fabNew.performClick();
        Intent compose = shadowOf(main).getNextStartedActivity();
        SmsDetailedView detail = Robolectric.buildActivity(SmsDetailedView.class, compose).setup().get();

        ((EditText) detail.findViewById(R.id.et_search_number)).setText(FRIEND);
        EditText body = detail.findViewById(R.id.et_message);
        body.setText("Hello there");
        body.requestFocus();
        detail.findViewById(R.id.iv_send).performClick();
        // The row is already marked sending right after the click, before the backend answers;
        // only then is sent awaited.
        assertEquals("sending", column("SELECT folder_name FROM sms WHERE address = ?", FRIEND));
        assertTrue(await(() -> "sent".equals(column("SELECT folder_name FROM sms WHERE address = ?", FRIEND))));
        // Local and server balances must agree after the charge, both reading 950.
        assertEquals(950, AppPrefs.getPoints());
        assertEquals(950, server.accountOf(FeatureFlags.getUuid()).getIntValue("points"));

        // Cancelling the compose screen brings the list back, which must now show the conversation
        // with its last message as subtitle.
        shadowOf(main).receiveResult(compose, Activity.RESULT_CANCELED, null);
        assertTrue(await(() -> row(sms.recyclerView, 0) != null));
        assertEquals("Hello there", ((TextView) row(sms.recyclerView, 0).findViewById(R.id.subtitle)).getText().toString());
    }

    @Test
    public void incomingMessageShowsUnreadAndOpeningItMarksItRead() throws Exception {
        haveNumber();
        push(FRIEND, "Are you there?");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentSms sms = openSmsTab(main);
        assertTrue(await(() -> row(sms.recyclerView, 0) != null));
        TextView title = row(sms.recyclerView, 0).findViewById(R.id.title);
        // An unread conversation's title is drawn bold.
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());

        row(sms.recyclerView, 0).performClick();
        // The read state is updated right on the click, before the conversation screen is built.
        assertEquals("1", column("SELECT read_state FROM sms WHERE address = ?", FRIEND));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FRIEND, open.getStringExtra("contact_number"));

        // A message arriving while the conversation is open shows there, read.
        SmsDetailedView detail = Robolectric.buildActivity(SmsDetailedView.class, open).setup().get();
        RecyclerView thread = detail.findViewById(R.id.message_list);
        assertTrue(await(() -> thread.getAdapter().getItemCount() == 1));
        // A message pushed while the conversation is open must be added to its list and leave no
        // unread row in the table.
        push(FRIEND, "Hello?");
        assertTrue(await(() -> thread.getAdapter().getItemCount() == 2));
        assertEquals("0", column("SELECT COUNT(*) FROM sms WHERE read_state = '0'"));
    }

    @Test
    public void emptyInvalidAndUnaffordableMessagesAreNotSent() throws Exception {
        haveNumber();
        Intent compose = new Intent(app, SmsDetailedView.class).putExtra("is_new_conversation", true);
        SmsDetailedView detail = Robolectric.buildActivity(SmsDetailedView.class, compose).setup().get();
        ((EditText) detail.findViewById(R.id.et_search_number)).setText(FRIEND);
        // With no message text nothing at all is inserted.
        detail.findViewById(R.id.iv_send).performClick();
        assertEquals("0", column("SELECT COUNT(*) FROM sms"));

        ((EditText) detail.findViewById(R.id.et_search_number)).setText("123");
        ((EditText) detail.findViewById(R.id.et_message)).setText("Hi");
        detail.findViewById(R.id.et_message).requestFocus();
        detail.findViewById(R.id.iv_send).performClick();
        // No WHERE clause is needed because the empty attempt stored nothing, so this is the only
        // row.
        assertTrue(await(() -> "failed".equals(column("SELECT folder_name FROM sms"))));
        assertEquals(app.getString(R.string.msg_invalid_phone_number), dialogText().toString());

        // The balance is lowered only on the server; the failed send must then show the shortage
        // with 10 in it, and the local balance must read 10 as well.
        server.setPoints(FeatureFlags.getUuid(), 10);
        detail = Robolectric.buildActivity(SmsDetailedView.class, compose).setup().get();
        ((EditText) detail.findViewById(R.id.et_search_number)).setText(FRIEND);
        ((EditText) detail.findViewById(R.id.et_message)).setText("Hi");
        detail.findViewById(R.id.et_message).requestFocus();
        detail.findViewById(R.id.iv_send).performClick();
        // Filtered by address because the failed "123" row is still in the table.
        assertTrue(await(() -> "failed".equals(column("SELECT folder_name FROM sms WHERE address = ?", FRIEND))));
        assertEquals(app.getString(R.string.not_enough_credits, 10), dialogText().toString());
        assertEquals(10, AppPrefs.getPoints());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        // OK on the shortage dialog finishes the screen with result 5001 and a tab index of 2 in
        // the extra.
        assertEquals(5001, shadowOf(detail).getResultCode());
        assertEquals(2, shadowOf(detail).getResultIntent().getIntExtra("key_switch_main_tab_index", 0));
    }

    @Test
    public void conversationIsDeletedFromTheList() throws Exception {
        haveNumber();
        push(FRIEND, "one");
        push(FRIEND, "two");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentSms sms = openSmsTab(main);
        assertTrue(await(() -> row(sms.recyclerView, 0) != null));

        // Long press opens a menu whose first item leads to a confirmation; confirming must remove
        // both messages of the thread.
        row(sms.recyclerView, 0).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> sms.recyclerView.getAdapter().getItemCount() == 0));
        assertEquals("0", column("SELECT COUNT(*) FROM sms"));
    }

    @Test
    public void numberIsChosenLeasedAndRenewed() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentSms sms = openSmsTab(main);
        // Without a leased number the list stays hidden and the pick-number layout is offered.
        assertEquals(View.GONE, sms.lySmsList.getVisibility());
        main.findViewById(R.id.btn_pick_new_num).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        SelectPhoneNumberActivity select = Robolectric.buildActivity(SelectPhoneNumberActivity.class, pick).setup().get();
        // Row 1 appears only after the number list has been loaded from the backend.
        assertTrue(await(() -> row(select.phoneLstView, 1) != null));
        row(select.phoneLstView, 1).performClick();
        // Read after the click so the assertion compares with the entry that was tapped.
        String chosen = select.phoneNumbers.get(1);
        select.btnPickNumber.performClick();

        Intent plan = shadowOf(select).getNextStartedActivity();
        RenewPhonePlanActivity renew = Robolectric.buildActivity(RenewPhonePlanActivity.class, plan).setup().get();
        assertTrue(await(() -> renew.phonePlanLayout.getVisibility() == View.VISIBLE));
        renew.viewPlan1.performClick();
        renew.confirmNumberButton.performClick();
        assertTrue(await(renew::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(renew).getResultCode());
        assertEquals(chosen, AppPrefs.getSecondPhoneNumber());
        assertEquals(200, AppPrefs.getPoints());
        long expires = AppPrefs.getSecondPhoneExpired();
        // Expiry must be about 90 days, 7,776,000 seconds, after now; the third argument allows 60
        // seconds of drift.
        assertEquals(System.currentTimeMillis() / 1000 + 90L * 86400, expires, 60);
        assertEquals(chosen, server.accountOf(FeatureFlags.getUuid()).getString("smsNumber"));

        // Results are returned by hand, from the plan screen to the picker and then from the
        // picker to main, after which the list replaces the pick layout.
        shadowOf(select).receiveResult(plan, Activity.RESULT_OK, shadowOf(renew).getResultIntent());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals(View.GONE, sms.pickNewNumLayout.getVisibility());
        assertEquals(View.VISIBLE, sms.lySmsList.getVisibility());

        // Renewing the same number adds the plan to the lease still running.
        server.setPoints(FeatureFlags.getUuid(), 1000);
        RenewPhonePlanActivity again = Robolectric.buildActivity(RenewPhonePlanActivity.class, plan).setup().get();
        assertTrue(await(() -> again.phonePlanLayout.getVisibility() == View.VISIBLE));
        again.confirmNumberButton.performClick();
        assertTrue(await(again::isFinishing));
        assertEquals(expires + 30L * 86400, AppPrefs.getSecondPhoneExpired());
        assertEquals(700, AppPrefs.getPoints());
    }

    @Test
    public void suggestionTappedWhileTheListUpdatesPicksNothing() throws Exception {
        // Contacts are read only with this permission granted; the fake provider supplies the two
        // entries that fetchContacts loads asynchronously.
        shadowOf(app).grantPermissions(READ_CONTACTS);
        ContactsProviderFake provider = ContactsProviderFake.install();
        provider.add("Alice", "Wong", null, false, "+14155550102");
        provider.add("Bob", "Stone", null, false, "+14155550101");
        ContactManager.getInstance().fetchContacts();
        assertTrue(await(() -> ContactManager.getInstance().getContacts() != null
                && ContactManager.getInstance().getContacts().size() == 2));
        Intent compose = new Intent(app, SmsDetailedView.class).putExtra("is_new_conversation", true);
        ActivityController<SmsDetailedView> controller = Robolectric.buildActivity(SmsDetailedView.class, compose).setup();
        RecyclerView suggestions = controller.get().findViewById(R.id.contact_list);
        EditText number = controller.get().findViewById(R.id.et_search_number);
        assertTrue(await(() -> row(suggestions, 1) != null));
        // Held on to so it can be tapped after the list has been refiltered.
        View alice = row(suggestions, 0);

        // Typing filters the list; until the next layout its rows have no position.
        number.setText("0101");
        // The stale row has no adapter position yet, so the tap must leave the typed text alone.
        alice.performClick();
        assertEquals("0101", number.getText().toString());
        assertTrue(await(() -> row(suggestions, 0) != null));
        // After layout the only match for "0101" is Bob, and tapping it fills in his full number.
        row(suggestions, 0).performClick();
        assertEquals("+14155550101", number.getText().toString());
        // Destroying the activity ends it before teardown clears the ContactManager.
        controller.pause().stop().destroy();
    }

    @Test
    public void deleteConfirmedAfterTheListReloadsDeletesTheConversationPressed() throws Exception {
        haveNumber();
        String other = "+14155550199";
        // Rows are given ordered timestamps so the list order is fixed: the newest conversation
        // sits at row 0, which at first is the other number.
        String insert = "INSERT INTO sms (address, message, folder_name, timestamp) VALUES (?, ?, 'inbox', ?)";
        MainActivity.smsDatabase.getWritableDatabase().execSQL(insert, new Object[]{FRIEND, "one", "2024-05-01 10:00:00"});
        MainActivity.smsDatabase.getWritableDatabase().execSQL(insert, new Object[]{other, "two", "2024-05-01 11:00:00"});
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentSms sms = openSmsTab(controller.get());
        assertTrue(await(() -> row(sms.recyclerView, 0) != null));
        // The pressed row belongs to the other number; its confirmation dialog stays open while
        // the list changes underneath.
        row(sms.recyclerView, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();

        // With the confirmation open, a message from FRIEND comes in and the list is reloaded.
        MainActivity.smsDatabase.getWritableDatabase().execSQL(insert, new Object[]{FRIEND, "three", "2024-05-01 12:00:00"});
        // Pausing and resuming makes the fragment reload, after which FRIEND's newer message moves
        // FRIEND to row 0.
        controller.pause().resume();
        assertTrue(await(() -> "three".equals(((TextView) row(sms.recyclerView, 0).findViewById(R.id.subtitle)).getText().toString())));
        // Confirming must delete the conversation that was pressed, the other number, not whatever
        // sits at row 0 now; FRIEND keeps both rows.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", column("SELECT COUNT(*) FROM sms WHERE address = ?", other));
        assertEquals("2", column("SELECT COUNT(*) FROM sms WHERE address = ?", FRIEND));
        controller.pause().stop().destroy();
    }
}
