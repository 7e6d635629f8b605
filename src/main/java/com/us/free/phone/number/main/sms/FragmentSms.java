/*
 * Shows the conversation list for the user's second phone number and the screens for picking or
 * renewing that number. A CursorLoader reads the local "sms" table through the static
 * MainActivity.smsDatabase, one row per address. handleCursor passes the cursor to
 * loadConversations, which turns the rows into SmsMessage objects on the io scheduler, adding
 * contact names and photos, and hands them to SmsAdapter on the main thread. onResume refreshes
 * the layout state, starts or restarts the loader and updates the credits view. Clicks open
 * SmsDetailedView (request 11003) or SelectPhoneNumberActivity (request 11001); their results
 * reload the list or ask the host ResultCallback to switch tabs.
 */
package com.us.free.phone.number.main.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.prefs.AppPrefs;

import utils.CountryFlags;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.free.base.BaseDialogFragment;
import com.free.base.helper.util.NetworkUtils;
import com.free.base.view.MsgAlertView;
import com.free.base.view.roundedimageview.RoundedImageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.MainActivity;
import com.us.free.phone.number.main.ResultCallback;
import com.us.free.phone.number.main.call.IncomingCallActivity;
import com.us.free.phone.number.main.call.PhoneNumberHelper;
import com.us.free.phone.number.main.contacts.ContactManager;
import com.us.free.phone.number.main.contacts.PhoneContact;
import com.us.free.phone.number.view.SmsTopToolBar;
import com.us.free.phone.number.view.TotalCreditsView;

import logging.Logger;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import callback.PointsCallback;

import model.SmsMessage;

import database.SmsDatabaseHelper;

