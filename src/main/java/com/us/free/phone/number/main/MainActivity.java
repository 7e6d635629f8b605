/*
 * Builds four tabs in a MainPagerAdapter, shows them in a MainViewPager linked to a TabLayout, and
 * routes the drawer's items to other screens. handleIntent runs once from initViews and again for
 * every intent delivered later through onNewIntent. It reads a phone number extra and the credits
 * actions. The credits tab is reached by its fixed index from handleIntent, switchToTab and
 * onActivityResult. The two static helpers both go through ServerApi's register call.
 */
package com.us.free.phone.number.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.account.ServerApi;
import app.rating.RateHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import callback.PointsCallback;

import callbacks.RegisterCallback;

import com.free.base.BaseActivity;
import com.free.base.callrates.RatesActivity;
import com.free.base.invite.InviteCenterActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.call.FragmentCallLogs;
import com.us.free.phone.number.main.call.PhoneNumberHelper;
import com.us.free.phone.number.main.contacts.FragmentContacts;
import com.us.free.phone.number.main.credits.FragmentCredits;
import com.us.free.phone.number.main.iap.InAppPurchaseActivity;
import com.us.free.phone.number.main.settings.SettingsActivity;
import com.us.free.phone.number.main.sms.FragmentSms;

import database.SmsDatabaseHelper;
import helper.ActionNames;

/**
 * The main screen: the tabs in a pager and the drawer. Started with an action, it shows the tab
 * that action asks for.
 */
public class MainActivity extends BaseActivity implements ResultCallback {
    /**
     * Must match the position at which initViews adds FragmentCredits, the third addTab call. Uses
     * of it check it against adapter.getCount() first.
     */
    public static final int CREDITS_TAB = 2;

    /** The SMS store, shared by the SMS screens; the SMS tab opens it. */
    public static SmsDatabaseHelper smsDatabase;

    /**
     * ButterKnife fills these two fields in initViews. They are null before that call and are
     * released through unbinder in onDestroy.
     */
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.navigation_view)
    NavigationView navigationView;

    private Unbinder unbinder;
    private MainViewPager viewPager;
    private MainPagerAdapter adapter;

    public MainActivity() {
        super(R.layout.activity_main);
    }

    /**
     * Refreshes the credits from the server (the sign-up reply carries them).
     */
    public static void fetchTotalPoints(final PointsCallback callback) {
        // The callback is called without a null check, so it must not be null. It hears only
        // success or failure.
        ServerApi.getInstance().register(new RegisterCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    /**
     * Gets a fresh access token for the messaging and call services: the sign-up reply stores it.
     * The callback, when given, hears the outcome.
     */
    public static void retrieveAccessToken(RegisterCallback callback) {
        ServerApi.getInstance().register(callback);
    }

    /**
     * A number handed on from a tel: link opens the call sheet for it; the verify credits and the
     * credits shortcuts open the credits tab.
     */
    private void handleIntent(Intent intent) {
        // A number that is null or empty is skipped.
        String number = intent.getStringExtra("deliver_phone_number");
        if (!TextUtils.isEmpty(number)) {
            // The extra is removed after use, so a later handleIntent on the same Intent object,
            // such as one from getIntent(), does not open the call sheet a second time.
            intent.removeExtra("deliver_phone_number");
            PhoneNumberHelper.showCallInfo(this, null, number, PhoneNumberHelper.getRegionCode(number));
        }
        String action = intent.getAction();
        if (TextUtils.equals(action, ActionNames.build(".ADD_VERIFY_CREDITS_ACTION"))
                || TextUtils.equals(action, ActionNames.fullName(".SWITCH_CREDITS_FRAGMENT"))) {
            switchToTab(CREDITS_TAB);
            // The call summary names the credits action to run there (invite, ...).
            int detail = intent.getIntExtra(ActionNames.fullName(".SWITCH_CREDITS_FRAGMENT_DETAIL"), 0);
            // A detail of 0 means no action to run. The cast relies on the tab at CREDITS_TAB
            // being the FragmentCredits added in initViews.
            if (detail != 0 && CREDITS_TAB < adapter.getCount()) {
                ((FragmentCredits) adapter.getItem(CREDITS_TAB)).dispatchDelayedAction(detail);
            }
        }
    }

    /**
     * Every item closes the drawer afterwards, and returning true marks the item as handled.
     */
    private boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_rates) {
            RatesActivity.startActivity(this);
        } else if (id == R.id.nav_rate_us) {
            RateHelper.rateApp(this);
        } else if (id == R.id.nav_feedback) {
            RateHelper.sendFeedbackEmail(this);
        } else if (id == R.id.nav_settings) {
            SettingsActivity.launch(this);
        } else if (id == R.id.nav_invite) {
            InviteCenterActivity.startActivity(this, "drawer");
        } else if (id == R.id.nav_buy_credits) {
            InAppPurchaseActivity.startActivity(this);
        } else if (id == R.id.nav_exit) {
            // NEW_TASK together with CLEAR_TASK clears the task, so ExitActivity becomes its only
            // activity.
            startActivity(new Intent(this, ExitActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        drawerLayout.closeDrawer(navigationView);
        return true;
    }

    public void disableSwipe() {
        // Passes the choice to the pager's setSwipeEnabled. A tab that disables swiping must call
        // enableSwipe to restore it.
        viewPager.setSwipeEnabled(false);
    }

    public void enableSwipe() {
        viewPager.setSwipeEnabled(true);
    }

    @Override
    protected void initViews() {
        // Binding comes first, because navigationView is used below in this method.
        unbinder = ButterKnife.bind(this);
        viewPager = findViewById(R.id.main_view_pager);
        // The adapter must exist before handleIntent at the end of this method, which reads its
        // count and items.
        adapter = new MainPagerAdapter(this, getSupportFragmentManager());
        // The tabs, in this order (the credits tab is index 2), one line each; the credits tab's
        // arguments carry the launching action.
        adapter.addTab(new FragmentCallLogs(), R.string.tab_calls);
        adapter.addTab(new FragmentContacts(), R.string.contacts);
        // Only the action of the intent that created the activity reaches the tab this way. Later
        // actions arrive through handleIntent.
        adapter.addTab(FragmentCredits.newInstance(getIntent().getAction()), R.string.tab_credits);
        adapter.addTab(new FragmentSms(), R.string.tab_sms);
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.main_tab_layout)).setupWithViewPager(viewPager);
        navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent, so getIntent() later returns it rather than the one that started
        // the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife binding made in initViews.
        unbinder.unbind();
    }

    @Override
    public void openDrawer() {
        drawerLayout.openDrawer(navigationView);
    }

    /**
     * Switches to the tab at index; an index with no tab is ignored.
     */
    @Override
    public void switchToTab(int index) {
        // With four tabs, index 4 and any negative index leave the current tab unchanged.
        if (index >= 0 && index < adapter.getCount()) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * The calls and credits tabs start SetPhoneActivity on this activity for 9000; its answer
     * belongs to the credits tab, which then shows the verify credits.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 9000. The result is forwarded only after the switch, and only if the
        // credits fragment already has a view; otherwise it is not delivered to the fragment at
        // all.
        if (requestCode == 9000 && resultCode == 9000 && CREDITS_TAB < adapter.getCount()) {
            switchToTab(CREDITS_TAB);
            Fragment credits = adapter.getItem(CREDITS_TAB);
            if (credits.getView() != null) {
                credits.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
