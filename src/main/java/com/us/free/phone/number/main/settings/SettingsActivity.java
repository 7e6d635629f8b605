/*
 * Settings screen that copies stored preferences into switches and writes each switch change back.
 * refreshToggles reads the prefs on every resume, and onClick stores the new state for most
 * switches. The caller-ID switch instead goes through syncCallerIdSwitch and applyCallerIdSetting,
 * which call ServerApi.setPhone and store the flag only on success. The screen also opens About,
 * account transfer and, behind FeatureFlags, the save-UUID screen. A hidden debug dialog, opened
 * by checkIfShowDebugInfo, shows stored values and lets some ad and encryption prefs be edited.
 */
package com.us.free.phone.number.main.settings;

import helper.ActionNames;
import common.FeatureFlags;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.free.base.BaseActivity;
import com.free.base.gdpr.SaveUuidActivity;
import com.free.base.helper.util.PrefsHelper;
import com.free.base.helper.util.TimeUtils;
import com.free.base.settings.AboutUsActivity;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.call.PhoneNumberHelper;
import com.us.free.phone.number.main.call.SipPhoneManager;
import com.us.free.phone.number.service.BackgroundService;

import logging.Logger;
import app.account.ServerApi;
import callbacks.RegisterCallback;
import app.prefs.AppPrefs;
import analytics.Analytics;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private TextView statusText;
    private TextView phoneNumberText;
    /**
     * Launching intent's action; the verify action makes initViews push the caller-ID state to the
     * server at once.
     */
    private String action;

    private SwitchCompat callerIdSwitch;
    private SwitchCompat dialpadToneSwitch;
    private SwitchCompat proximitySwitch;
    private SwitchCompat checkInSwitch;
    private SwitchCompat spinWheelSwitch;
    /**
     * Ring of the last three tap times in ms, indexed by clickCount % 3; all three slots are reset
     * to 0 after each third tap.
     */
    private long[] clickTimes = new long[3];
    /**
     * Total taps so far, never reset; its value modulo 3 picks the slot and marks every third tap.
     */
    private int clickCount;

    public SettingsActivity() {
        super(R.layout.activity_settings);
    }


    /**
     * Method-reference target for the save row; the View argument is not used.
     */
    private void openSaveUuid(View v) {
        Intent intent = new Intent(this, SaveUuidActivity.class);
        startActivity(intent);
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    /**
     * Switches other than caller ID are only ever turned on here: a false pref leaves the switch
     * as it is. Dialpad tone, check-in and spin-wheel count as on when their key is unset.
     */
    private void refreshToggles() {
        boolean dialpadTone = PrefsHelper.getInstance().getBoolean("key_dialpad_tone", true);
        if (dialpadTone) {
            dialpadToneSwitch.setChecked(true);
        }

        boolean proximitySensor = PrefsHelper.getInstance().getBoolean("key_proximity_sensor");
        if (proximitySensor) {
            proximitySwitch.setChecked(true);
        }

        String phoneNumber = AppPrefs.getVerifiedPhoneNumber();
        phoneNumberText.setText(PhoneNumberHelper.formatInternational(phoneNumber));
        // With a verified number the switch shows the flag stored after a successful setPhone.
        // Without one the switch is forced off and the status text is left unchanged.
        if (!TextUtils.isEmpty(phoneNumber)) {
            statusText.setText(R.string.caller_id_status_verified);
            phoneNumberText.setVisibility(View.VISIBLE);
            boolean enableShowCallerId = PrefsHelper.getInstance().getBoolean("key_enable_show_caller_id");
            callerIdSwitch.setChecked(enableShowCallerId);
        } else {
            callerIdSwitch.setChecked(false);

        }

        boolean checkInNotification = PrefsHelper.getInstance().getBoolean("key_check_in_notification", true);
        if (checkInNotification) {
            checkInSwitch.setChecked(true);
        }

        boolean spinWheelNotification = PrefsHelper.getInstance().getBoolean("key_spin_wheel_notification", true);
        if (spinWheelNotification) {
            spinWheelSwitch.setChecked(true);
        }
    }

    /**
     * Runs after the switch has already toggled, because CompoundButton flips its state before
     * calling click listeners, so isChecked is the state the user asked for. ServerApi is turned
     * on first; the home item turns it off again.
     */
    private void syncCallerIdSwitch() {
        ServerApi.getInstance().setEnabled(true);

        final String verifiedPhoneNumber = AppPrefs.getVerifiedPhoneNumber();
        Logger.debug("verifiedPhoneNumber = " + verifiedPhoneNumber);
        if (!TextUtils.isEmpty(verifiedPhoneNumber)) {

            if (callerIdSwitch.isChecked()) {
                applyCallerIdSetting(true);
            } else {
                applyCallerIdSetting(false);
            }
        } else {
            // With no verified number caller ID cannot be on, so the tap is undone without a
            // server call.
            callerIdSwitch.setChecked(false);
        }
    }

    /**
     * Enabling sends the verified number for the SIP account and disabling sends an empty string.
     * Each missing prerequisite ends with a toast and no server call, and the switch then stays as
     * tapped until the next refreshToggles.
     */
    private void applyCallerIdSetting(boolean enable) {

        String sipNumber = AppPrefs.getSipNumber();
        if (!TextUtils.isEmpty(sipNumber)) {
            String verifiedPhoneNumber = AppPrefs.getVerifiedPhoneNumber();

            if (!TextUtils.isEmpty(verifiedPhoneNumber)) {

                showKProgressDialog(false);
                ServerApi.getInstance().setPhone(sipNumber, enable ? verifiedPhoneNumber : "", new RegisterCallback() {
                    @Override
                    public void onFailure() {
                        dismissKProgressDialog();
                        toast.ToastUtils.show(SettingsActivity.this, "switch startActivity caller id failed.");
                        // The switch goes back to the stored flag, which the failure left as it was.
                        refreshToggles();
                    }

                    @Override
                    public void onSuccess() {
                        dismissKProgressDialog();
                        // The flag changes only after success, so refreshToggles then shows what
                        // the server accepted.
                        PrefsHelper.getInstance().putBoolean("key_enable_show_caller_id", enable);
                        refreshToggles();
                    }
                });

            } else {
                toast.ToastUtils.show(this, "verified phone number is null, please verify your phone number.");
            }


        } else {
            toast.ToastUtils.show(this, "sip number is null, please restart app.");
        }
    }

    @Override
    protected void initViews() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        statusText = findViewById(R.id.status);
        phoneNumberText = findViewById(R.id.caller_id_phone_number);

        callerIdSwitch = findViewById(R.id.switch_caller_id);
        dialpadToneSwitch = findViewById(R.id.switch_dialpad_tone);
        proximitySwitch = findViewById(R.id.switch_proximity_sensor);
        checkInSwitch = findViewById(R.id.switch_check_in_notification);
        spinWheelSwitch = findViewById(R.id.switch_spin_wheel_notification);

        callerIdSwitch.setOnClickListener(this);
        dialpadToneSwitch.setOnClickListener(this);
        proximitySwitch.setOnClickListener(this);
        checkInSwitch.setOnClickListener(this);
        spinWheelSwitch.setOnClickListener(this);

        findViewById(R.id.about_us).setOnClickListener(this);

        // getAction() may be null; TextUtils.equals then returns false and no sync happens.
        action = getIntent().getAction();
        if (TextUtils.equals(action, ActionNames.build(".OPEN_SETTING_VERIFY_ACTION"))) {
            syncCallerIdSwitch();
        }

        LinearLayout saveUuidLayout = findViewById(R.id.ll_save);
        // The hidden row gets no click listener.
        if (FeatureFlags.isEnabled()) {
            saveUuidLayout.setVisibility(View.VISIBLE);
            saveUuidLayout.setOnClickListener(this::openSaveUuid);
        } else {
            saveUuidLayout.setVisibility(View.GONE);
        }
        findViewById(R.id.ll_transfer_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferAccountActivity.start(SettingsActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        boolean checked;
        switch (v.getId()) {
            case R.id.switch_caller_id:
                syncCallerIdSwitch();
                return;
            case R.id.switch_dialpad_tone:
                // As with caller ID, isChecked already holds the new state; the pref is written at
                // once with no server involvement.
                checked = dialpadToneSwitch.isChecked();
                Analytics.logEventWithValue("Settings_DialpadTones", "setto", checked ? "on" : "off");
                PrefsHelper.getInstance().putBoolean("key_dialpad_tone", checked);
                return;
            case R.id.switch_proximity_sensor:
                checked = proximitySwitch.isChecked();
                Analytics.logEventWithValue("Settings_ProximitySensor", "setto", checked ? "on" : "off");
                PrefsHelper.getInstance().putBoolean("key_proximity_sensor", checked);
                return;
            case R.id.switch_check_in_notification:
                checked = checkInSwitch.isChecked();
                PrefsHelper.getInstance().putBoolean("key_check_in_notification", checked);
                return;
            case R.id.switch_spin_wheel_notification:
                checked = spinWheelSwitch.isChecked();
                // Turning the spin-wheel reminder off also stops BackgroundService; turning it on
                // only stores the pref.
                if (!checked) {
                    BackgroundService.stop(this);
                }
                PrefsHelper.getInstance().putBoolean("key_spin_wheel_notification", checked);
                return;
            case R.id.about_us:
                Analytics.logEvent("Settings_AboutUs");
                AboutUsActivity.start(this);
                return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog a pending setPhone call may still be showing when the screen
        // goes away.
        dismissKProgressDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home item turns ServerApi back off, the counterpart of setEnabled(true) in
            // syncCallerIdSwitch.
            ServerApi.getInstance().setEnabled(false);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the prefs each time the screen comes to the front, so changes made on other
        // screens show up.
        refreshToggles();
    }

    /**
     * Switch listener; buttonView is ignored and only the new checked state is stored.
     */
    private static void setForceEnableVosEncrypt(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.setForceEnableVosEncrypt(isChecked);
    }

    /**
     * Writes the same value to both ad debug keys, so the two always match after a toggle.
     */
    private static void setAdsDebugEnabled(CompoundButton buttonView, boolean isChecked) {
        {
            PrefsHelper.getInstance().putBoolean("key_enable_ads_debug_mode", isChecked);
            PrefsHelper.getInstance().putBoolean("key_ads_global_debug", isChecked);
        }
    }

    // Three taps within three seconds open the debug dialog.
    public void checkIfShowDebugInfo(View view) {
        // Example: taps at 1000, 2500 and 3800 ms fill slots 0, 1 and 2. On the third tap
        // clickCount becomes 3, TimeUtils.elapsedBetween measures slot 0 to slot 2 in seconds, and
        // the dialog opens if that is at most 3. The slots are then cleared either way, so the
        // next three taps start a fresh window.
        clickTimes[clickCount % 3] = System.currentTimeMillis();
        clickCount++;
        long timeSpan = 0;
        // The span stays 0 when slot 0 is unset or slot 2 is not later than it, and 0 still passes
        // the at-most-3 test once slot 2 is set.
        if (clickTimes[0] > 0 && clickTimes[2] > clickTimes[0]) {
            timeSpan = TimeUtils.elapsedBetween(clickTimes[2], clickTimes[0], DateUtils.SECOND_IN_MILLIS);
        }
        Logger.info("clickCount = " + clickCount + "\ntimeSpan = " + timeSpan + "\nclickTimes = " + clickTimes[0] + " " + clickTimes[1] + " " + clickTimes[2]);
        if (clickCount % 3 == 0) {
            if (clickTimes[2] != 0 && timeSpan <= 3) {
                showDebugInfo();
            }
            clickTimes[0] = 0;
            clickTimes[1] = 0;
            clickTimes[2] = 0;
        }
    }

    private void showDebugInfo() {
        // Everything runs inside one try, so any exception prints its trace and no dialog appears;
        // the inner tries let the SIM and IP lines fail on their own.
        try {
            StringBuilder sb = new StringBuilder();

            long firstInstallTime = PrefsHelper.getInstance().getLong("key_load_ads_install_time");

            sb.append("BuildConfig.DEBUG = false");
            sb.append("\n");
            sb.append("referrer = ").append(AppPrefs.getReferrerCode());
            sb.append("\n");
            sb.append("firstInstallTime = ").append(TimeUtils.formatDateTime(firstInstallTime));
            sb.append("\n");
            sb.append("installedDays = ").append(TimeUtils.elapsedSince(firstInstallTime, DateUtils.DAY_IN_MILLIS));
            sb.append("\n");
            sb.append("isLoadFromNetwork = ").append(PrefsHelper.getInstance().getBoolean("key_load_ads_from_network"));
            sb.append("\n");
            sb.append("adParamKey = ").append(PrefsHelper.getInstance().getString("key_ad_param_name", ""));
            long cachedTime = PrefsHelper.getInstance().getLong("key_ads_config_encode_cache_time");
            // A stored -1 is printed as -1 for all three ages instead of an elapsed time.
            sb.append("\ncachedHours = ").append(cachedTime == -1 ? -1 : TimeUtils.elapsedSince(cachedTime, DateUtils.HOUR_IN_MILLIS));
            sb.append("\ncachedMins = ").append(cachedTime == -1 ? -1 : TimeUtils.elapsedSince(cachedTime, DateUtils.MINUTE_IN_MILLIS));
            sb.append("\ncachedSecs = ").append(cachedTime == -1 ? -1 : TimeUtils.elapsedSince(cachedTime, DateUtils.SECOND_IN_MILLIS));

            try {
                sb.append("\nSIM countryISO = ").append(PhoneNumberHelper.getSimCountryIso());
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append("\nDevice Locale countryCode = ").append(PhoneNumberHelper.getSystemCountry());

            try {
                // If the IpInfo conversion throws, IpApi is skipped too, since both share one try.
                sb.append("\nIpInfo = ").append(JSON.toJSONString(AppPrefs.getIpInfo()));
                sb.append("\n");
                sb.append("\nIpApi = ").append(JSON.toJSONString(AppPrefs.getIpApiInfo()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append("\n\n");

            sb.append("defaultServer = ").append(JSON.toJSONString(SipPhoneManager.getInstance().getServerBean())).append("\n\n");
            sb.append(TextUtils.concat("maxRate = ", String.valueOf(PrefsHelper.getInstance().getFloat("key_max_rate")))).append("\n");
            sb.append(TextUtils.concat("inviteCode = ", PrefsHelper.getInstance().getString("key_invite_code"))).append("\n");
            sb.append(TextUtils.concat("maxWheel = ", String.valueOf(PrefsHelper.getInstance().getInt("key_fortune_wheel_limit_number")))).append("\n");
            sb.append(TextUtils.concat("second number = ", AppPrefs.getSecondPhoneNumber())).append("\n");
            sb.append(TextUtils.concat("verified phoneNumber = ", AppPrefs.getVerifiedPhoneNumber())).append("\n");
            sb.append(TextUtils.concat("rewardPoints = ", String.valueOf(AppPrefs.getRewardPoints()))).append("\n");
            sb.append(TextUtils.concat("wheelPoints = ", String.valueOf(AppPrefs.getWheelPoints()))).append("\n");
            sb.append(TextUtils.concat("interval = ", String.valueOf(AppPrefs.getWheelInterval()))).append("\n");
            sb.append(TextUtils.concat("maxAdClicks = ", String.valueOf(AppPrefs.getMaxAdClicks()))).append("\n");
            sb.append(TextUtils.concat("minVersion = ", String.valueOf(AppPrefs.getMinVersion()))).append("\n");

            // View.inflate with a non-null root attaches the layout and returns that root, so
            // dialogView is the new FrameLayout holding the debug layout.
            View dialogView = View.inflate(this, R.layout.layout_debug_dialog, new FrameLayout(this));
            TextView textView = dialogView.findViewById(R.id.debug_info);
            textView.setText(sb.toString());

            {
                Switch adsDebugSwitch = dialogView.findViewById(R.id.switch_ads);

                // 初始化SWITCH的状态
                adsDebugSwitch.setChecked(PrefsHelper.getInstance().getBoolean("key_enable_ads_debug_mode"));
                // The listener is attached after setChecked, so setting the initial state does not
                // write the prefs back.
                adsDebugSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> setAdsDebugEnabled(buttonView, isChecked));
            }

            {
                Switch vosSwitch = dialogView.findViewById(R.id.switch_vos_encrypt);
                // 初始化Vos SWITCH的状态
                vosSwitch.setChecked(AppPrefs.isForceEnableVosEncrypt());
                // Same order as above: state first, listener second.
                vosSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> setForceEnableVosEncrypt(buttonView, isChecked));
            }

            {
                EditText adStuckTimeEdit = dialogView.findViewById(R.id.ad_stuck_time);
                // A -1 from the getter leaves the field empty; each edit is parsed as an int and
                // stored through setMaxAdClicksDebug.
                int forbiddenTimeDebug = AppPrefs.getMaxAdClicksDebug();
                if (forbiddenTimeDebug != -1) {
                    adStuckTimeEdit.setText(String.valueOf(forbiddenTimeDebug));
                }
                adStuckTimeEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            String text = s.toString().trim();
                            // Clearing the field stores nothing, so the last value stays.
                            // Non-numeric text makes parseInt throw, which is caught below and
                            // also stores nothing.
                            if (!TextUtils.isEmpty(text)) {
                                AppPrefs.setMaxAdClicksDebug(Integer.parseInt(text));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            {
                EditText adForbiddenTimeEdit = dialogView.findViewById(R.id.ad_forbidden_time);
                // Stored in milliseconds and shown in whole minutes: 300000 shows as 5, and 90000
                // shows as 1 because the long division truncates.
                long forbiddenTimeDebug = AppPrefs.getForbiddenTime();
                if (forbiddenTimeDebug != -1) {
                    try {
                        adForbiddenTimeEdit.setText(String.valueOf(forbiddenTimeDebug / 60 / 1000));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adForbiddenTimeEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            String text = s.toString().trim();
                            if (!TextUtils.isEmpty(text)) {
                                // Minutes are turned into milliseconds: 5 becomes 300000. The
                                // multiplication is done in long, so large entries do not wrap.
                                AppPrefs.setForbiddenTime(Integer.parseInt(text) * 60 * 1000L);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            dialogView.findViewById(R.id.calling_cache).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Debug Info");
            builder.setView(dialogView);
            // OK has no listener, so it only closes the dialog; the edits were already saved as
            // they were typed.
            builder.setPositiveButton("OK", null);
            builder.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