import region.RegionChecker;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class FragmentSms extends BaseDialogFragment implements LoaderManager.LoaderCallbacks<Cursor>, SmsAdapter.ItemClickListener {

    /**
     * These views are injected by ButterKnife.bind in onCreateView and are null before that.
     */
    @BindView(R.id.top_toolbar)
    protected SmsTopToolBar topToolBar;

    @BindView(R.id.iv_avatar)
    protected RoundedImageView ivAvatar;

    @BindView(R.id.fab_new)
    protected FloatingActionButton fabNew;

    @BindView(R.id.ly_no_num_layout)
    protected RelativeLayout pickNewNumLayout;

    @BindView(R.id.iv_country_uk)
    protected ImageView ivCountryUK;

    @BindView(R.id.iv_country_us)
    protected ImageView ivCountryUS;

    @BindView(R.id.iv_country_ca)
    protected ImageView ivCountryCA;

    @BindView(R.id.repick_ph_num_text)
    protected TextView repickNumText;

    @BindView(R.id.msgAlertView)
    protected MsgAlertView msgAlertView;

    @BindView(R.id.lyNewSms)
    protected LinearLayout lyNewSms;

    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;

    @BindView(R.id.newNumDescLayout)
    protected LinearLayout newNumDescLayout;

    @BindView(R.id.progressBar)
    protected ProgressBar progressBar;

    @BindView(R.id.lySmsList)
    protected LinearLayout lySmsList;

    /**
     * Null until onCreateView calls setupAdapter; handleCursor, the search listener and the close
     * button check it for that reason.
     */
    private SmsAdapter smsAdapter = null;

    /**
     * Grouping by address with MAX(id) in the projection makes SQLite fill the other bare columns
     * from the row with the highest id in each group. Each conversation row therefore carries its
     * newest message's text, state and timestamp.
     */
    public final static String[] SMS_PROJECTION = new String[]{
            "id",
            "address",
            "read_state",
            "message",
            "timestamp",
            "MAX(id)"
    };

    /**
     * Set in onAttach and cleared in onDetach; every use checks it for null.
     */
    private ResultCallback resultCallback;

    /**
     * Hides the spinner 500 ms after a list update, so it stays visible for at least that long;
     * the subscription is not stored.
     */
    private void hideProgressDelayed() {
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long ignored) {
                        progressBar.setVisibility(View.GONE);
                    }
                })
                .subscribe();
    }

    private void loadConversations(Cursor cursor) {
        // The context is captured on the main thread before the work moves to io, where contact
        // photo checks need it.
        final Context context = getContext();
        Observable.just(cursor)
                .subscribeOn(Schedulers.io())
                .map(new Function<Cursor, List<SmsMessage>>() {
                    @Override
                    public List<SmsMessage> apply(Cursor cursor) {
                        List<SmsMessage> list = new ArrayList<>();

                        // Gives an empty list for a null or empty cursor; handleCursor already
                        // sends those cases elsewhere.
                        if (cursor == null || cursor.getCount() <= 0) {
                            return list;
                        }

                        // moveToFirst plus do/while visits each row exactly once, including a
                        // single-row cursor.
                        cursor.moveToFirst();

                        do {
                            SmsMessage message = new SmsMessage(
                                    cursor.getString(cursor.getColumnIndexOrThrow("address")),
                                    cursor.getString(cursor.getColumnIndexOrThrow("message")),
                                    cursor.getString(cursor.getColumnIndexOrThrow("read_state")),
                                    cursor.getString(cursor.getColumnIndexOrThrow("timestamp"))
                            );
                            message.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));

                            String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));

                            // The display name comes from the first non-empty source: the
                            // contact's full name, then the address formatted in international
                            // form, then the "unknown" string.
                            String name = "";
                            PhoneContact contact = null;

                            // A failing contact lookup is only logged, so one bad address does not
                            // stop the whole list; contact then stays null.
                            try {
                                contact = ContactManager.getInstance().findContact(address);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (contact != null) {
                                name = contact.getFullName();
                                message.setContact(true);
                            }

                            if (TextUtils.isEmpty(name)) {
                                name = PhoneNumberHelper.formatNumber(address, null, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                            }

                            if (TextUtils.isEmpty(name)) {
                                name = getString(R.string.unknown);
                            }

                            message.setName(name);

                            // For addresses with no contact, contact is null and the resulting
                            // exception is swallowed here, so those rows get no thumbnail.
                            try {
                                if (contact.hasPhoto(context)) {
                                    Uri uri = contact.getThumbnailUri();
                                    message.setThumbnailUri(uri);
                                }
                            } catch (Exception e) {
                            }

                            list.add(message);
                        } while (cursor.moveToNext());

                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SmsMessage>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        showProgress();
                    }

                    @Override
                    public void onNext(List<SmsMessage> list) {
                        smsAdapter.setMessages(list);
                        smsAdapter.notifyDataSetChanged();
                        hideProgressDelayed();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.error(throwable.getMessage());
                        hideProgressDelayed();
                    }
                });

    }

    /**
     * The fragment acts as click listener both through the constructor and through
     * setItemClickListener; stable ids are enabled before the adapter is attached.
     */
    private void setupAdapter(Cursor c) {
        smsAdapter = new SmsAdapter(getContext(), this);
        smsAdapter.setHasStableIds(true);
        smsAdapter.setItemClickListener(this);
        recyclerView.setAdapter(smsAdapter);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores cursors that arrive before onCreateView. An empty cursor clears the list at once
     * without the async path or the spinner.
     */
    private void handleCursor(Cursor cursor) {
        if (smsAdapter == null)
            return;

        if (cursor == null || cursor.getCount() <= 0) {
            smsAdapter.setMessages(new ArrayList<SmsMessage>());
            smsAdapter.notifyDataSetChanged();
        } else {
            loadConversations(cursor);
        }
    }

    @Override
    public void onItemClick(int color, SmsMessage message) {
        String readStatus = message.getReadState();
        String address = message.getAddress();

        if (readStatus.equals("0")) {
            MainActivity.smsDatabase.markConversationRead(address);
            initLoader();
        }

        Intent intent = new Intent(getActivity(), SmsDetailedView.class);
        intent.putExtra("is_new_conversation", false);
        intent.putExtra("contact_number", address);
        intent.putExtra("contact_name", message.getName());
        intent.putExtra("color", color);
        intent.putExtra("read", readStatus);
        startActivityForResult(intent, 11003);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        handleCursor(cursor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("FragmentSms:onActivityResult resultCode = " + resultCode);
        switch (requestCode) {
            case 11001: {
                Logger.debug("rtmoss fragmentSMS SHOW_SELECT_PHONE_NUMBER_ACTIVITY resultCode = " + resultCode);
                if (resultCode == Activity.RESULT_OK) {
                    // A number was picked, so the layout switches from the picker to the
                    // conversation list.
                    updateViewState();
                } else {
                    if (resultCode == Activity.RESULT_CANCELED) {
                        // do nothing
                    } else if (resultCode == 5001) {
                        if (data != null) {
                            int index = data.getIntExtra("key_switch_main_tab_index", 0);
                            switchToTab(index);
                        }
                    }
                }
            }
            break;
            case 11003:
                // Reloads whatever the result code, since the conversation may have changed while
                // the detail screen was open.
                initLoader();

                if (resultCode == Activity.RESULT_OK) {
                } else if (resultCode == 5001) {
                    if (data != null && resultCallback != null) {
                        int index = data.getIntExtra("key_switch_main_tab_index", MainActivity.CREDITS_TAB);
                        resultCallback.switchToTab(index);
                    }
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ResultCallback) {
            resultCallback = (ResultCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

    }

    @OnClick({R.id.iv_avatar, R.id.btn_pick_new_num, R.id.msgAlertView, R.id.fab_new, R.id.iv_search, R.id.lyShowUk, R.id.lyShowCA, R.id.iv_close})
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.iv_search:
                // Search mode hides the user info and title, shows the search view and its close
                // button, recolours the search plate, icon and text, and focuses the input.
                topToolBar.findViewById(R.id.rlUserInfo).setVisibility(View.GONE);
                topToolBar.findViewById(R.id.tv_Title).setVisibility(View.GONE);
                SearchView searchView = topToolBar.findViewById(R.id.searchView);
                searchView.setVisibility(View.VISIBLE);
                topToolBar.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
                View searchPlate = searchView.findViewById(R.id.search_plate);
                if (searchPlate != null) {
                    searchPlate.getBackground().setColorFilter(getResources().getColor(R.color.filter_color), PorterDuff.Mode.MULTIPLY);
                }
                ((ImageView) searchView.findViewById(R.id.search_close_btn)).setImageResource(R.drawable.search_close_x);
                EditText searchSrcTextView = searchView.findViewById(R.id.search_src_text);
                searchSrcTextView.setTextColor(getResources().getColor(R.color.white));
                searchSrcTextView.setHintTextColor(getResources().getColor(R.color.edit_text_hint_color));
                searchSrcTextView.requestFocus();
                break;

            case R.id.iv_close:
                // Leaves search mode: restores the header and clears the query without submitting
                // it (false). showAll then drops the adapter filter that a submitted query left in
                // place.
                topToolBar.findViewById(R.id.rlUserInfo).setVisibility(View.VISIBLE);
                topToolBar.findViewById(R.id.tv_Title).setVisibility(View.VISIBLE);
                topToolBar.findViewById(R.id.searchView).setVisibility(View.GONE);
                ((SearchView) topToolBar.findViewById(R.id.searchView)).setQuery("", false);
                topToolBar.findViewById(R.id.iv_close).setVisibility(View.GONE);
                if (smsAdapter != null) {
                    smsAdapter.showAll();
                }

                break;
            case R.id.iv_avatar:
                if (resultCallback != null) {
                    resultCallback.openDrawer();
                }
                break;
            case R.id.lyShowUk:
            case R.id.lyShowCA:
            case R.id.btn_pick_new_num:
                // Without a network only a dialog is shown. Otherwise the view id picks the
                // country: lyShowUk gives "GB", lyShowCA gives "CA", and btn_pick_new_num keeps
                // "US".
                if (!NetworkUtils.isConnected()) {
                    showNoNetworkDialog();
                    return;
                }
                String countryCode = "US";
                if (id == R.id.lyShowUk) {
                    countryCode = "GB";
                } else if (id == R.id.lyShowCA) {
                    countryCode = "CA";
                }
                Intent intent = new Intent(getContext(), SelectPhoneNumberActivity.class);
                intent.putExtra("key_get_phone_country_code", countryCode);
                startActivityForResult(intent, 11001);
                break;
            case R.id.fab_new:
                // Opens an empty new conversation (no number, no name, _id -1) under the same
                // request code as opening a thread, so returning also reloads the list.
                Intent intent3 = new Intent(getActivity(), SmsDetailedView.class);
                intent3.putExtra("is_new_conversation", true);
                intent3.putExtra("contact_number", "");
                intent3.putExtra("contact_name", "");
                intent3.putExtra("color", 0);
                intent3.putExtra("_id", -1);
                intent3.putExtra("read", 0);
                startActivityForResult(intent3, 11003);

                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are only logged; nothing reads them.
        if (getArguments() != null) {
            Logger.debug("arguments = " + getArguments());
        }
        // MainActivity.smsDatabase is a shared static helper. It is created once here if absent
        // and then used by the loader and onItemClick.
        if (MainActivity.smsDatabase == null) {
            MainActivity.smsDatabase = new SmsDatabaseHelper(getContext());
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = new CursorLoader(getContext(), null, SMS_PROJECTION, "", null, null) {
            @Override
            public Cursor loadInBackground() {
                SQLiteDatabase db = MainActivity.smsDatabase.getReadableDatabase();
                return db.query("sms", getProjection(), getSelection(), getSelectionArgs(), "address", null, "timestamp DESC", null);
            }
        };
        return cursorLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sms, container, false);
        // Binding must happen before any @BindView field is used below.
        ButterKnife.bind(this, view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // Each flag is loaded by ISO country code; the UK uses "GB", matching the code sent for
        // lyShowUk.
        ivCountryUK.setImageBitmap(CountryFlags.getFlag("GB"));
        ivCountryUS.setImageBitmap(CountryFlags.getFlag("US"));
        ivCountryCA.setImageBitmap(CountryFlags.getFlag("CA"));

        // The adapter is created here, so cursors reaching handleCursor before this point are
        // dropped.
        setupAdapter(null);
        SearchView searchView = topToolBar.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering runs only when a query is submitted; typed text is not filtered live.
                if (smsAdapter != null) {
                    smsAdapter.getFilter().filter(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to SearchView's default handling.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        // Clearing the callback stops clicks and results that arrive after detach from calling
        // into the old host.
        super.onDetach();
        resultCallback = null;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        handleCursor(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        updateViewState();
        //Initialise Loader
        initLoader();
        // After a call ends, the flag is cleared first so the refresh happens once. Credits are
        // then fetched from the server before the view is redrawn; on failure the view is left
        // unchanged. Otherwise the credits view is redrawn at once.
        if (IncomingCallActivity.callEnded) {
            IncomingCallActivity.callEnded = false;
            MainActivity.fetchTotalPoints(new PointsCallback() {
                @Override
                public void onSuccess() {
                    Logger.info("ZEKO: Update credits for incoming call.");
                    ((TotalCreditsView) topToolBar.findViewById(R.id.llTotalCredits)).updateCreditsView();
                }

                @Override
                public void onFailure() {

                }
            });
        } else {
            ((TotalCreditsView) topToolBar.findViewById(R.id.llTotalCredits)).updateCreditsView();
        }

    }

    /**
     * Three states. With no second number, the picker is shown and the list and new-SMS button are
     * hidden; the repick text appears only in supported regions. With an expired number, the
     * picker shows "renew" in the button colour, hides its description and keeps the list visible.
     * With an active number, only the list is shown.
     */
    public void updateViewState() {
        if (!AppPrefs.hasSecondPhone()) {
            pickNewNumLayout.setVisibility(View.VISIBLE);
            lySmsList.setVisibility(View.GONE);
            lyNewSms.setVisibility(View.GONE);

            if (RegionChecker.isRegionSupported()) {
                repickNumText.setVisibility(View.VISIBLE);
                repickNumText.setText(R.string.fragment_sms_repick_number);
                repickNumText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            }
        } else {
            if (AppPrefs.isSecondPhoneExpired()) {
                pickNewNumLayout.setVisibility(View.VISIBLE);
                repickNumText.setText(R.string.renew_now);
                repickNumText.setVisibility(View.VISIBLE);
                repickNumText.setTextColor(ContextCompat.getColor(getContext(), R.color.button_color));
                newNumDescLayout.setVisibility(View.GONE);
            } else {
                pickNewNumLayout.setVisibility(View.GONE);
            }

            lySmsList.setVisibility(View.VISIBLE);
            lyNewSms.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Can be called from results and clicks, so it first checks that the fragment is attached.
     * Nothing loads without a second number. Loader 123 is created on the first call and restarted
     * on later calls to force a new query.
     */
    public void initLoader() {
        if (!isAdded()) {
            return;
        }
        if (AppPrefs.hasSecondPhone()) {
            LoaderManager loaderManager = LoaderManager.getInstance(FragmentSms.this);
            Loader loader = loaderManager.getLoader(123);
            if (loader == null) {
                loaderManager.initLoader(123, null, FragmentSms.this);
            } else {
                loaderManager.restartLoader(123, null, FragmentSms.this);
            }
        }
    }

    /**
     * Tab switches go through the host callback and are skipped once the fragment is detached.
     */
    protected void switchToTab(int index) {
        if (resultCallback != null) {
            resultCallback.switchToTab(index);
        }
    }

}
