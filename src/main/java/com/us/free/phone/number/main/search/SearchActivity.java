/*
 * Search screen that shows the contacts and call logs matching the text typed into the search
 * input. Each text change stores the keyword, queries contacts synchronously on the calling
 * thread, and starts an AsyncTask for call logs whose result is applied only if the keyword has
 * not changed in the meantime. In normal mode each list shows at most three matches plus a footer
 * that opens a second instance of this activity in detail mode, passing the full list, the keyword
 * and the mode as intent extras. In detail mode initViews fills one list straight from those
 * extras and adds no footers. A tapped contact opens a detail screen for a result, and a matching
 * result closes this screen and passes a tab index back.
 */
package com.us.free.phone.number.main.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.base.bean.CallLogBean;
import com.free.base.bean.CallLogInfo;
import com.free.base.helper.util.KeyboardUtils;
import com.free.base.view.SearchInputLayout;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.call.CallLogQuery;
import com.us.free.phone.number.main.call.PhoneNumberHelper;
import com.us.free.phone.number.main.contacts.ContactDetailActivity;
import com.us.free.phone.number.main.contacts.ContactManager;
import com.us.free.phone.number.main.contacts.PhoneContact;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

public class SearchActivity extends com.free.base.BaseDialogActivity {

    @BindView(R.id.search_input_layout)
    protected SearchInputLayout searchInputLayout;
    @BindView(R.id.ll_search_placeholder)
    protected LinearLayout searchPlaceholderView;
    @BindView(R.id.ll_search_result)
    protected LinearLayout searchResultView;
    @BindView(R.id.rv_contact_list)
    protected RecyclerView contactListView;
    @BindView(R.id.rv_call_record)
    protected RecyclerView callListView;
    /**
     * The adapters are constructed with contacts and callLogs themselves, so these lists are
     * cleared and refilled in place, followed by notifyDataSetChanged, and never reassigned.
     */
    private SearchContactAdapter contactAdapter;
    private ArrayList<PhoneContact> contacts = new ArrayList<PhoneContact>();
    private SearchCallLogAdapter callLogAdapter;
    private ArrayList<CallLogInfo> callLogs = new ArrayList<CallLogInfo>();
    // The whole results, which the footers' "see more" lists show.
    private ArrayList<PhoneContact> allContacts = new ArrayList<PhoneContact>();
    private ArrayList<CallLogInfo> allCallLogs = new ArrayList<CallLogInfo>();

    /**
     * Empty in normal search mode; "show_search_contact_detail" or "show_search_call_detail" in
     * detail mode. When set, it also stops the footers from being added.
     */
    private String showType;
    /**
     * Latest text from the input, written before any query starts so CallLogQueryTask can tell
     * whether its result is still current.
     */
    private String keyword;

    public SearchActivity() {
        super(R.layout.avtivity_search);
    }

