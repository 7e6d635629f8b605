/*
 * Shows the number to lease or renew along with its country, fetches up to four credit plans from
 * the server, and lets the user pick one. initViews binds the views, reads the intent extras and
 * starts the plan request. The reply fills plans and the tiles and selects tile 0, which enables
 * the confirm button. subscribe sends the sip id, token, number and the chosen plan's months, then
 * stores the returned points, number and expiry. It ends the screen with a result code the caller
 * acts on, and plans and selectedPlan are the state both requests share.
 */
package com.us.free.phone.number.main.sms;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.prefs.AppPrefs;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.free.base.BaseActivity;
import com.free.base.dialog.CommonDialog;
import com.free.base.helper.util.PrefsHelper;
import com.free.base.view.ActivityTopToolBar;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.MainActivity;
import com.us.free.phone.number.main.call.PhoneNumberHelper;
import com.us.free.phone.number.view.ItemSubscriptionView;

import country.CountryUtils;
import http.HttpManager;
import logging.Logger;
import network.ResponseCallback;
import toast.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Leases the number chosen in SelectPhoneNumberActivity, or renews it, for one of the server's
 * plans paid in credits. Returns RESULT_OK with the number under "result"; RESULT_CANCELED with
 * "subscribe_number_extra" = "repick_number_now" when someone else holds the number; 5001 with
 * "key_switch_main_tab_index" (the credits tab) when the credits are short.
 */
public class RenewPhonePlanActivity extends BaseActivity {
    /**
     * Both the plan list and the renewal go to this endpoint, chosen by the m query parameter.
     */
    private static final String URL = "https://api.phone-numbers.example/twilio_services.php";

    @BindView(R.id.phone_top_toolbar)
    ActivityTopToolBar topToolBar;
    @BindView(R.id.phone_plan_layout)
    RelativeLayout phonePlanLayout;
    @BindView(R.id.confirm_number_button)
    CardView confirmNumberButton;
    @BindView(R.id.iv_plan_country)
    ImageView ivCountry;
    @BindView(R.id.tv_plan_country)
    TextView tvCountry;
    @BindView(R.id.tv_new_phone_number)
    TextView tvNewPhoneNumber;
    @BindView(R.id.tv_subscribe_desc)
    TextView tv_subscribe_desc;
    @BindView(R.id.view_plan_0)
    ItemSubscriptionView viewPlan0;
    @BindView(R.id.view_plan_1)
    ItemSubscriptionView viewPlan1;
    @BindView(R.id.view_plan_2)
    ItemSubscriptionView viewPlan2;
    @BindView(R.id.view_plan_3)
    ItemSubscriptionView viewPlan3;

    private Unbinder unbinder;
    private String phoneNumber;
    /**
     * Fixed at four tiles; the server may offer more plans, but only the first four are shown.
     */
    private ItemSubscriptionView[] planViews;
    /** Months and credits of each plan, by tile. */
    private int[][] plans;
    /**
     * Holds -1 until selectPlan runs. subscribe reads plans[selectedPlan] and can only be reached
     * after that, because the confirm button starts disabled and is enabled only by selectPlan or
     * by the onFinish of an earlier renewal.
     */
    private int selectedPlan = -1;

    public RenewPhonePlanActivity() {
        super(R.layout.activity_renew_phone_plan);
    }

