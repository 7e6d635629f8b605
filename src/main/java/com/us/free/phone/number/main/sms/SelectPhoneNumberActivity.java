/*
 * Fetches the phone numbers available for a country given in the launching intent and shows them
 * in a list. The user picks one and is forwarded to RenewPhonePlanActivity, and that screen's
 * outcome is passed back to this screen's caller. initViews sets the adapter over phoneNumbers
 * before loadPhoneNumbers runs, because the response callback refills that list and notifies the
 * adapter. loadPhoneNumbers shows a progress bar and hands requestPhoneNumbers a SearchListener:
 * onClear reveals the list, and onSelect reports a failure. onActivityResult handles only request
 * 11002 and either relays the result, reloads the list in repick mode, or forwards a tab switch.
 */
package com.us.free.phone.number.main.sms;
import common.FeatureFlags;
import country.CountryUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.free.base.BaseActivity;
import com.free.base.view.ActivityTopToolBar;
import com.us.free.phone.number.R;

import logging.Logger;
import q7.RepickModeUtils;
import toast.ToastUtils;
import http.HttpManager;
import network.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.Response;

public class SelectPhoneNumberActivity extends BaseActivity {
    private NumberSelectAdapter adapter;
    /**
     * Read from the intent in initViews and possibly null. String.format writes a null as the text
     * "null", so the query still gets built.
     */
    private String countryCode;

    @BindView(R.id.btn_pick_number)
    protected Button btnPickNumber;

    @BindView(R.id.iv_num_country)
    ImageView ivNumCountry;

    @BindView(R.id.layout_phone_num_list)
    RelativeLayout layoutPhoneNumLst;

    @BindView(R.id.phone_number_list)
    protected RecyclerView phoneLstView;

    @BindView(R.id.phone_progress)
    protected ProgressBar progressBar;
    private Unbinder unbinder;

    @BindView(R.id.phone_top_toolbar)
    protected ActivityTopToolBar topToolBar;

    @BindView(R.id.tv_num_country_name)
    TextView tvNumCountryName;
    /**
     * Replaced on each successful response and left as it was on failure.
     */
    List<String> phoneNumbers = new ArrayList();

    public SelectPhoneNumberActivity() {
        super(R.layout.activity_select_phone_number);
    }

