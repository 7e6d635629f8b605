/*
 * Lists every dial plan as a tappable row and hands the chosen plan's country code back to the
 * caller. The rows are built from the plans in the same order, so a tapped position indexes
 * straight back into the plan list. After a tap the activity finishes with the code attached.
 */
package com.free.base.country;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.free.base.BaseActivity;
import com.free.base.R;
import com.free.base.bean.DialPlan;

import app.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Country picker over the dial plans. A tap returns RESULT_OK with the country's ISO code under
 * "key_country_code"; back returns RESULT_CANCELED.
 */
public class CountryListActivity extends BaseActivity {

    public CountryListActivity() {
        super(R.layout.activity_country_list);
    }

    @Override
    protected void initViews() {
        final List<DialPlan> plans = AppPrefs.getDialPlans();
        List<String> rows = new ArrayList<>();
        // Example: a plan named France with calling code 33 becomes the row "France (+33)".
        for (DialPlan plan : plans) {
            rows.add(plan.getCountryName() + " (+" + plan.getCountryCallingCode() + ")");
        }
        ListView listView = findViewById(R.id.country_list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("key_country_code", plans.get(position).getCountryCode());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