    @Override
    protected void initViews() {
        unbinder = ButterKnife.bind(this);
        String iso = getIntent().getStringExtra("phone_num_country_iso");
        phoneNumber = getIntent().getStringExtra("renewal_phone_num");
        ivCountry.setImageBitmap(CountryUtils.getFlagBitmap(iso));
        tvCountry.setText(CountryUtils.getCountryName(iso));
        tvNewPhoneNumber.setText(PhoneNumberHelper.formatNumber(phoneNumber, null, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));
        topToolBar.setToolbarTitle(R.string.renew_phone_plan_title);
        // Toolbar back returns RESULT_CANCELED with no data, unlike the repick case, which also
        // cancels but adds an extra.
        topToolBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        // Must be built before loadPlans, whose reply indexes into it.
        planViews = new ItemSubscriptionView[]{viewPlan0, viewPlan1, viewPlan2, viewPlan3};
        // Hidden until the plan list arrives, and confirm stays disabled until a plan is selected,
        // so nothing can be submitted while plans is still null.
        phonePlanLayout.setVisibility(View.GONE);
        confirmNumberButton.setEnabled(false);
        confirmNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribe();
            }
        });
        loadPlans();
    }

    /**
     * Fills one tile per plan the server offers and selects the first.
     */
    private void loadPlans() {
        // The plan list request carries no credentials; only the renewal sends the sip id and
        // token.
        Request request = new Request.Builder().url(URL + "?m=phonePlans").build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    // Expects a "plans" array of objects with "months" and "points". A body
                    // without "plans" leaves array null, so the next line throws and lands in the
                    // catch.
                    JSONArray array = JSON.parseObject(response.body().string()).getJSONArray("plans");
                    // Clamped to the tile count: 6 plans from the server give plans.length 4,
                    // while 2 plans give 2 and the loop below hides tiles 2 and 3.
                    plans = new int[Math.min(array.size(), planViews.length)][];
                    for (int i = 0; i < planViews.length; i++) {
                        // The loop runs over all four tiles rather than over plans, so tiles
                        // beyond a shorter list are hidden instead of showing stale values.
                        planViews[i].setVisibility(i < plans.length ? View.VISIBLE : View.GONE);
                        if (i < plans.length) {
                            JSONObject plan = array.getJSONObject(i);
                            // getIntValue yields 0 for a missing key, so a plan without "months"
                            // shows as 0 months instead of failing.
                            plans[i] = new int[]{plan.getIntValue("months"), plan.getIntValue("points")};
                            // The month count picks the plural form and is also the format
                            // argument, so 3 gives the three-month wording.
                            planViews[i].updateItemPeriod(getResources().getQuantityString(R.plurals.renew_plan_months, plans[i][0], plans[i][0]));
                            planViews[i].updateItemCredits(plans[i][1]);
                        }
                    }
                    phonePlanLayout.setVisibility(View.VISIBLE);
                    // An empty list still shows the layout, but no tile is selected and confirm
                    // stays disabled.
                    if (plans.length > 0) {
                        selectPlan(0);
                    }
                } catch (Exception e) {
                    Logger.error("phonePlans: " + e);
                    onFailure(e);
                }
            }

            @Override
            public void onError(Response response) {
                onFailure(new Exception("HTTP " + response.code()));
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtils.show(RenewPhonePlanActivity.this, R.string.server_connection_error);
            }
        });
    }

    /**
     * Marks exactly one tile selected and enables confirm. The description is built from that
     * plan's months and credits plus the user's current points.
     */
    private void selectPlan(int index) {
        selectedPlan = index;
        for (int i = 0; i < planViews.length; i++) {
            planViews[i].setSelected(i == index);
        }
        tv_subscribe_desc.setText(getString(R.string.renew_plan_desc, plans[index][0], plans[index][1], AppPrefs.getPoints()));
        confirmNumberButton.setEnabled(true);
    }

    /**
     * Maps a tapped view to its plan index. Taps are ignored while plans is still null before the
     * list arrives, and taps on hidden tiles beyond plans.length are ignored too.
     */
    public void onClick(View view) {
        for (int i = 0; plans != null && i < plans.length; i++) {
            if (view == planViews[i]) {
                selectPlan(i);
            }
        }
    }

    /**
     * Leases or renews the number for the selected plan; the server charges the credits.
     */
    private void subscribe() {
        String phone;
        try {
            // URL-encoded because the number goes into the query string, where a leading + would
            // otherwise be read as a space.
            phone = URLEncoder.encode(phoneNumber, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Returns with the button still enabled and nothing sent.
            return;
        }
        // Disabled so a second tap cannot send a second renewal; onFinish turns it back on
        // whatever the outcome.
        confirmNumberButton.setEnabled(false);
        // Locale.US keeps %d in ASCII digits whatever the device language. Only the plan's months
        // are sent, not its credits.
        String params = String.format(Locale.US, "m=renewPhoneNum&sipid=%s&token=%s&phone=%s&months=%d", AppPrefs.getSipNumber(),
                PrefsHelper.getInstance().getString("key_sip_token"), phone, plans[selectedPlan][0]);
        Request request = new Request.Builder().url(URL + "?" + params).build();
        HttpManager.getInstance().getClient().newCall(request).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    JSONObject json = JSON.parseObject(response.body().string());
                    // The balance is stored before the result is checked. A reply that carries an
                    // error code and a "points" value still updates the local credits, and the
                    // no-credits dialog then shows that value.
                    if (json.containsKey("points")) {
                        AppPrefs.setPoints(json.getIntValue("points"));
                    }
                    // On "OK", the number returned by the server is what gets stored and passed
                    // back, not the one this screen was given.
                    if ("OK".equals(json.getString("result"))) {
                        AppPrefs.setSecondPhoneNumber(json.getString("phone"));
                        AppPrefs.setSecondPhoneExpired(json.getLongValue("expired"));
                        setResult(Activity.RESULT_OK, new Intent().putExtra("result", json.getString("phone")));
                        finish();
                    } else if (json.getIntValue("error_code") == 3) {
                        showNoCreditsDialog();
                    } else if (json.getIntValue("error_code") == 4) {
                        setResult(Activity.RESULT_CANCELED, new Intent().putExtra("subscribe_number_extra", "repick_number_now"));
                        finish();
                    } else {
                        onFailure(new Exception("error_code " + json.getIntValue("error_code")));
                    }
                } catch (Exception e) {
                    onFailure(e);
                }
            }

            @Override
            public void onError(Response response) {
                onFailure(new Exception("HTTP " + response.code()));
            }

            @Override
            public void onFailure(Exception e) {
                Logger.error("renewPhoneNum: " + e);
                ToastUtils.show(RenewPhonePlanActivity.this, R.string.server_connection_error);
            }

            // Runs after success and failure alike; on the paths that call finish, it only
            // re-enables a button on a closing screen.
            @Override
            public void onFinish() {
                confirmNumberButton.setEnabled(true);
            }
        });
    }

    /**
     * Not cancelable, so the positive button is the only way out; it ends the screen with 5001 and
     * the tab index for the caller.
     */
    private void showNoCreditsDialog() {
        new CommonDialog.Builder(this)
                .setIcon(R.drawable.ic_confirm_forbid)
                .setMessage(getString(R.string.not_enough_credits, AppPrefs.getPoints()))
                .setCancelable(false)
                .setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(5001, new Intent().putExtra("key_switch_main_tab_index", MainActivity.CREDITS_TAB));
                        finish();
                    }
                })
                .build()
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
