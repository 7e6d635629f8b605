/*
 * Shows a summary screen after a call, built from the current call record held by SipPhoneManager.
 * Each onResume converts that record into a CallLogBean and, depending on the auto-hangup flag
 * from the launching intent, shows either the finished call's cost or how many credits are missing
 * for the call's rate. Buttons on the shortage view send the user to MainActivity's credits screen
 * and close this one. Back and the toolbar arrow both leave through exitPage, which may show an ad
 * first, and a rating prompt is added when the last call lasted long enough.
 */
package com.us.free.phone.number.main.call;

import helper.ActionNames;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.account.ServerApi;
import app.prefs.AppPrefs;
import app.rating.RateHelper;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.free.base.BaseDialogActivity;
import com.free.base.bean.CallLogBean;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.MainActivity;
import com.us.free.phone.number.model.CallRecord;
import ads.AdManager;

public class CallDetailNewActivity extends BaseDialogActivity {

    @BindView(R.id.tv_phone_number)
    protected TextView tvPhoneNumber;
    @BindView(R.id.tv_call_duration)
    protected TextView tvCallDuration;
    @BindView(R.id.tv_credits_cost)
    protected TextView tvCreditsCost;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.tv_total_credits)
    protected TextView tvTotalCredits;
    @BindView(R.id.tv_rates)
    protected TextView tvRates;
    @BindView(R.id.tv_credits_need)
    protected TextView tvCreditsNeed;
    @BindView(R.id.tv_invite_bonus_credits)
    protected TextView tvInviteBonusCredits;
    @BindView(R.id.detail_layout)
    protected FrameLayout detailLayout;
    @BindView(R.id.credits_not_enough_info_layout)
    protected LinearLayout creditsNotEnoughLayout;
    @BindView(R.id.call_info_layout)
    protected RelativeLayout callInfoLayout;
    @BindView(R.id.rate_us_container)
    protected FrameLayout rateUsLayout;

    /**
     * Rebuilt on each resume that finds a call record; both display methods read it, and they run
     * only after it is set.
     */
    private CallLogBean callLog;
    private boolean autoHangup;
    /**
     * Holds -1 when the launching intent carried no value, as with start(). Any value not above
     * zero makes the shortage view fall back to stored points.
     */
    private int restCredits;
    /**
     * Defaults to true when absent, so screens opened through start() always take the exit-ad
     * path.
     */
    private boolean showExitAd;

    public CallDetailNewActivity() {
        super(R.layout.activity_call_detail_layout_new);
    }

    private void showCallInfo() {
        creditsNotEnoughLayout.setVisibility(View.GONE);
        callInfoLayout.setVisibility(View.VISIBLE);
        int rates = callLog.getRates();
        // The 1.0 forces floating division so that ceil rounds a partial block of 60 up; integer
        // division would floor first. Example: duration 61 and rates 5 give ceil(1.02) = 2, so the
        // cost is 10, and duration 0 costs 0.
        int creditsCost = (int) Math.ceil(callLog.getDuration() * 1.0 / 60.0) * rates;
        tvPhoneNumber.setText(callLog.getName());
        tvCallDuration.setText(callLog.getFriendFormatDuration());
        tvCreditsCost.setText(getString(R.string.value_points_format, creditsCost));
    }

    private void showCreditsNotEnough() {
        creditsNotEnoughLayout.setVisibility(View.VISIBLE);
        callInfoLayout.setVisibility(View.GONE);
        int restCredits = this.restCredits > 0 ? this.restCredits : AppPrefs.getPoints();
        tvTotalCredits.setText(getString(R.string.value_points_format, restCredits));
        int rates = callLog.getRates();
        tvRates.setText(getString(R.string.value_credits_per_min, rates));
        // Example: rest 3 and rates 8 show 5 needed, while rest 10 and rates 8 show 0.
        int creditsNeeded = restCredits < rates ? (rates - restCredits) : 0;
        tvCreditsNeed.setText(getString(R.string.value_points_format, creditsNeeded));
    }

    // Each button opens the credits screen with its own detail page code
    @OnClick({R.id.tv_get_credits, R.id.tv_invite})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_credits:
                switchToCredits(10005);
                break;
            case R.id.tv_invite:
                switchToCredits(10004);
                break;
        }
    }

    /**
     * The detail page code travels as an extra. finish() removes this screen so that going back
     * from MainActivity does not return here.
     */
    private void switchToCredits(int detailPage) {
        Intent intent = new Intent(CallDetailNewActivity.this, MainActivity.class);
        intent.setAction(ActionNames.fullName(".SWITCH_CREDITS_FRAGMENT"));
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra(ActionNames.fullName(".SWITCH_CREDITS_FRAGMENT_DETAIL"), detailPage);
        startActivity(intent);
        finish();
    }

    /**
     * Passes only the auto-hangup flag, so rest credits then read as -1 and the exit ad stays
     * enabled.
     */
    public static void start(Context context, boolean autoHangup) {
        Intent intent = new Intent(context, CallDetailNewActivity.class);
        intent.putExtra("key_auto_hangup", autoHangup);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode, boolean autoHangup, int restCredits, boolean showExitAd) {
        Intent intent = new Intent(activity, CallDetailNewActivity.class);
        intent.putExtra("key_auto_hangup", autoHangup);
        intent.putExtra("key_rest_credits", restCredits);
        intent.putExtra("key_show_exit_ad", showExitAd);
        activity.startActivityForResult(intent, requestCode);
    }

    private void showRateTips() {
        SipPhoneManager sipPhoneManager = SipPhoneManager.getInstance();
        int callDuration = sipPhoneManager.getLastCallDuration();
        // Needs three things: the rate helper's own check, a last call longer than 10 as reported
        // by SipPhoneManager, and the isResumed flag from the base class.
        if (RateHelper.canShowRatePrompt() && callDuration > 10 && isResumed) {
            rateUsLayout.setVisibility(View.VISIBLE);
            showRateTipsFragment(R.id.rate_us_container, 1);
        }
    }

    @Override
    protected void initViews() {
        // Binding must come first, since toolbar and the other view fields used below stay null
        // until then.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        ServerApi.getInstance().register(null);
        autoHangup = getIntent().getBooleanExtra("key_auto_hangup", false);
        restCredits = getIntent().getIntExtra("key_rest_credits", -1);
        showExitAd = getIntent().getBooleanExtra("key_show_exit_ad", true);
        // Html.fromHtml renders the markup in the string resource instead of showing raw tags.
        tvInviteBonusCredits.setText(Html.fromHtml(getString(R.string.text_invite_bonus_credits)));
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * With the ad enabled, finish runs from the ad manager's callback, so the screen stays open
     * until that callback fires.
     */
    private void exitPage() {
        if (showExitAd) {
            AdManager.getInstance().showAd(this, "voip_startpage", () -> {
                finish();
            });
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the record on every resume keeps the screen in step with whatever call
        // SipPhoneManager currently holds. showRateTips runs afterwards, so the prompt is
        // re-evaluated each time as well.
        CallRecord callRecord = SipPhoneManager.getInstance().getCurrentCallRecord();
        bindCallRecord(callRecord);
        showRateTips();
    }

    private void bindCallRecord(CallRecord callRecord) {
        // With no record, the method leaves the views and callLog as they were.
        if (callRecord == null) return;
        callLog = new CallLogBean();
        callLog.setName(callRecord.getDisplayName());
        callLog.setNumber(callRecord.getPhoneNumber());
        callLog.setDate(callRecord.getCreateTime());
        callLog.setDuration(callRecord.getDuration());
        callLog.setType(2);
        callLog.setInternal(true);
        callLog.setRates(callRecord.getRates());

        // autoHangup selects the credits-shortage view; otherwise the cost of the finished call is
        // shown.
        if (autoHangup) {
            showCreditsNotEnough();
        } else {
            showCallInfo();
        }
    }

}
