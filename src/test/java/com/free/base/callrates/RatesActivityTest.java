/*
 * Runs the call-rates screen against a local test backend: one test reaches it through the main
 * screen's drawer and waits for the rate table to load, the other rebinds one row holder across a
 * country header and a rate row to check that the header's bold style doesn't carry over. Loading
 * is awaited by idling the main looper and sleeping until the progress bar hides.
 */
package com.free.base.callrates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.google.android.material.navigation.NavigationView;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerApi;
import app.prefs.AppPrefs;

/** The call-rates screen, opened from the main screen's drawer, lists the backend's rate table. */
@RunWith(RobolectricTestRunner.class)
public class RatesActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        // The property is set before ServerApi reads the URL on the next line, and the base URL is
        // stored so the screen's requests go to this server.
        System.setProperty("server.url", server.start());
        AppPrefs.setBaseUrl(ServerApi.getServerUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void drawerOpensRatesWhichListsTheRateTable() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_rates, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(RatesActivity.class.getName(), started.getComponent().getClassName());

        RatesActivity rates = Robolectric.buildActivity(RatesActivity.class, started).setup().get();
        RecyclerView list = rates.findViewById(R.id.recyclerView);
        // At most 100 rounds of 50 ms, about five seconds; the reply comes from another thread, so
        // the looper is idled to deliver it and the thread sleeps to give it time. The loop gives
        // up silently and the assertion after it reports a load that never finished.
        for (int i = 0; i < 100 && rates.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The tips header and the table's rows.
        assertTrue(list.getAdapter().getItemCount() > 1);
    }

    private static boolean bold(RecyclerView.ViewHolder holder) {
        TextView name = holder.itemView.findViewById(R.id.tv_country_name);
        // A null typeface counts as not bold.
        return name.getTypeface() != null && (name.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void rateRowReusedAfterCountryHeaderIsNotBold() throws Exception {
        RatesActivity rates = Robolectric.buildActivity(RatesActivity.class).setup().get();
        for (int i = 0; i < 100 && rates.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        RecyclerView list = rates.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Position 0 is the tips header, 1 the country header, 2 its outbound call rate.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        // Binding position 2 into the holder first bound to the header mimics RecyclerView reusing
        // a row, so binding must clear the bold that the header set.
        adapter.bindViewHolder(row, 1);
        assertTrue(bold(row));
        adapter.bindViewHolder(row, 2);
        assertFalse(bold(row));
    }
}
