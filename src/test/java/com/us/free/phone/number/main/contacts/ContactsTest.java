/*
 * Tests the contacts tab, the contact detail screen, and starring and deleting, with the main
 * activity and the detail activity run under Robolectric. Every test starts a local backend,
 * grants READ_CONTACTS and fills the fake provider with a fixed set: two named contacts, one
 * starred with a company and two numbers, a first-name-only contact, one beginning with a digit,
 * and twelve numbered contacts. The tab's list is read by binding every adapter position directly,
 * so rows off-screen count too. Opening a detail screen goes through a click on the tab, and its
 * intent is kept so that a result can be delivered back to the tab.
 */
package com.us.free.phone.number.main.contacts;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.WRITE_CONTACTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.BackendServer;
import com.free.base.view.SideBar;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.MainActivity;
import com.us.free.phone.number.main.call.CallInfoBottomSheet;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * The contacts tab, the contact detail screen, starring and deleting, against a contacts provider
 * the test fills.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private ContactsProviderFake provider;
    private long bob;
    private long alice;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        System.setProperty("server.url", server.start());
        shadowOf(app).grantPermissions(READ_CONTACTS);
        provider = ContactsProviderFake.install();
        // Alice gets id 1 and Bob id 2; these are the ids starredOf reads later.
        alice = provider.add("Alice", "Wong", null, false, "+14155550102");
        bob = provider.add("Bob", "Stone", "Acme", true, "+14155550101", "+442079460018");
        provider.add("Émile", null, null, false, "+33142685300");
        // A name starting with a digit, expected under the "#" header at the end of the list.
        provider.add("123", "Pizza", null, false, "+14155550103");
        for (int i = 10; i < 22; i++) {
            // Twelve contacts "Carl 10" to "Carl 21", with numbers +14155550110 to +14155550121.
            provider.add("Carl", "" + i, null, false, "+141555501" + i);
        }
    }

    @After
    public void tearDown() {
        // A call sheet left open would still hear the next test's SIP events.
        shadowOf(Looper.getMainLooper()).idle();
        // Detail is torn down before main, the reverse of the order they were opened in.
        if (detailController != null) detailController.pause().stop().destroy();
        if (mainController != null) mainController.pause().stop().destroy();
        server.stop();
    }

    /**
     * Up to 100 rounds of 50 ms of looper time plus 20 ms of real sleep, so loading done off the
     * main thread gets a chance to finish.
     */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Each row of the list as shown: a letter header's letter or a contact's name. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a fresh holder built and bound off-screen, so the result does not
            // depend on what is scrolled into view; headers are recognised by having a tvLetter
            // view.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView letter = holder.itemView.findViewById(R.id.tvLetter);
            TextView name = holder.itemView.findViewById(R.id.tvContactName);
            rows.add((letter != null ? letter : name).getText().toString());
        }
        return rows;
    }

    private ActivityController<MainActivity> mainController;
    private ActivityController<ContactDetailActivity> detailController;
    private MainActivity main;
    private Intent detailIntent;

    private FragmentContacts openTab() throws InterruptedException {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        FragmentContacts tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentContacts) tab = (FragmentContacts) f;
        }
        assertNotNull(tab);
        RecyclerView list = tab.requireView().findViewById(R.id.rv_contact);
        // 23 rows: ★ with Bob, A, Alice, B, Bob, C, twelve Carls, E, Émile, # and 123 Pizza; if it
        // fails, the message shows the rows actually loaded.
        assertTrue(String.valueOf(rows(list)), await(() -> list.getAdapter().getItemCount() == 23));
        return tab;
    }

    private ContactDetailActivity openDetailFromTab(String name) throws InterruptedException {
        RecyclerView list = openTab().requireView().findViewById(R.id.rv_contact);
        // indexOf takes the first match, so "Bob Stone" opens from the starred entry at position
        // 1, not the one at position 5.
        int position = rows(list).indexOf(name);
        list.scrollToPosition(position);
        // The row must be laid out after scrolling before it can be clicked.
        assertTrue(await(() -> list.findViewHolderForAdapterPosition(position) != null));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        detailIntent = shadowOf(main).getNextStartedActivity();
        // Main is paused before the detail activity is built, as it would be when one screen opens
        // over another.
        mainController.pause();
        detailController = Robolectric.buildActivity(ContactDetailActivity.class, detailIntent).setup();
        return detailController.get();
    }

    @Test
    public void tabListsContactsUnderLettersStarredFirstAndSideBarJumps() throws Exception {
        FragmentContacts tab = openTab();
        RecyclerView list = tab.requireView().findViewById(R.id.rv_contact);
        // Starred contacts come first under ★, then every contact appears under its initial, and
        // the contact starting with a digit goes under "#" after E.
        List<String> expected = new ArrayList<>(Arrays.asList("★", "Bob Stone", "A", "Alice Wong", "B", "Bob Stone", "C"));
        for (int i = 10; i < 22; i++) expected.add("Carl " + i);
        expected.addAll(Arrays.asList("E", "Émile", "#", "123 Pizza"));
        assertEquals(expected, rows(list));

        // Touching "C" (4th of the side bar's 28 letters) brings the C header to the top.
        SideBar sideBar = tab.requireView().findViewById(R.id.sidebar);
        // 3.5 twenty-eighths of the height is the middle of the fourth letter slot, which the
        // existing comment names as C.
        float y = sideBar.getHeight() * 3.5f / 28;
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        TextView tips = tab.requireView().findViewById(R.id.tv_index_tips);
        assertEquals("C", tips.getText().toString());
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Position 6 is the C header: ★, Bob, A, Alice, B and Bob occupy positions 0 to 5.
        assertTrue(await(() -> layout.findFirstVisibleItemPosition() == 6));
    }

    @Test
    public void withoutPermissionTabAsksForItAndLoadsOnceGranted() throws Exception {
        shadowOf(app).denyPermissions(READ_CONTACTS);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_contact_permission).getVisibility());

        main.findViewById(R.id.btn_contacts_permission).performClick();
        assertEquals(READ_CONTACTS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Zoe is added before the grant, so she can only appear if the grant triggers a new load.
        provider.add("Zoe", null, null, false, "+14155550104");
        shadowOf(app).grantPermissions(READ_CONTACTS);
        // Robolectric does not answer permission requests, so the grant is delivered by calling
        // the callback with the request's own code.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        RecyclerView list = main.findViewById(R.id.rv_contact);
        assertTrue(await(() -> rows(list).contains("Zoe")));
        assertEquals(View.GONE, main.findViewById(R.id.ll_no_contact_permission).getVisibility());
    }

    @Test
    public void detailShowsNumbersAndNumberRowOpensCallSheet() throws Exception {
        ContactDetailActivity detail = openDetailFromTab("Bob Stone");
        assertEquals("Bob Stone", detail.tvContactName.getText().toString());
        assertEquals("Acme", detail.tvContactCompanyName.getText().toString());
        RecyclerView numbers = detail.recyclerView;
        assertTrue(await(() -> numbers.getChildCount() == 2));
        TextView second = numbers.getChildAt(1).findViewById(R.id.tv_number_item_number);
        // The second stored number, +442079460018, is shown in international format.
        assertEquals("+44 20 7946 0018", second.getText().toString());

        numbers.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CallInfoBottomSheet sheet = (CallInfoBottomSheet) detail.getSupportFragmentManager()
                .findFragmentByTag(CallInfoBottomSheet.TAG);
        assertNotNull(sheet);
        // The call sheet receives the number unformatted, as stored.
        assertEquals("+442079460018", sheet.getArguments().getString("args_phone_number"));
    }

    @Test
    public void starAsksForWritePermissionThenStarsAndUnstars() throws Exception {
        ContactDetailActivity detail = openDetailFromTab("Alice Wong");
        detail.starButton.performClick();
        // Without WRITE_CONTACTS the first tap only asks for the permission, so the provider still
        // has the star off.
        assertEquals(WRITE_CONTACTS, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, provider.starredOf(alice));

        shadowOf(app).grantPermissions(WRITE_CONTACTS);
        detail.onRequestPermissionsResult(shadowOf(detail).getLastRequestedPermission().requestCode,
                new String[]{WRITE_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The granted result completes the pending star; the next tap toggles it straight back, as
        // the permission is now held.
        assertEquals(1, provider.starredOf(alice));

        detail.starButton.performClick();
        assertEquals(0, provider.starredOf(alice));
    }

    @Test
    public void deleteRemovesContactAndTabDropsIt() throws Exception {
        ContactDetailActivity detail = openDetailFromTab("Bob Stone");
        detail.findViewById(R.id.btn_toolbar_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The more button opens a menu dialog whose delete entry brings up a confirmation dialog
        // naming the contact.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.delete_contact_message, "Bob Stone"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        // starredOf returns -1 once the contact row has been removed from the provider.
        assertEquals(-1, provider.starredOf(bob));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());

        // Back on the tab, it lists the contacts without the deleted one.
        shadowOf(main).receiveResult(detailIntent, Activity.RESULT_OK, null);
        mainController.resume();
        RecyclerView list = main.findViewById(R.id.rv_contact);
        assertTrue(await(() -> !rows(list).contains("Bob Stone")));
    }
}
