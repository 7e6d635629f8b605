/*
 * Shows one SMS conversation, or a composer for a new one, and sends messages through an HTTP
 * gateway. initViews reads the launching intent and picks one of two modes: a new conversation
 * shows a number field over a filtered list of contact suggestions, while an existing one shows
 * the stored messages that a cursor loader reads from the local sms table. A send with a non-empty
 * number and body queues the request, then inserts a "sending" row whose id is kept in
 * lastMessageId, and the callback built in onClick later marks that row "sent" or "failed" and
 * reloads the list. After its first send a composer switches to the message-list layout, and from
 * then on isNewConversation is false, which routes loading, reloads and the call button to the
 * message view. A local broadcast receiver, registered in onResume and removed in onPause, reloads
 * the list when a message from the same number arrives.
 */
package com.us.free.phone.number.main.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPrefs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.free.base.BaseActivity;
import com.free.base.dialog.CommonDialog;
import com.free.base.helper.util.PrefsHelper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.MainActivity;
import com.us.free.phone.number.main.call.PhoneNumberHelper;
import com.us.free.phone.number.main.contacts.ContactManager;
import com.us.free.phone.number.main.contacts.PhoneContact;
import com.us.free.phone.number.view.SmsTopToolBar;
import com.us.free.phone.number.view.TotalCreditsView;

import text.AppLogger;
import logging.Logger;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import http.HttpManager;
import network.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Serves as the loader callbacks for the message cursor, the click listener for the send button,
 * and the listener for suggestion clicks and message-row actions, all registered with this same
 * instance.
 */
public class SmsDetailedView extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, ContactAdapter.OnContactClickListener, MessageActionListener {

    /**
     * Selects composer mode or message-list mode; initViews defaults it to true when the intent
     * lacks the extra, and sendMessage sets it to false after the first send.
     */
    private boolean isNewConversation = false;
    /**
     * Conversation address used as the key for the sms-table queries, markConversationRead and the
     * broadcast filter; in a composer it stays null until sendMessage fills it from the number
     * field in E.164 form.
     */
    private String phoneNumber;
    private RecyclerView contactList;
    private ImageButton pickContactButton;
    private EditText messageInput;
    private EditText numberInput;
    /**
     * Row id returned by insertMessage for the latest send; the onClick callback uses it to set
     * that row to "sent" or "failed", and it is -1 before any send.
     */
    private long lastMessageId = -1;
    /**
     * Text of the current send, read once from the input and used for both the request and the
     * stored row, so clearing the input afterwards does not affect the insert.
     */
    private String messageBody;

    /**
     * The three dialogs are kept in fields so the toolbar back action can dismiss whichever is
     * still showing.
     */
    private CommonDialog sendFailedDialog;
    private CommonDialog invalidNumberDialog;
    private CommonDialog noCreditsDialog;

    private LinearLayout searchLayout;
    private SmsTopToolBar toolBar;
    private TotalCreditsView creditsView;
    private RecyclerView messageList;
    private ImageView sendButton;
    private SmsCursorAdapter messageAdapter;
    private SmsReceiver receiver;
    private PhoneContact contact;
    /**
     * Colour from the intent, 0 when absent, handed to SmsCursorAdapter.
     */
    private int color;
    /**
     * One entry per non-empty number of each contact, so a contact with two numbers appears twice;
     * ContactAdapter is built over this same list object.
     */
    private List<NumberLabel> contactSuggestions;
    private ContactAdapter contactAdapter;


    /**
     * Hands the layout resource to BaseActivity.
     */
    public SmsDetailedView() {
        super(R.layout.activity_detailed_view);
    }

