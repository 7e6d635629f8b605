/*
 * Tests SearchActivity, which filters contacts and call-log entries by part of a name or number.
 * Contacts come from ContactsProviderFake and calls from DataManager. Typing into the input starts
 * the queries, and the names helper reads the rows of a list once it is visible. One test takes
 * over the executor of ShadowPausedAsyncTask so it can finish call-log queries out of order.
 * tearDown undoes that and clears the ContactManager singleton, so the next test loads its own
 * contacts.
 */
package com.us.free.phone.number.main.search;

import static android.Manifest.permission.READ_CONTACTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.BackendServer;

import com.us.free.phone.number.R;
import com.us.free.phone.number.main.MainActivity;
import com.us.free.phone.number.main.contacts.ContactManager;
import com.us.free.phone.number.main.contacts.ContactsProviderFake;
import com.us.free.phone.number.model.CallRecord;
import com.us.free.phone.number.model.DataManager;

import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * The search screen, opened from the contacts tab, finds contacts and call-log entries by part of a
 * name or number.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        System.setProperty("server.url", server.start());
    }

    @After
    public void tearDown() {
        server.stop();
        // Drops any executor override, so queued queries from one test do not carry over into the
        // next.
        ShadowPausedAsyncTask.reset();
        // Clears the cached singleton by reflection, so the next test's ContactManager reads its
        // own provider's contacts.
        ReflectionHelpers.setStaticField(ContactManager.class, "instance", null);
    }

    /**
     * Each round advances the main looper by 50 ms of simulated time and sleeps 20 ms of real time
     * so background queries can finish. There are at most 100 rounds, and the last check is
     * returned.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** The names shown in the list's rows (its header and footer have none). */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // A hidden list gives no names, so rows left in a list that was set to GONE never count as
        // results.
        if (list.getVisibility() != View.VISIBLE) return names;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void findsContactsAndCallsByPartOfNameOrNumberAndNothingForNoMatch() throws Exception {
        shadowOf(app).grantPermissions(READ_CONTACTS);
        ContactsProviderFake provider = ContactsProviderFake.install();
        // "ali" matches Alice by name and "0101" matches the end of Bob's number. "Dav" and "7946"
        // (inside +442079460018) match only the call record.
        provider.add("Alice", "Wong", null, false, "+14155550102");
        provider.add("Bob", "Stone", null, false, "+14155550101");
        CallRecord record = DataManager.createCallRecord("Dave", "+442079460018");
        DataManager.saveCallRecord(record);

        // The contacts tab's search button opens the screen after its transition.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        // Idling after the page change lets the contacts tab settle before its search button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_search).performClick();
        // 400 ms of simulated time covers the transition before the activity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();

        EditText input = search.findViewById(R.id.et_search_input);
        RecyclerView contacts = search.findViewById(R.id.rv_contact_list);
        RecyclerView calls = search.findViewById(R.id.rv_call_record);

        input.setText("ali");
        assertTrue(await(() -> names(contacts).equals(List.of("Alice Wong"))));

        input.setText("0101");
        assertTrue(await(() -> names(contacts).equals(List.of("Bob Stone"))));

        input.setText("Dav");
        assertTrue(await(() -> names(calls).equals(List.of("Dave"))));
        // A match only among calls leaves the contacts list empty.
        assertTrue(names(contacts).isEmpty());

        input.setText("7946");
        assertTrue(await(() -> names(calls).equals(List.of("Dave"))));

        input.setText("zzz");
        // With no match at all, the call list is hidden rather than shown empty.
        assertTrue(await(() -> calls.getVisibility() == View.GONE));
        assertTrue(names(contacts).isEmpty());
    }
    @Test
    public void seeMoreListsEveryMatchNotOnlyTheFirstThree() throws Exception {
        shadowOf(app).grantPermissions(READ_CONTACTS);
        ContactsProviderFake provider = ContactsProviderFake.install();
        for (String name : new String[] {"Anna", "Bart", "Carl", "Dana"}) {
            // Every name has four letters, so all four contacts get the same number, +14155551004;
            // only the shared last name "Lane" tells them apart in the search.
            provider.add(name, "Lane", null, false, "+1415555" + (1000 + name.length()));
        }
        // Loads the contacts and waits for all four before the screen opens, so the search works
        // on the full set.
        ContactManager.getInstance().fetchContacts();
        assertTrue(await(() -> ContactManager.getInstance().getContacts() != null
                && ContactManager.getInstance().getContacts().size() == 4));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView contacts = search.findViewById(R.id.rv_contact_list);
        ((EditText) search.findViewById(R.id.et_search_input)).setText("lane");
        // Only three of the four matches are listed before the footer.
        assertTrue(await(() -> names(contacts).size() == 3));

        // The footer row wraps the footer view, which holds the click.
        View footer = null;
        // The footer is the one row holding tv_label; the click is sent to that view, not to the
        // row.
        for (int i = 0; i < contacts.getChildCount(); i++) {
            if (contacts.getChildAt(i).findViewById(R.id.tv_label) != null) footer = contacts.getChildAt(i).findViewById(R.id.tv_label);
        }
        footer.performClick();
        Intent more = shadowOf(search).getNextStartedActivity();
        // The intent from the footer opens a second screen, which lists all four matches.
        SearchActivity all = Robolectric.buildActivity(SearchActivity.class, more).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, names(all.findViewById(R.id.rv_contact_list)).size());
    }

    @Test
    public void onlyTheCurrentKeywordsCallsShowAndNotOverThePlaceholder() throws Exception {
        // Each call-log query waits until the test runs it, so queries can end out of order.
        List<Runnable> queries = new ArrayList<>();
        // Each query's body is added to the list instead of being run. The list index is the order
        // the queries started, and removing an entry runs exactly that query.
        ShadowPausedAsyncTask.overrideExecutor(queries::add);
        DataManager.saveCallRecord(DataManager.createCallRecord("Dave", "+442079460018"));
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        EditText input = search.findViewById(R.id.et_search_input);
        RecyclerView calls = search.findViewById(R.id.rv_call_record);

        input.setText("Dav");
        // Runs the query for "Dav", the only one queued.
        queries.remove(0).run();
        assertTrue(await(() -> names(calls).contains("Dave")));
        assertEquals(View.GONE, search.searchPlaceholderView.getVisibility());

        // Queues "Dave" at index 0 and "zzz" at index 1, then runs "zzz" before "Dave". The list
        // must stay hidden, so the older "Dave" result does not replace the current keyword's
        // empty result.
        input.setText("Dave");
        input.setText("zzz");
        queries.remove(1).run();
        queries.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, calls.getVisibility());

        // The "Dav" query finishes after the input has been cleared. The placeholder must stay up
        // and the results stay hidden.
        input.setText("Dav");
        input.setText("");
        queries.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, search.searchResultView.getVisibility());
        assertEquals(View.VISIBLE, search.searchPlaceholderView.getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void contactRowShowsNoNumberOfTheContactShownBefore() throws Exception {
        shadowOf(app).grantPermissions(READ_CONTACTS);
        ContactsProviderFake provider = ContactsProviderFake.install();
        provider.add("Alice", "Wong", null, false, "+14155550102");
        provider.add("Bob", "Stone", null, false, "+14155550101");
        ContactManager.getInstance().fetchContacts();
        assertTrue(await(() -> ContactManager.getInstance().getContacts() != null
                && ContactManager.getInstance().getContacts().size() == 2));
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        EditText input = controller.get().findViewById(R.id.et_search_input);
        RecyclerView contacts = controller.get().findViewById(R.id.rv_contact_list);

        // "0102" matches Alice by number, so her row shows a phone number that the next search
        // must not leave behind.
        input.setText("0102");
        assertTrue(await(() -> names(contacts).equals(List.of("Alice Wong"))));
        // Bob matches by name only, so his row shows no number.
        input.setText("bob");
        assertTrue(await(() -> names(contacts).equals(List.of("Bob Stone"))));
        // Position 1 is the first contact row, after the header at 0. Bob matches by name only, so
        // the number text is empty rather than Alice's from the row shown before.
        TextView phone = contacts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_phone);
        assertEquals("", phone.getText().toString());
        controller.pause().stop().destroy();
    }
}