    /**
     * Reports its outcome only through the listener: onClear on success, and onSelect on network
     * failure, error response, or parse failure. For example, country "US" and uuid "abc" give the
     * query m=availablePhoneNums&country_code=US&uuid=abc.
     */
    private void requestPhoneNumbers(final SearchListener searchListener) {
        String uuid = FeatureFlags.getUuid();
        String query = String.format(Locale.US, "m=availablePhoneNums&country_code=%s&uuid=%s", this.countryCode, uuid);
        Logger.info("getAvailablePhoneNumbers = " + query);
        String url = "https://api.phone-numbers.example/twilio_services.php" + "?" + query;
        HttpManager.getInstance().getClient().newCall(new Request.Builder().url(url).build()).enqueue(new ResponseCallback() {
            @Override
            public void onFailure(Exception ioException) {
                if (searchListener != null) {
                    // The failure text is empty here; loadPhoneNumbers ignores it and shows a
                    // fixed message instead.
                    searchListener.onSelect("");
                }
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    String body = response.body().string();
                    Logger.debug("response = " + body);
                    // The body must be a JSON array. Each element is stored as its string form, so
                    // a body of ["+15550001111"] yields one entry. Anything that fails to parse
                    // lands in the catch block below.
                    JSONArray array = JSON.parseArray(body);
                    ArrayList<String> numbers = new ArrayList<>();
                    for (int i = 0; i < array.size(); i++) {
                        Logger.debug("add phonelist:" + array.get(i).toString());
                        numbers.add(array.get(i).toString());
                    }
                    // The numbers are collected into a temporary list first, so a parse failure
                    // midway leaves the shown list untouched.
                    SelectPhoneNumberActivity.this.phoneNumbers.clear();
                    SelectPhoneNumberActivity.this.phoneNumbers.addAll(numbers);
                    // The adapter must already exist, which initViews guarantees by creating it
                    // before the first load.
                    SelectPhoneNumberActivity.this.adapter.notifyDataSetChanged();
                    if (searchListener != null) {
                        searchListener.onClear();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (searchListener != null) {
                        searchListener.onSelect(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(Response response) {
                if (searchListener != null) {
                    searchListener.onSelect("");
                }
            }
        });
    }

    /**
     * On failure only the progress bar is hidden, so the list stays hidden and the toast is the
     * only feedback.
     */
    private void loadPhoneNumbers() {
        // The list is hidden while the request runs.
        this.layoutPhoneNumLst.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        requestPhoneNumbers(new SearchListener() {
            @Override
            public void onClear() {
                SelectPhoneNumberActivity.this.progressBar.setVisibility(View.GONE);
                SelectPhoneNumberActivity.this.layoutPhoneNumLst.setVisibility(View.VISIBLE);
                // Moves focus to the pick button once the numbers are on screen.
                SelectPhoneNumberActivity.this.btnPickNumber.requestFocus();
            }

            @Override
            public void onSelect(String error) {
                ToastUtils.show(SelectPhoneNumberActivity.this, R.string.sms_load_numbers_failed);
                SelectPhoneNumberActivity.this.progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void showRepickModeLayout() {
        Logger.verbose("JDOE showRepickModeLayout");
        this.topToolBar.setToolbarTitle(R.string.sms_repick_number_title);
    }

    @Override
    protected void initViews() {
        this.unbinder = ButterKnife.bind(this);
        // Flag and country name are set only when a code was passed; otherwise those views keep
        // their layout defaults.
        this.countryCode = getIntent().getStringExtra("key_get_phone_country_code");
        if (!TextUtils.isEmpty(this.countryCode)) {
            this.ivNumCountry.setImageBitmap(CountryUtils.getFlagBitmap(this.countryCode));
            this.tvNumCountryName.setText(CountryUtils.getCountryName(this.countryCode));
        }
        this.phoneLstView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        this.phoneLstView.setItemAnimator(new DefaultItemAnimator());
        this.adapter = new NumberSelectAdapter(this.phoneNumbers);
        this.phoneLstView.setAdapter(this.adapter);
        // Runs after the adapter is set, because the success callback notifies the adapter.
        loadPhoneNumbers();
        this.topToolBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Backing out returns RESULT_CANCELED with an empty intent, which a caller can
                // tell apart from a null intent.
                SelectPhoneNumberActivity.this.setResult(Activity.RESULT_CANCELED, new Intent());
                SelectPhoneNumberActivity.this.finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11002 is the request code used by onButtonPickClicked.
        if (requestCode != 11002) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // The chosen number is passed on to this screen's caller unchanged, under the same
            // "result" key.
            String number = data.getStringExtra("result");
            Intent intent = new Intent();
            intent.putExtra("result", number);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                String subscribeExtra = data.getStringExtra("subscribe_number_extra");
                // Only the exact value "repick_number_now" triggers a fresh load. Any other
                // canceled result falls through to the 5001 check, which fails because the code is
                // RESULT_CANCELED, so nothing happens.
                if (!TextUtils.isEmpty(subscribeExtra) && subscribeExtra.equals("repick_number_now")) {
                    loadPhoneNumbers();
                    Logger.verbose("jdoe repick number called");
                    return;
                }
            } else {
                return;
            }
        }
        // 5001 relays a request to switch the main tab. A missing index defaults to tab 0.
        if (resultCode == 5001 && data != null) {
            int tabIndex = data.getIntExtra("key_switch_main_tab_index", 0);
            Intent intent = new Intent();
            intent.putExtra("key_switch_main_tab_index", tabIndex);
            setResult(5001, intent);
            finish();
        }
    }

    @OnClick(R.id.btn_pick_number)
    public void onButtonPickClicked(View view) {
        // Without a selection the tap does nothing and shows nothing.
        if (this.adapter.getSelectedNumber() != null) {
            String selectedNumber = this.adapter.selectedNumber;
            Intent intent = new Intent(getApplicationContext(), RenewPhonePlanActivity.class);
            intent.putExtra("phone_num_country_iso", this.countryCode);
            intent.putExtra("renewal_phone_num", selectedNumber);
            startActivityForResult(intent, 11002);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the repick title is applied whenever repick mode is active
        // when the screen returns.
        if (RepickModeUtils.isRepickMode()) {
            showRepickModeLayout();
        }
    }
}