    @Override
    protected void initViews() {
        // Binding has to come first, since every step below uses the bound views.
        ButterKnife.bind(this);
        searchInputLayout.setSearchInputListener(new SearchInputLayout.SearchInputListener() {
            @Override
            public void onClose() {
                KeyboardUtils.hide(SearchActivity.this);
                finish();
            }

            @Override
            public void onTextChanged(String keyword) {
                onSearchTextChanged(keyword);
            }
        });
        if (getIntent() != null) {
            showType = getIntent().getStringExtra("key_show_type");
            keyword = getIntent().getStringExtra("key_keyword");
        }
        if (!TextUtils.isEmpty(keyword)) {
            searchInputLayout.setKeyword(keyword);
        }
        contactAdapter = new SearchContactAdapter(contacts);
        contactListView.setLayoutManager(new LinearLayoutManager(this));
        contactListView.setItemAnimator(new DefaultItemAnimator());
        View header = View.inflate(this, R.layout.layout_main_list_header, null);
        TextView title = header.findViewById(R.id.tv_header_title);
        title.setText(R.string.contacts);
        contactAdapter.addHeaderView(header);
        // Adds the "see more" footer only when showType is empty, so a detail-mode instance never
        // links to another detail screen.
        addContactFooter();
        contactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchActivity.this, ContactDetailActivity.class);
                Bundle bundle = new Bundle();
                // The contact travels as a Serializable extra. Request code 3001 is matched in
                // onActivityResult.
                bundle.putSerializable("key_contact", contacts.get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent, 3001);
            }
        });
        contactListView.setAdapter(contactAdapter);

        callLogAdapter = new SearchCallLogAdapter(callLogs);
        callListView.setLayoutManager(new LinearLayoutManager(this));
        callListView.setItemAnimator(new DefaultItemAnimator());
        header = View.inflate(this, R.layout.layout_main_list_header, null);
        title = header.findViewById(R.id.tv_header_title);
        title.setText(R.string.call_record);
        callLogAdapter.addHeaderView(header);
        addCallLogFooter();
        callLogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The entry's most recent call supplies the number, and this activity is passed on
                // as the listener.
                CallLogBean callLog = callLogs.get(position).getLatestCallLog();
                PhoneNumberHelper.showCallInfoWithListener(SearchActivity.this, null, callLog.getNumber(), null, SearchActivity.this);
            }
        });
        callListView.setAdapter(callLogAdapter);
        // Detail mode fills exactly one list once from the extras; nothing here runs a query.
        if (!TextUtils.isEmpty(showType)) {
            // Without a data list extra both lists stay empty and the placeholder and result views
            // keep their layout visibility.
            if (getIntent().getParcelableArrayListExtra("key_data_list") == null) {
                return;
            }
            if (TextUtils.equals(showType, "show_search_contact_detail")) {
                List<PhoneContact> data = getIntent().getParcelableArrayListExtra("key_data_list");
                if (data.isEmpty()) {
                    return;
                }
                contacts.clear();
                contacts.addAll(data);
                if (contactAdapter == null) {
                    return;
                }
                contactAdapter.setKeyword(keyword);
                // Only the list for this mode is made visible; the other one is hidden.
                searchPlaceholderView.setVisibility(View.GONE);
                searchResultView.setVisibility(View.VISIBLE);
                callListView.setVisibility(View.GONE);
                contactListView.setVisibility(View.VISIBLE);
                contactAdapter.notifyDataSetChanged();
            } else if (TextUtils.equals(showType, "show_search_call_detail")) {
                List<CallLogInfo> data = getIntent().getParcelableArrayListExtra("key_data_list");
                if (data.isEmpty()) {
                    return;
                }
                callLogs.clear();
                callLogs.addAll(data);
                if (callLogAdapter == null) {
                    return;
                }
                callLogAdapter.setKeyword(keyword);
                searchPlaceholderView.setVisibility(View.GONE);
                searchResultView.setVisibility(View.VISIBLE);
                contactListView.setVisibility(View.GONE);
                callListView.setVisibility(View.VISIBLE);
                callLogAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Existing footers are removed first, so repeated calls after each search leave at most one
     * footer.
     */
    private void addContactFooter() {
        if (contactAdapter == null) {
            return;
        }
        contactAdapter.removeAllFooterView();
        if (TextUtils.isEmpty(showType)) {
            View footer = View.inflate(this, R.layout.layout_search_contact_footer, null);
            TextView labelView = footer.findViewById(R.id.tv_label);
            labelView.setText(R.string.search_contact_list);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openContactDetail();
                }
            });
            contactAdapter.addFooterView(footer);
        }
    }

    private void addCallLogFooter() {
        if (callLogAdapter == null) {
            return;
        }
        callLogAdapter.removeAllFooterView();
        if (TextUtils.isEmpty(showType)) {
            View footer = View.inflate(this, R.layout.layout_search_contact_footer, null);
            TextView labelView = footer.findViewById(R.id.tv_label);
            labelView.setText(R.string.search_call_record_list);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCallLogDetail();
                }
            });
            callLogAdapter.addFooterView(footer);
        }
    }

    /**
     * A null or empty result only hides the call list. The result view and any contact matches
     * stay as they are, and an empty input is handled by onSearchTextChanged instead.
     */
    private void showCallLogResults(List<CallLogInfo> list) {
        if (list == null || list.isEmpty()) {
            callListView.setVisibility(View.GONE);
        } else {
            searchPlaceholderView.setVisibility(View.GONE);
            searchResultView.setVisibility(View.VISIBLE);
            callListView.setVisibility(View.VISIBLE);
            // The full result is copied for the detail screen, while callLogs gets only the first
            // three. For example, 5 matches give allCallLogs 5 entries and callLogs 3; 2 matches
            // fill both with 2.
            allCallLogs = new ArrayList<CallLogInfo>(list);
            callLogs.clear();
            callLogs.addAll(list.subList(0, list.size() > 3 ? 3 : list.size()));
            if (callLogAdapter != null) {
                addCallLogFooter();
                callLogAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Queries call logs off the main thread. onPostExecute runs on the main thread, where the
     * views are updated only while the keyword queried is still the one in the input.
     */
    private class CallLogQueryTask extends AsyncTask<String, Void, List<CallLogInfo>> {
        /**
         * The keyword this task queried, set in doInBackground and compared on the main thread
         * once the query ends.
         */
        private String keyword;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Logger.d("开始查询通话记录列表...");
        }

        @Override
        protected List<CallLogInfo> doInBackground(String... strings) {
            keyword = strings[0];
            return CallLogQuery.queryCallLogInfos(keyword);
        }

        @Override
        protected void onPostExecute(List<CallLogInfo> list) {
            super.onPostExecute(list);
            // For example, if the user types "12" and then "123", a "12" query that finishes late
            // sees "123" in the activity field and its result is dropped.
            if (TextUtils.equals(keyword, SearchActivity.this.keyword)) {
                showCallLogResults(list);
            }
            Logger.d("查询通话记录列表完成...");
        }
    }

    /**
     * The adapter keyword is set before the query so that highlighting matches the text being
     * searched.
     */
    private void queryCallLogs(final String keyword) {
        if (callLogAdapter != null) {
            callLogAdapter.setKeyword(keyword);
        }
        // THREAD_POOL_EXECUTOR lets tasks for successive keystrokes run in parallel instead of
        // queuing on the serial default executor. Because their completion order is not fixed, the
        // keyword check in onPostExecute is needed.
        new CallLogQueryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, keyword);
    }

    private void onSearchTextChanged(final String keyword) {
        // Stored first, so tasks still running compare against the newest text.
        this.keyword = keyword;
        if (!TextUtils.isEmpty(keyword)) {
            searchContacts(keyword);
            queryCallLogs(keyword);
        } else {
            // Clearing the input only swaps the views; the lists keep their contents until the
            // next non-empty search.
            searchPlaceholderView.setVisibility(View.VISIBLE);
            searchResultView.setVisibility(View.GONE);
        }
    }

    /**
     * The contact query runs synchronously on the calling thread, unlike the call-log query.
     */
    private void searchContacts(String keyword) {
        if (contactAdapter != null) {
            contactAdapter.setKeyword(keyword);
        }
        List<PhoneContact> searchResult = ContactManager.getInstance().queryContacts(keyword);
        Logger.d("searchResult = " + searchResult);
        if (contactAdapter != null) {
            // The footer is removed before the result is checked, so an empty result leaves no
            // footer. It comes back only through addContactFooter on a non-empty result.
            contactAdapter.removeAllFooterView();
        }
        if (searchResult == null || searchResult.isEmpty()) {
            contactListView.setVisibility(View.GONE);
        } else {
            searchPlaceholderView.setVisibility(View.GONE);
            searchResultView.setVisibility(View.VISIBLE);
            contactListView.setVisibility(View.VISIBLE);
            allContacts = new ArrayList<PhoneContact>(searchResult);
            contacts.clear();
            // Same cap as for call logs: at most three rows here, with the full result kept in
            // allContacts.
            contacts.addAll(searchResult.subList(0, searchResult.size() > 3 ? 3 : searchResult.size()));
            if (contactAdapter != null) {
                addContactFooter();
                contactAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens a new instance of this activity in call-detail mode with all the matching call logs.
     */
    private void openCallLogDetail() {
        // The new instance gets showType set, so it shows every entry and adds no footer.
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("key_show_type", "show_search_call_detail");
        intent.putExtra("key_keyword", keyword);
        // putParcelableArrayListExtra requires the list elements to be Parcelable, which is why
        // CallLogInfo and PhoneContact must be Parcelable.
        intent.putParcelableArrayListExtra("key_data_list", allCallLogs);
        startActivity(intent);
    }

    /**
     * Opens a new instance of this activity in contact-detail mode with all the matching contacts.
     */
    private void openContactDetail() {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("key_show_type", "show_search_contact_detail");
        intent.putExtra("key_keyword", keyword);
        intent.putParcelableArrayListExtra("key_data_list", allContacts);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3001 is the request code used when a contact is tapped, and 5001 is the same result code
        // finishWithTab sends. If the tab index extra is absent, tab 2 is used.
        if (requestCode == 3001 && resultCode == 5001) {
            if (data != null) {
                int tabIndex = data.getIntExtra("key_switch_main_tab_index", 2);
                finishWithTab(tabIndex);
            }
        }
    }

    /**
     * Passes the tab index on to this activity's caller with result code 5001 and closes the
     * screen.
     */
    protected void finishWithTab(int tabIndex) {
        Intent data = new Intent();
        data.putExtra("key_switch_main_tab_index", tabIndex);
        setResult(5001, data);
        finish();
    }
}
