/*
 * Shows a list of call and SMS rates for a chosen country and lets the user pick another country.
 * onCreate wires the views, builds the adapter over the shared rates list and starts a load with a
 * null country code. Picking from CountryListActivity returns a code through onActivityResult,
 * which updates the country label and reloads. Each load goes through AppPrefs.requestRates, and
 * its success callback replaces the list contents in place and refreshes the adapter, which turns
 * each row, a string list tagged by its first element, into a header or a rate line.
 */
package com.free.base.callrates;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.base.R;
import com.free.base.bean.DialPlan;
import com.free.base.bean.response.RatesResponse;
import com.free.base.country.CountryListActivity;
import com.free.base.view.ActivityTopToolBar;

import app.prefs.AppPrefs;
import analytics.Analytics;
import utils.CountryFlags;

import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;

public class RatesActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Built once in setupAdapter over the rates list; updateRates calls notifyDataSetChanged on
     * it, so it must exist before any load finishes.
     */
    private BaseQuickAdapter<List<String>, BaseViewHolder> adapter;
    private TextView countryNameView;
    private ImageView countryFlagView;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private ActivityTopToolBar toolbar;
    /**
     * Shared with the adapter as its data, so it is changed in place and never reassigned.
     */
    private List<List<String>> rates = new ArrayList();

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, RatesActivity.class));
    }

    /**
     * Clearing and refilling, instead of assigning a new list, keeps the adapter bound to the same
     * object, and notifyDataSetChanged then redraws every row.
     */
    private void updateRates(List<List<String>> rates) {
        this.rates.clear();
        this.rates.addAll(rates);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Shows the spinner before the request, and both success and error hide it; on error the rows
     * from the previous load stay on screen. The first load and the reset button pass null as the
     * code.
     */
    private void loadRates(String countryCode) {
        this.progressBar.setVisibility(View.VISIBLE);
        AppPrefs.requestRates(countryCode, new ApiCallback<RatesResponse>() {
            public void onStart() {
                Analytics.logStart("rates");
            }

            public void onSuccess(RatesResponse ratesResponse) {
                RatesActivity.this.updateRates(ratesResponse.getRates());
                RatesActivity.this.progressBar.setVisibility(View.GONE);
                Analytics.logResult("rates","success");
            }

            public void onError(String code, String message) {
                RatesActivity.this.progressBar.setVisibility(View.GONE);
                Analytics.logResult("rates", code);
            }
        });
    }

    private void setupAdapter() {
        this.adapter = new BaseQuickAdapter<List<String>, BaseViewHolder>(R.layout.item_rates_layout, this.rates) {
            protected void convert(BaseViewHolder helper, List<String> item) {
                // An item too short for the indexes below throws, is caught and logged, and leaves
                // the row with only the reset states applied.
                try {
                    // Row types: CT country header, OV/OS outbound call/SMS, IV/IS inbound call/SMS
                    String key = item.get(0);
                    // Views are recycled. A CT row hides tv_rates, shows the separator and sets
                    // the name bold, so every row resets all three before branching.
                    helper.setVisible(R.id.iv_separate_line, false);
                    helper.setVisible(R.id.tv_rates, true);
                    ((TextView) helper.getView(R.id.tv_country_name)).setTypeface(null, Typeface.NORMAL);
                    // For a header row, index 1 is the country code used for the flag and index 2
                    // is the display name.
                    if (key.equals("CT")) {
                        helper.setImageBitmap(R.id.iv_country_flag, CountryFlags.getFlag(item.get(1)));
                        helper.setVisible(R.id.tv_rates, false);
                        helper.setText(R.id.tv_country_name, item.get(2));
                        TextView nameView = helper.getView(R.id.tv_country_name);
                        // Bold marks the country header row.
                        nameView.setTypeface(nameView.getTypeface(), Typeface.BOLD);
                        helper.setVisible(R.id.iv_separate_line, true);
                        return;
                    } else if (key.equals("OV")) {
                        helper.setImageResource(R.id.iv_country_flag, R.drawable.ic_outbound_call);
                        helper.setText(R.id.tv_rates, item.get(1));
                        // For rate rows, index 1 is the rate text and index 2 a label, and an
                        // empty label falls back to a string resource: an OV row with rate 0.02
                        // and an empty label shows 0.02 beside the outbound_voice text.
                        if (item.get(2).length() == 0) {
                            helper.setText(R.id.tv_country_name, R.string.outbound_voice);
                            return;
                        } else {
                            helper.setText(R.id.tv_country_name, item.get(2));
                            return;
                        }
                    } else if (key.equals("OS")) {
                        helper.setImageResource(R.id.iv_country_flag, R.drawable.ic_outbound_sms);
                        helper.setText(R.id.tv_rates, item.get(1));
                        if (item.get(2).length() == 0) {
                            helper.setText(R.id.tv_country_name, R.string.outbound_sms);
                            return;
                        } else {
                            helper.setText(R.id.tv_country_name, item.get(2));
                            return;
                        }
                    } else if (key.equals("IV")) {
                        helper.setImageResource(R.id.iv_country_flag, R.drawable.ic_inbound_call);
                        helper.setText(R.id.tv_rates, item.get(1));
                        if (item.get(2).length() == 0) {
                            helper.setText(R.id.tv_country_name, R.string.inbound_voice);
                            return;
                        } else {
                            helper.setText(R.id.tv_country_name, item.get(2));
                            return;
                        }
                    } else if (key.equals("IS")) {
                        helper.setImageResource(R.id.iv_country_flag, R.drawable.ic_inbound_sms);
                        helper.setText(R.id.tv_rates, item.get(1));
                        if (item.get(2).length() == 0) {
                            helper.setText(R.id.tv_country_name, R.string.inbound_sms);
                            return;
                        } else {
                            helper.setText(R.id.tv_country_name, item.get(2));
                            return;
                        }
                    } else {
                        // Any other key keeps only the reset visibility and typeface.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        };
        // The tips header sits above all rate rows as the adapter's header view.
        this.adapter.addHeaderView(View.inflate(this, R.layout.item_tips_header_layout, new FrameLayout(this)));
        this.adapter.openLoadAnimation();
        // With false, the load animation plays each time a row scrolls into view, not just on its
        // first appearance.
        this.adapter.isFirstOnly(false);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);
    }

    private void openCountryList() {
        // Request code 2018 is the one onActivityResult checks, so changing one without the other
        // drops the picked country.
        startActivityForResult(new Intent(this, CountryListActivity.class), 2018);
    }

    /**
     * If no dial plan matches the code, the label and flag keep their previous content, though the
     * caller still reloads rates for that code.
     */
    private void showCountry(String countryCode) {
        DialPlan dialPlan = AppPrefs.findDialPlan(countryCode);
        if (dialPlan != null) {
            this.countryNameView.setText(dialPlan.getCountryName());
            this.countryFlagView.setImageBitmap(CountryFlags.getFlag(countryCode));
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, changes nothing.
        if (requestCode == 2018 && resultCode == RESULT_OK && data != null) {
            // getStringExtra yields null when the extra is missing, and that null then goes to
            // both showCountry and loadRates.
            String countryCode = data.getStringExtra("key_country_code");
            showCountry(countryCode);
            loadRates(countryCode);
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.choose_country_layout) {
            openCountryList();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rates);
        // Views are looked up before setupAdapter and loadRates, since both use recyclerView and
        // progressBar.
        this.toolbar = findViewById(R.id.toolbar);
        this.toolbar.setBtnResetVisibility(View.VISIBLE);
        this.recyclerView = findViewById(R.id.recyclerView);
        findViewById(R.id.choose_country_layout).setOnClickListener(this);
        this.progressBar = findViewById(R.id.progressBar);
        this.countryNameView = findViewById(R.id.tv_country_name);
        this.countryFlagView = findViewById(R.id.iv_country_flag);
        // Reset reloads with a null code but leaves the chosen country's name and flag on screen.
        this.toolbar.setBtnResetListener(new View.OnClickListener() {
            public void onClick(View v) {
                RatesActivity.this.loadRates(null);
            }
        });
        this.toolbar.setOnBackListener(new View.OnClickListener() {
            public void onClick(View v) {
                RatesActivity.this.finish();
            }
        });
        setupAdapter();
        loadRates(null);
    }
}