    /**
     * A missing "is_new_conversation" extra means composer mode, and a missing colour becomes 0.
     */
    @Override
    protected void initViews() {

        final Intent intent = getIntent();
        final String displayName = intent.getStringExtra("contact_name");
        isNewConversation = intent.getBooleanExtra("is_new_conversation", true);
        phoneNumber = intent.getStringExtra("contact_number");
        color = intent.getIntExtra("color", 0);
        final String read = intent.getStringExtra("read");
        final boolean fromReceiver = intent.getBooleanExtra("from_sms_receiver", false);

        toolBar = findViewById(R.id.toolbar);
        messageList = findViewById(R.id.message_list);

        contactList = findViewById(R.id.contact_list);

        searchLayout = findViewById(R.id.lay_search);
        numberInput = findViewById(R.id.et_search_number);
        creditsView = toolBar.findViewById(R.id.tv_credit_val);
        messageInput = findViewById(R.id.et_message);

        sendButton = findViewById(R.id.iv_send);
        sendButton.setOnClickListener(this);


        // Composer mode: number search and suggestion list are visible, the message list is
        // hidden.
        if (isNewConversation) {
            toolBar.setViewVisibility(SmsTopToolBar.SMS_CONVERSATION_NEW);
            toolBar.setTitle(getResources().getString(R.string.new_message));
            searchLayout.setVisibility(View.VISIBLE);
            contactList.setVisibility(View.VISIBLE);
            messageList.setVisibility(View.GONE);
            contactList.setLayoutManager(new LinearLayoutManager(this));
            contactList.setItemAnimator(new DefaultItemAnimator());
            contactList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        } else {
            // Existing mode: the title is the contact name, or the internationally formatted
            // number when no name was passed, and the subtitle shows that formatted number either
            // way.
            toolBar.setViewVisibility(SmsTopToolBar.SMS_CONVERSATION_OLD);
            messageList.setLayoutManager(new LinearLayoutManager(this));
            messageList.setItemAnimator(new DefaultItemAnimator());
            String formattedNumber = PhoneNumberHelper.formatNumber(phoneNumber, null, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            if (TextUtils.isEmpty(displayName)) {
                toolBar.setTitle(formattedNumber);
            } else {
                toolBar.setTitle(displayName);
            }
            toolBar.setTvAddress(formattedNumber);
            searchLayout.setVisibility(View.GONE);
            // The looked-up contact is passed to SmsCursorAdapter in setMessageAdapter, so it has
            // to be set before that call.
            contact = ContactManager.getInstance().findContact(phoneNumber);
            contactList.setVisibility(View.GONE);
            messageList.setVisibility(View.VISIBLE);
        }
        // In existing mode the adapter starts without a cursor; the loader started in onResume
        // supplies one through onLoadFinished.
        setMessageAdapter(null);
        toolBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open dialogs are dismissed before finish so none stays attached to the closing
                // window.
                if (sendFailedDialog != null && sendFailedDialog.isShowing()) {
                    sendFailedDialog.dismiss();
                }
                if (invalidNumberDialog != null && invalidNumberDialog.isShowing()) {
                    invalidNumberDialog.dismiss();
                }
                if (noCreditsDialog != null && noCreditsDialog.isShowing()) {
                    noCreditsDialog.dismiss();
                }
                SmsDetailedView.this.finish();
            }
        });
        toolBar.setOnCallListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call action does nothing in a composer, where no number has been chosen yet.
                if (!isNewConversation) {
                    PhoneNumberHelper.showCallInfo(SmsDetailedView.this, null, phoneNumber, PhoneNumberHelper.getRegionCode(phoneNumber));
                }
            }
        });
        pickContactButton = findViewById(R.id.btn_pick_contact);
        pickContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking from phone-number rows makes the returned URI point at a single number;
                // request code 85 is matched in onActivityResult.
                Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(pickContactIntent, 85);
            }
        });

        numberInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing before setMessageAdapter has run is ignored; afterwards the adapter's
                // Filter narrows the suggestions to the typed text.
                if (contactAdapter == null) {
                    return;
                }
                contactAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Takes the number from the first row of the picked contact; a null result, an empty cursor or
     * a missing column is swallowed and the field is left unchanged. The cursor is closed on every
     * path.
     */
    private void fillNumberFromContact(Intent data) {
        try (Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null)) {
            cursor.moveToFirst();
            int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            String phone = cursor.getString(phoneIndex);
            String name = cursor.getString(nameIndex);
            // Clearing first makes the picked number replace what was typed rather than extend it.
            numberInput.setText("");
            numberInput.append(PhoneNumberHelper.formatE164(phone));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills the shared list in place so the adapter built on it sees the same object; with no
     * contacts it is left empty.
     */
    private void loadContactSuggestions() {
        contactSuggestions.clear();
        List<PhoneContact> contacts = ContactManager.getInstance().getContacts();
        List<NumberLabel> list = new ArrayList<NumberLabel>();
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        for (PhoneContact pc : contacts) {
            // Each contact has its own try, so an entry that throws skips only that contact's
            // remaining numbers.
            try {
                AppLogger.getInstance().log(pc.getFullName());
                String name = pc.getFullName();
                List<String> numbers = pc.getNumbersOrAddresses();
                if (numbers != null) {
                    for (int i = 0; i < numbers.size(); i++) {
                        String number = numbers.get(i);
                        // Empty numbers are skipped; a null entry throws here and the catch below
                        // ends that contact only.
                        if (number.length() != 0) {
                            NumberLabel suggestion = new NumberLabel();
                            pc.getThumbnailUri();
                            suggestion.name = name;
                            number = PhoneNumberHelper.formatE164(number);
                            suggestion.number = number;
                            contactSuggestions.add(suggestion);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the window's token, so it also works when no view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The receiver field guards against double registration on repeated onResume calls; a failed
     * registration resets it so the next resume tries again.
     */
    private void registerSmsReceiver() {
        if (receiver != null) {
            return;
        }
        try {
            receiver = new SmsReceiver();
            IntentFilter filter = new IntentFilter();
            // Only local broadcasts with this action, sent inside the app through
            // LocalBroadcastManager, reach the receiver.
            filter.addAction("ACTION_INCOMING_SMS");
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        } catch (Exception e) {
            receiver = null;
        }
    }

    /**
     * The field is cleared whether or not unregistering throws, so registerSmsReceiver can run
     * again on the next resume.
     */
    private void unregisterSmsReceiver() {
        if (receiver == null) {
            return;
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        } catch (Exception e) {
            receiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Existing conversations re-query on every resume, picking up messages stored while the
        // page was paused; a composer has no address to query.
        if (!isNewConversation) {
            initLoader();
        }
        registerSmsReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterSmsReceiver();
    }

    private void refreshConversation() {
        MainActivity.smsDatabase.markConversationRead(phoneNumber);
    }

    /**
     * Builds a new adapter on each call: a composer gets freshly loaded suggestions, an existing
     * conversation gets a message adapter over the given cursor, which may be null.
     */
    private void setMessageAdapter(Cursor cursor) {
        if (isNewConversation) {
            contactSuggestions = new ArrayList<>();
            loadContactSuggestions();
            contactAdapter = new ContactAdapter(getApplicationContext(), contactSuggestions, this);
            contactList.setAdapter(contactAdapter);
        } else {
            messageAdapter = new SmsCursorAdapter(this, cursor, contact, color);
            messageAdapter.setListener(this);
            messageList.setAdapter(messageAdapter);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle args) {
        // The address match is exact, so a row stored as "+15550100" is not found by the number
        // "15550100".
        String selection = "address = ? ";
        String[] selectionArgs = new String[]{phoneNumber};
        // The URI is null because loadInBackground is overridden to query the app's own database
        // instead of a content provider; a null projection returns all columns, ordered by
        // timestamp ascending.
        return new CursorLoader(this, null, null, selection, selectionArgs, null) {
            @Override
            public Cursor loadInBackground() {
                return MainActivity.smsDatabase.getReadableDatabase()
                        .query("sms", getProjection(), getSelection(), getSelectionArgs(),
                                null, null, "timestamp",
                                null);
            }

        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty or null result leaves the adapter's current cursor in place.
        if (cursor != null && cursor.getCount() > 0) {
            if (messageAdapter != null) {
                messageAdapter.swapCursor(cursor);
                // Rows are oldest first, so the last position is the newest message.
                messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * The first call creates the loader; later calls from onResume or the receiver restart it so
     * the query runs again with the current phoneNumber.
     */
    public void initLoader() {
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        Loader<Cursor> loader = loaderManager.getLoader(SMS_LOADER_ID);
        if (loader == null) {
            loaderManager.initLoader(SMS_LOADER_ID, null, this);
        } else {
            loaderManager.restartLoader(SMS_LOADER_ID, null, this);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // messageAdapter exists only in existing mode, so the reset is skipped for a composer.
        if (!isNewConversation) {
            messageAdapter.swapCursor(null);
            messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }

    /**
     * Shared id for the getLoader, initLoader and restartLoader calls in initLoader.
     */
    protected static final int SMS_LOADER_ID = 321;

    /**
     * Runs the same query as the loader, but synchronously on the calling thread; the swap is
     * posted with runOnUiThread so the adapter and list are touched only there.
     */
    public void loadMessagesFromDb() {
        if (!isNewConversation) {
            String selectQuery = "SELECT * FROM  sms WHERE address = ? ORDER BY timestamp";

            final android.database.sqlite.SQLiteDatabase db = MainActivity.smsDatabase.getReadableDatabase();
            final Cursor cursor = db.rawQuery(selectQuery, new String[]{phoneNumber});
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    messageAdapter.swapCursor(cursor);
                    messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
                }
            });
        }
    }

    /**
     * Ignores other actions and messages from other numbers; a matching message marks the
     * conversation read and restarts the loader.
     */
    private class SmsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();
                final String number = intent.getStringExtra("INCOMING_SMS_FROM");
                if(TextUtils.isEmpty(action) || !action.equals("ACTION_INCOMING_SMS")){
                    return;
                }
                // The sender extra must equal phoneNumber exactly, so a broadcast from "+15550100"
                // is ignored in a conversation stored as "15550100".
                if(TextUtils.isEmpty(number) || TextUtils.isEmpty(phoneNumber) || !number.equals(phoneNumber)){
                    return;
                }
                refreshConversation();
                initLoader();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns silently when the number or body is empty: no request, no row, no callback, and the
     * button stays enabled.
     */
    protected void sendMessage(final ActionCallback callback) {

        messageBody = messageInput.getText().toString();
        String sipNumber = AppPrefs.getSipNumber();

        String encodedPhone;
        String encodedBody;
        String encodedFrom;

        try {
            if (isNewConversation) {
                // In a composer the typed number is normalised here and becomes the conversation
                // address used for the row and later queries.
                phoneNumber = PhoneNumberHelper.formatE164(numberInput.getText().toString());
            }
            if (phoneNumber.length() == 0 || messageBody.length() == 0) {
                return;
            }
            // Encoding keeps characters such as '+' and '&' from breaking the query string;
            // "+15550100" becomes "%2B15550100".
            encodedPhone = URLEncoder.encode(phoneNumber, "UTF-8");
            encodedFrom = URLEncoder.encode(AppPrefs.getSecondPhoneNumber(), "UTF-8");
            encodedBody = URLEncoder.encode(messageBody, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Toast.makeText(getApplicationContext(), "Invalid phone number:" + phoneNumber, Toast.LENGTH_SHORT).show();

            return;
        }
        // Stays disabled until onFinish, which keeps a second tap from sending a duplicate while
        // the request is in flight.
        sendButton.setEnabled(false);
        String token = PrefsHelper.getInstance().getString("key_sip_token");
        // sipNumber and token go into the query string as they are, while the other three values
        // were encoded above.
        String urlParameters = String.format(Locale.US, "m=sendSms&sipid=%s&token=%s&To=%s&From=%s&Body=%s", sipNumber, token,
                encodedPhone, encodedFrom, encodedBody);

        // The token is masked so that it does not end up in the log
        Logger.debug("sendSms= " + String.format(Locale.US, "m=sendSms&sipid=%s&token=%s&To=%s&From=%s&Body=%s", sipNumber, "***",
                encodedPhone, encodedFrom, encodedBody));

        // All devices use https
        String http = "https";
        final String url = String.format("%s://sms.gateway.example/twilio_services.php", http) + "?" + urlParameters;
        final Request request = new Request.Builder().url(url).build();

        // enqueue returns at once, so the row insert and view changes after this call run before
        // any response arrives.
        HttpManager.getInstance().getClient().newCall(request).enqueue(new ResponseCallback() {
            @Override
            public void onError(Response response) {
                // An error response and a network failure both lead to onDecline, marking the row
                // failed.
                if (callback != null) {
                    callback.onDecline();
                }

            }

            @Override
            public void onFailure(Exception error) {
                if (callback != null) {
                    callback.onDecline();
                }
            }

            @Override
            public void onFinish() {
                // Re-enables the button that was disabled before the request.
                sendButton.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    // The body can be read only once, so it is kept in a local for logging and
                    // parsing.
                    final String responseBody = response.body().string();
                    Logger.debug("LUKAS send SMS << " + responseBody);
                    final JSONObject json = JSON.parseObject(responseBody);

                    if (json.containsKey("result")) {
                        String result = json.getString("result");

                        if (result.equals("OK")) {
                            // The new balance is stored before onAccept, whose handler refreshes
                            // the credits view.
                            final Integer points = json.getInteger("points");
                            AppPrefs.setPoints(points);
                            if (callback != null) {
                                callback.onAccept();
                            }
                            // Returning here skips the trailing onDecline below, so only an "OK"
                            // result leaves the row marked "sent".
                            return;
                        } else {
                            // Codes 3, 2 and 1 each show their own dialog; any other code, or a
                            // body without "result", shows nothing but still falls through to
                            // onDecline and marks the row failed.
                            int errorCode = json.getInteger("error_code");

                            // For code 3 the balance is saved before the dialog is built, so its
                            // message, formatted from AppPrefs.getPoints, shows the updated
                            // number.
                            if (errorCode == 3) {
                                final Integer points = json.getInteger("points");
                                AppPrefs.setPoints(points);

                                int rate = json.getInteger("rate");
                                showNoCreditsDialog();
                            } else if (errorCode == 2) {
                                showFailedDialog();
                            } else if (errorCode == 1) {
                                showInvalidNumberDialog();
                            }
                        }
                    }

                } catch (final Exception e) {
                    // Parse errors, a missing key or an unboxed null value end here; a toast is
                    // shown and the code below still calls onDecline.
                    Toast.makeText(getApplicationContext(), "Error on the response", Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    callback.onDecline();
                }
            }

        });

        // The row is written as "sending" so the list shows the message at once; the callback
        // changes this status later using the returned id.
        lastMessageId = MainActivity.smsDatabase.insertMessage(phoneNumber, messageBody, "sending", "1");

        android.database.sqlite.SQLiteDatabase db = MainActivity.smsDatabase.getReadableDatabase();
        messageInput.setText("");
        hideKeyboard(this);

        // First send from a composer: the chosen number becomes fixed, the suggestion views are
        // hidden and an empty message adapter is set, which the callback's loadMessagesFromDb
        // fills now that isNewConversation is false.
        if (isNewConversation) {
            isNewConversation = false;
            messageList.setLayoutManager(new LinearLayoutManager(messageInput.getContext()));
            messageList.setItemAnimator(new DefaultItemAnimator());
            String phone = PhoneNumberHelper.formatNumber(phoneNumber, null, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            toolBar.setTitle(phone);
            searchLayout.setVisibility(View.GONE);
            contact = ContactManager.getInstance().findContact(phoneNumber);
            contactList.setVisibility(View.GONE);
            messageList.setVisibility(View.VISIBLE);
            setMessageAdapter(null);
        } else {
            // An existing conversation reloads now to show the new "sending" row.
            loadMessagesFromDb();
        }
    }

    @Override
    public void onClick(View v) {
        // The send button is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.iv_send:
                // onAccept records the row as "sent" and onDecline as "failed"; every path in
                // sendMessage that does not reach a server "OK" ends in onDecline.
                sendMessage(new ActionCallback() {
                    @Override
                    public void onDecline() {
                        // The reload shows the row with its new "failed" status.
                        MainActivity.smsDatabase.updateMessageStatus(lastMessageId, "failed");
                        loadMessagesFromDb();
                    }

                    @Override
                    public void onAccept() {
                        try {
                            MainActivity.smsDatabase.updateMessageStatus(lastMessageId, "sent");
                            loadMessagesFromDb();
                            // Refreshes the toolbar credits after the balance was stored from the
                            // response.
                            creditsView.updateCreditsView();
                            sendButton.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendButton.setVisibility(View.VISIBLE);
                        }
                    }
                });

                break;
        }
    }

    /**
     * Each call builds a new dialog and keeps it in the field the back action checks.
     */
    public void showFailedDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setIcon(R.drawable.hover_0);
        builder.setMessage(R.string.send_failed);
        builder.setCancelable(false);
        sendFailedDialog = builder.build();
        sendFailedDialog.show();
    }

    public void showNoCreditsDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setIcon(R.drawable.ic_confirm_forbid);
        // The message is formatted with the stored balance.
        builder.setMessage(getString(R.string.not_enough_credits, AppPrefs.getPoints()));
        builder.setCancelable(false);
        builder.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The credits tab is passed back to the caller with the 5001 result code.
                returnToMainTab(MainActivity.CREDITS_TAB);
            }
        });
        noCreditsDialog = builder.build();
        noCreditsDialog.show();
    }

    public void showInvalidNumberDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setIcon(R.drawable.hover_2);
        builder.setMessage(R.string.msg_invalid_phone_number);
        builder.setCancelable(false);
        invalidNumberDialog = builder.build();
        invalidNumberDialog.show();
    }


    /**
     * The caller receives result code 5001 with the tab index under "key_switch_main_tab_index",
     * and this page closes.
     */
    protected void returnToMainTab(int index) {
        final Intent data = new Intent();
        data.putExtra("key_switch_main_tab_index", index);
        setResult(5001, data);
        finish();
        return;
    }

    @Override
    public void onMessageAction(int color, String address, long id, String readState, String folderName, String message) {
        // Only failed messages react: the text goes back into the input and the old row is
        // deleted, so resending creates one new row instead of leaving the failed one next to it.
        if (folderName.equals("failed")) {
            messageInput.setText("");
            messageInput.append(message);
            messageInput.requestFocus();
            // The row is deleted only after its text has been copied into the input.
            MainActivity.smsDatabase.deleteMessage(id);
            loadMessagesFromDb();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 85 is the contact pick; any non-OK result is logged, whatever the request.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 85) {
                fillNumberFromContact(data);
            }
        } else {
            Log.e("MainActivity", "Failed to pick contact");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Suggestion numbers are stored in E.164 already; formatting again keeps the field in one
     * format whichever way it was filled.
     */
    @Override
    public void onContactClick(NumberLabel contactSuggestion) {
        numberInput.setText("");
        numberInput.append(PhoneNumberHelper.formatE164(contactSuggestion.getNumber()));
    }
}
