/*
 * Tests InAppPurchaseActivity against a local BackendServer and the billing classes the test can
 * complete purchases on. Whether the store is present is set by installing the com.android.vending
 * package before the screen opens; without it the screen and MainActivity's entry points show
 * notices instead. A purchase is started by clicking a product row, then completed or left unpaid.
 * The test then checks the granted points on the server and in AppPrefs, starting from the 1000
 * the account holds after sign-up. Other tests check the sorted product list, the layout of the
 * extra-credits label, retry after a failed grant, and how MainActivity reaches the screen.
 */
package com.us.free.phone.number.main.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPrefs;
import backend.BackendServer;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;
import com.google.android.material.navigation.NavigationView;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.MainActivity;
import common.FeatureFlags;
import dialog.AddCreditsDialog;
import helper.ActionNames;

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
import org.robolectric.shadows.ShadowToast;

/**
 * The purchase screen against the billing stand-in (where nobody pays unless the test completes a
 * purchase) and the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stopped in tearDown. One test stops and restarts it in between to make a grant fail.
     */
    private BackendServer server;
    private ActivityController<InAppPurchaseActivity> controller;
    /**
     * Set only by the test that goes through MainActivity; tearDown skips whichever controller is
     * null.
     */
    private ActivityController<MainActivity> mainController;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        System.setProperty("server.url", server.start());
    }

    @After
    public void tearDown() {
        // Runs what the last clicks posted (ButterKnife re-enables its debounced clicks so).
        shadowOf(Looper.getMainLooper()).idle();
        // MainActivity is torn down before the purchase screen and both are torn down before the
        // server stops, so no late call finds the server gone while an activity is still alive.
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Up to 100 rounds, each running the idle main looper and sleeping 50 ms so billing and HTTP
     * work on other threads can finish. The final check is returned, so a condition met during the
     * last sleep still counts.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /**
     * The store package has to be installed before setup, because the screen checks for it as it
     * starts.
     */
    private InAppPurchaseActivity open(boolean playStore) throws InterruptedException {
        if (playStore) {
            installPlayStore();
        }
        controller = Robolectric.buildActivity(InAppPurchaseActivity.class).setup();
        InAppPurchaseActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Waits for the four product rows or for a toast, and ignores which one came, so the
        // no-store test can go on to read its toast.
        await(() -> list.getChildCount() == 4 || ShadowToast.getLatestToast() != null);
        return screen;
    }

    private void installPlayStore() {
        PackageInfo store = new PackageInfo();
        // The Play Store package name; installing it is what makes the store count as present.
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
    }

    private static String row(RecyclerView list, int position, int id) {
        // The position must be laid out. After open() all four rows are, otherwise the view holder
        // would be null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private int serverPoints() {
        return server.accountOf(FeatureFlags.getUuid()).getIntValue("points");
    }

    @Test
    public void listsTheProductsSortedByCreditsWithPrices() throws Exception {
        RecyclerView list = open(true).findViewById(R.id.recycler_view);
        assertEquals(4, list.getAdapter().getItemCount());
        // Rows run in ascending order of credits, from 21,000 at $2.99 up to 210,000 at $29.99.
        assertEquals("21,000", row(list, 0, R.id.tvNewCredits));
        assertEquals("$2.99", row(list, 0, R.id.tvPrice));
        assertEquals("35,000", row(list, 1, R.id.tvNewCredits));
        assertEquals("70,000", row(list, 2, R.id.tvNewCredits));
        assertEquals("+10,000", row(list, 2, R.id.tvExtraCredits));
        assertEquals("210,000", row(list, 3, R.id.tvNewCredits));
        assertEquals("$29.99", row(list, 3, R.id.tvPrice));
    }

    @Test
    public void extraCreditsLabelShowsWholeInsideItsRow() throws Exception {
        RecyclerView list = open(true).findViewById(R.id.recycler_view);
        for (int position = 0; position < 4; position++) {
            View label = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvExtraCredits);
            View row = (View) label.getParent();
            // The label's four corners in its own coordinates: (0,0), (w,0), (0,h) and (w,h).
            // mapPoints applies its rotation and scale, and adding its left and top gives
            // positions in the row, each of which must lie within 0 to the row's width and height.
            float[] corners = {0, 0, label.getWidth(), 0, 0, label.getHeight(), label.getWidth(), label.getHeight()};
            label.getMatrix().mapPoints(corners);
            for (int i = 0; i < corners.length; i += 2) {
                float x = label.getLeft() + corners[i];
                float y = label.getTop() + corners[i + 1];
                assertTrue("row " + position + " cuts its label at " + x + "," + y,
                        x >= 0 && x <= row.getWidth() && y >= 0 && y <= row.getHeight());
            }
        }
    }

    @Test
    public void purchaseLeftUnpaidGrantsNothing() throws Exception {
        RecyclerView list = open(true).findViewById(R.id.recycler_view);
        // Position 3, the largest pack, is clicked but never completed.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Waiting for the 1000 sign-up points confirms the balance has loaded before the checks
        // that it stays unchanged.
        assertTrue(await(() -> AppPrefs.getPoints() == 1000));
        // Long enough for a paid purchase to be consumed and granted.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1000, serverPoints());
        assertEquals(1000, AppPrefs.getPoints());
        // No credits dialog appeared, since nothing was granted.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AddCreditsDialog);
    }

    @Test
    public void completedPurchaseIsConsumedGrantedAndRaisesTheBalance() throws Exception {
        RecyclerView list = open(true).findViewById(R.id.recycler_view);
        // Position 2 is the 70,000 pack; the product id completed below has to be that row's.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(await(() -> AppPrefs.getPoints() == 1000));

        b_2.completePurchase("com.us.free.phone.number.10");
        // 1000 from sign-up plus 70,000 gives 71,000, on the device and on the server alike.
        assertTrue(await(() -> AppPrefs.getPoints() == 71_000));
        assertEquals(71_000, serverPoints());
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof AddCreditsDialog && shown.isShowing());
        assertEquals("+70,000", ((TextView) shown.findViewById(R.id.tv_add_credits_value)).getText().toString());
        // Consumed: the store holds no purchase to restore.
        b_2 store = b_2.e(app).c((result, purchases) -> { }).a();
        store.h(new d_2() {
            @Override public void l(f_2 result) {
            }

            @Override public void r() {
            }
        });
        assertTrue(store.f("inapp").a().isEmpty());
        store.b();
    }

    @Test
    public void failedGrantShowsItsErrorAndRetryGrants() throws Exception {
        RecyclerView list = open(true).findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(await(() -> AppPrefs.getPoints() == 1000));

        // With the server down the grant call fails, which brings up the error dialog while the
        // points stay at 1000.
        server.stop();
        b_2.completePurchase("com.us.free.phone.number.3");
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.iap_add_credit_dialog_msg),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertEquals(1000, AppPrefs.getPoints());

        // start() may return a new address, so the property is set again before Retry.
        System.setProperty("server.url", server.start());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Retry grants the 21,000 pack from position 0: 1000 + 21,000 = 22,000.
        assertTrue(await(() -> AppPrefs.getPoints() == 22_000));
        assertEquals(22_000, serverPoints());
    }

    @Test
    public void billingUnavailableShowsItsNotice() throws Exception {
        // No store package, so open() returns once the toast shows.
        open(false);
        assertEquals(app.getString(R.string.iab_billing_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creditsTabButtonAndDrawerOpenTheScreenOnlyWithTheStore() throws Exception {
        Intent intent = new Intent(app, MainActivity.class).setAction(ActionNames.fullName(".SWITCH_CREDITS_FRAGMENT"));
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = mainController.get();
        assertTrue(await(() -> main.findViewById(R.id.btn_charge_free) != null));
        // Lets the tab finish its posted work before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.btn_charge_free).performClick();
        assertEquals(app.getString(R.string.hg_disable_in_purchase_toast), ShadowToast.getTextOfLatestToast());
        // Without the store the button only shows a toast and starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        installPlayStore();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_charge_free).performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the drawer
        // action sees only the drawer's intent.
        assertEquals(InAppPurchaseActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_buy_credits, 0);
        assertEquals(InAppPurchaseActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
