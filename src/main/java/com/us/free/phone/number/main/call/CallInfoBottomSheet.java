/*
 * Shows the cost of calling one number in a bottom sheet and starts that call over SIP.
 * onCreateDialog reads the number and country from the arguments, normalizes the number to E.164
 * and stores the matching DialPlan in AppPrefs. refreshViews reads that plan back, renders it and
 * calls fetchPrice; a good price then flows through updatePrice into updateCallInfo, which shows
 * the remaining minutes and enables the call button. The call button runs a permission check, and
 * placeCall either reports a problem or goes through prepareCall to startCall, waiting for a
 * SipRegisterEvent on the EventBus when a SIP login is needed first. A country picked in
 * CountryListActivity comes back through onActivityResult and rewrites the number's calling-code
 * prefix before the price is fetched again.
 */
package com.us.free.phone.number.main.call;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.free.base.ErrorHandler;
import com.free.base.bean.DialPlan;
import com.free.base.bean.PriceBean;
import com.free.base.country.CountryListActivity;
import com.free.base.dialog.LoadingDialog;
import com.free.base.helper.util.AppUtils;
import com.free.base.view.CustomTimeView;
import com.free.base.view.WatchView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.us.free.phone.number.R;
import com.us.free.phone.number.main.contacts.ContactManager;
import com.us.free.phone.number.main.contacts.PhoneContact;
import com.us.free.phone.number.model.CallRecord;
import com.us.free.phone.number.model.DataManager;
import com.us.free.phone.number.model.PhoneNumberInfo;

import analytics.Analytics;
import app.account.ServerApi;
import org.greenrobot.eventbus.EventBus;
import callbacks.RegisterCallback;
import events.SipRegisterEvent;
import logging.Logger;
import app.prefs.AppPrefs;
import listener.PriceCallback;
import toast.ToastUtils;
import country.CountryUtils;
import com.free.base.helper.util.TimeUtils;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps its state in fields that the asynchronous price, register and SIP callbacks read later, so
 * the order in which those callbacks arrive decides what the sheet shows.
 */
public class CallInfoBottomSheet extends BottomSheetDialogFragment
    implements View.OnClickListener {

    public static final String TAG = CallInfoBottomSheet.class.getSimpleName();

    @BindView(R.id.call_btn_progress)
    protected ProgressBar callBtnProgress;
    @BindView(R.id.refresh_rate_info)
    protected TextView tvCallingWithNumber;
    @BindView(R.id.countryName)
    protected TextView tvCountryName;
    @BindView(R.id.region_info)
    protected TextView tvCountryInfo;
    @BindView(R.id.ivCountryFlag)
    protected ImageView ivCountryFlag;
    @BindView(R.id.points_price)
    protected TextView tvPointsPrice;
    @BindView(R.id.btnCall)
    protected TextView btnCall;
    @BindView(R.id.tv_receiver_number)
    protected TextView tvReceiverNumber;
    @BindView(R.id.tv_contact_name)
    protected TextView tvContactName;
    @BindView(R.id.tv_calling_total_points)
    protected TextView tvCallingTotalPoints;
    @BindView(R.id.tv_calling_time_remaining)
    protected TextView tvCallingTimeRemaining;
    @BindView(R.id.custom_time_view)
    protected CustomTimeView customTimeView;
    @BindView(R.id.watch_view)
    protected WatchView watchView;

    /**
     * Set in onCreateDialog, and every close path below dismisses through it, so those paths rely
     * on the dialog having been created first.
     */
    protected BottomSheetDialog bottomSheetDialog;
    /**
     * Null until a price arrives; placeCall returns early while it is null, and startCall reads it
     * without a check.
     */
    protected PriceBean priceBean;
    protected String phoneNumber;
    /**
     * E.164 form of phoneNumber, used for display, pricing and call records; updateCountryCode
     * rewrites its calling-code prefix.
     */
    protected String normalizedNumber;
    private PhoneContact contact;
    /**
     * Optional; when it is null, the price error paths neither report nor dismiss, so the sheet
     * stays open.
     */
    private ErrorHandler callback;
    private LoadingDialog loadingDialog;
    /**
     * ISO region from the arguments, or taken from normalizedNumber when the arguments give none.
     */
    private String countryCode;

    /**
     * Registers with the server before showing the balance, then works out how many whole minutes
     * the balance buys at the current rate. On failure nothing changes, so the spinner that
     * fetchPrice's onStart put up stays in place of the call button.
     */
    private void updateCallInfo() {
        ServerApi.getInstance()
                .register(new RegisterCallback() {
                    @Override public void onFailure() {
                    }

                    @Override public void onSuccess() {
                        // The server answers asynchronously, so the fragment may already be
                        // detached, and getString would then throw.
                        if (isAdded()) {
                            int points = AppPrefs.getPoints();
                            int rate = priceBean.getPoints();
                            tvCallingTotalPoints.setText(getString(
                                R.string.calling_time_remaining_total_points,
                                AppPrefs.getPoints()));
                            // Whole minutes, rounded down: 250 points at a rate of 30 gives
                            // floor(8.33) = 8; a rate of 0 gives 0 and avoids dividing by zero.
                            int timeMinutes = rate > 0 ? (int) Math.floor(points * 1.0 / rate) : 0;
                            tvCallingTimeRemaining.setText(
                                getString(R.string.calling_time_remaining, timeMinutes));

                            callBtnProgress.setVisibility(View.GONE);
                            btnCall.setVisibility(View.VISIBLE);
                            btnCall.setText(getString(R.string.call_price, rate));
                        }
                    }
                });
    }

    /**
     * Renders the shared dial plan and then fetches a price for it. The contact name is only set
     * when a contact was found. Without a dial plan it shows a warning and fetches no price, so
     * the call button never becomes usable.
     */
    private void refreshViews() {

        if (contact != null) {
            tvContactName.setVisibility(View.VISIBLE);
            tvContactName.setText(contact.getFullName());
        }

        DialPlan dialPlan = AppPrefs.getInstance()
                .getDialPlan();

        if (dialPlan != null) {

            tvReceiverNumber.setText(
                PhoneNumberHelper.formatNumber(normalizedNumber, dialPlan.getCountryCode(),
                    PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));

            String isoCountryCode = dialPlan.getCountryCode();
            tvCountryName.setText(CountryUtils.getCountryName(isoCountryCode));

            Bitmap countryFlag = CountryUtils.getCountryFlag(isoCountryCode);
            // setCompoundDrawables draws nothing for a drawable without bounds, so each drawable
            // is given its own size first.
            Drawable drawableLeft = new BitmapDrawable(getResources(), countryFlag);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                drawableLeft.getMinimumHeight());

            Drawable drawableRight = getResources().getDrawable(R.drawable.ic_select_country_arrow);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                drawableRight.getMinimumHeight());

            tvCountryName.setCompoundDrawables(drawableLeft, null, drawableRight, null);
            ivCountryFlag.setImageBitmap(CountryUtils.getCountryFlag(isoCountryCode));
            tvCountryInfo.setText(CountryUtils.getCountryName(isoCountryCode));
            // Fetching the price last means each country change also reprices the call.
            fetchPrice(normalizedNumber);
        } else {
            ToastUtils.showWarning(requireActivity(), R.string.no_dial_plan);
        }
    }


    /**
     * When the loading dialog closes and SipPhoneManager is still not ready, for example after a
     * failed login or a cancel, it logs out of the SIP server.
     */
    private void showLoadingDialog() {
        FragmentActivity activity = getActivity();
        if (isAdded() && activity != null) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setMessage(getString(R.string.connect_voip_server));
            loadingDialog.show();
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override public void onDismiss(DialogInterface dialogInterface) {
                    if (!SipPhoneManager.getInstance()
                            .isReady()) {
                        SipPhoneManager.getInstance()
                                .logoutSipServer();
                    }
                }
            });
        }
    }

    /**
     * The two argument keys must match the ones read in onCreateDialog; the target fragment is
     * optional and is set with request code 0.
     */
    public static CallInfoBottomSheet newInstance(String phoneNumber, String countryCode,
                                                  Fragment target) {
        CallInfoBottomSheet bottomSheet = new CallInfoBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putString("args_phone_number", phoneNumber);
        bundle.putString("args_call_country_code", countryCode);
        bottomSheet.setArguments(bundle);
        if (target != null)
            bottomSheet.setTargetFragment(target, 0);
        return bottomSheet;
    }

    /**
     * The price is stored before the null and attached checks, so placeCall always sees the latest
     * response. The steps run in order: price text, region text (only when geo and carrier are
     * both non-empty), local time from the time zone, a local cache of the number's info, and then
     * updateCallInfo. Any exception is printed and skips the remaining steps.
     */
    private void updatePrice(PriceBean price) {

        priceBean = price;

        if (price == null || !isAdded()) return;

        try {
            tvPointsPrice.setText(getString(R.string.points_price, price.getPoints()));

            if (!TextUtils.isEmpty(price.getGeo()) && !TextUtils.isEmpty(price.getCarrier())) {
                tvCountryInfo.setText(getString(R.string.region_information, price.getGeo(),
                    price.getCarrier()));
            }

            Calendar dateTime = TimeUtils.getCalendar(price.getTz());
            customTimeView.setTime(dateTime);
            watchView.setCalendar(dateTime);

            PhoneNumberInfo phoneInfo =
                new PhoneNumberInfo(price.getPhone(), price.getGeo(), price.getCarrier(),
                    price.getType());
            DataManager.save2LocalDb(phoneInfo);

            updateCallInfo();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The HTML is parsed and then flattened with toString, so the dialog shows plain text. Because
     * the dialog cannot be cancelled, the user must choose: OK opens the app settings when
     * neverAskAgain is true and asks for permissions again otherwise, while Cancel closes the
     * whole sheet.
     */
    private void showPermissionRationale(final boolean neverAskAgain) {

        Spanned message = Html.fromHtml(getString(R.string.permission_rationale, AppUtils.getAppName()));

        new AlertDialog.Builder(getContext())
                .setMessage(message.toString())
                .setCancelable(false)
                .setPositiveButton(R.string.ok,
                    (dialog, which) -> handlePermissionDialogClick(neverAskAgain, dialog, which))
                .setNegativeButton(R.string.cancel,
                    (dialog, which) -> onRationaleCancel(dialog, which))
                .show();
    }

    private void handlePermissionDialogClick(boolean neverAskAgain,
                                             DialogInterface dialog, int which) {
        if (neverAskAgain) {
            openAppSettings();
        } else {
            CallInfoPermissions.requestCallPermissions(this);
        }
    }

    private void onRationaleCancel(DialogInterface dialog, int which) {
        bottomSheetDialog.dismiss();
    }

    /**
     * Opens this app's system settings page, where permissions that can no longer be requested
     * must be granted by hand.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", AppUtils.getPackageName(), null));
        startActivity(intent);
    }

    /**
     * onStart swaps the call button for the spinner. A response with errcode 0 goes to
     * updatePrice, and any other response or an error reports missing rates and closes the sheet,
     * but only when a callback is set. An exception thrown while sending the query is only
     * printed.
     */
    private void fetchPrice(String phoneNumber) {
        try {
            ServerApi.getInstance()
                    .queryPrice(phoneNumber, new PriceCallback() {
                        @Override public void onError(String msg) {
                            if (callback != null) {
                                callback.onRatesNotFound();
                                bottomSheetDialog.dismiss();
                            }
                        }

                        @Override public void onSuccess(PriceBean response) {
                            if (response != null && response.getErrcode() == 0) {
                                updatePrice(response);
                            } else if (callback != null) {
                                callback.onRatesNotFound();
                                bottomSheetDialog.dismiss();
                            }
                        }

                        @Override public void onStart() {
                            if (isAdded()) {
                                callBtnProgress.setVisibility(View.VISIBLE);
                                btnCall.setVisibility(View.GONE);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCallback(ErrorHandler callback) {
        this.callback = callback;
    }

    /**
     * Ignored while detached. A new plan, a previous plan and a non-empty number are all needed;
     * otherwise neither the stored plan nor the number changes. replaceFirst treats the old
     * calling code as a regular expression and replaces its first match with the new code, and the
     * new plan is saved before refreshViews reads it.
     */
    public void updateCountryCode(String isoCountry) {

        if (!isAdded()) return;

        DialPlan previousPlan = AppPrefs.getInstance()
                .getDialPlan();

        DialPlan plan = PhoneNumberHelper.findDialPlan(isoCountry);
        if (plan != null && previousPlan != null && !TextUtils.isEmpty(normalizedNumber)) {
            // Swap the old calling code prefix for the one of the newly chosen country
            normalizedNumber =
                normalizedNumber.replaceFirst(previousPlan.getCountryCallingCode(),
                    plan.getCountryCallingCode());
            AppPrefs.getInstance()
                    .setDialPlan(plan);
            refreshViews();
        }
    }

    void onPermissionNeverAskAgain() {
        Logger.d("OnPrepareCallNeverAskAgain");
        showPermissionRationale(true);
    }

    /**
     * 2019 pairs this result with the request sent from onSelectCountry; only an OK result that
     * carries data changes the country.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2019) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                updateDialPlanFromBundle(bundle);
            }
        }
    }

    /**
     * The call button goes through the permission check rather than calling directly; close just
     * dismisses.
     */
    @OnClick({ R.id.btnCall, R.id.close })
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCall: {
                CallInfoPermissions.ensurePermissions(this);
            }
            break;
            case R.id.close: {
                bottomSheetDialog.dismiss();
            }
            break;
        }
    }

    /**
     * Chooses one of three outcomes. First, a rate at or above the server's maximum reports an
     * unsupported region, but only with a callback set and the fragment attached; otherwise it
     * falls through. Second, a balance below the rate, for example 20 points against a rate of 30,
     * closes the sheet, records the call and opens CallDetailNewActivity. Third, every other case
     * dials a valid number or reports a wrong one. Every outcome logs one Call_Dial event whose
     * "return" value names the result.
     */
    void placeCall() {

        if (priceBean == null) return;

        int points = AppPrefs.getPoints();
        int rate = priceBean.getPoints();

        String status;

        Bundle bundle = new Bundle();
        bundle.putString("contact", normalizedNumber);
        bundle.putString("target", PhoneNumberHelper.getCountryCallingCode(normalizedNumber));
        bundle.putString("price", String.valueOf(rate));
        bundle.putString("credits", String.valueOf(points));

        // Checked before credit, so an unsupported region is reported even when the balance is too
        // small.
        if (rate >= ServerApi.getInstance()
                .getMaxRateScaled() && callback != null && isAdded()) {
            callback.onRegionUnsupported();
            dismiss();
            status = "district_not_supported";
        } else if (points < rate && isAdded()) {
            dismiss();
            CallRecord callRecord =
                DataManager.createCallRecord(contact != null ? contact.getFullName() : normalizedNumber,
                    normalizedNumber);

            DialPlan dialPlan = AppPrefs.getInstance()
                    .getDialPlan();
            callRecord.setCountryPrefix(dialPlan.getCountryCallingCode());
            callRecord.setCountryIso(dialPlan.getCountryCode());
            callRecord.setRates(priceBean.getPoints());
            callRecord.setTz(priceBean.getTz());

            SipPhoneManager.getInstance()
                    .setCurrentCallRecord(callRecord);
            CallDetailNewActivity.start(getActivity(), true);
            status = "credit_insufficient";
        } else {
            if (PhoneNumberHelper.isValidNumber(normalizedNumber)) {
                bundle.putString("return", "success");
                Analytics.logEvent("Call_Dial", bundle);

                CallRecord callRecord =
                    DataManager.createCallRecord(contact != null ? contact.getFullName() : normalizedNumber,
                        normalizedNumber);

                DialPlan dialPlan = AppPrefs.getInstance()
                        .getDialPlan();
                callRecord.setCountryPrefix(dialPlan.getCountryCallingCode());
                callRecord.setCountryIso(dialPlan.getCountryCode());
                callRecord.setRates(priceBean.getPoints());
                callRecord.setTz(priceBean.getTz());

                SipPhoneManager.getInstance()
                        .setCurrentCallRecord(callRecord);
                prepareCall();
            } else {
                bundle.putString("return", "phone_number_invalid");
                Analytics.logEvent("Call_Dial", bundle);
                if (callback != null && isAdded()) {
                    callback.onWrongNumber();
                }
            }
            // This branch has already logged its event, so it returns before the shared logging
            // below.
            return;
        }

        bundle.putString("return", status);
        Analytics.logEvent("Call_Dial", bundle);
    }

    /**
     * Needs priceBean to be set, because both paths end in startCall.
     */
    private void prepareCall() {
        // A logged-in SIP session calls at once. Otherwise the login result arrives as a
        // SipRegisterEvent and onEvent continues.
        if(SipPhoneManager.getInstance().isReady()){
            startCall(false);
        } else {
            showLoadingDialog();
            SipPhoneManager.getInstance().loginSipServer(requireActivity());
        }
    }

    /**
     * Pushes the rate and time zone to SipPhoneManager and builds a new call record that replaces
     * the one set in placeCall, then places the call and closes the sheet. statistics is only
     * passed through to makeCall.
     */
    private void startCall(boolean statistics) {

        if (callback != null) callback.onReset();

        SipPhoneManager.getInstance()
                .setCallRate(priceBean.getPoints());
        SipPhoneManager.getInstance()
                .setCurrentTimeZone(priceBean.getTz());

        CallRecord callRecord =
            DataManager.createCallRecord(contact != null ? contact.getFullName() : normalizedNumber, normalizedNumber);

        DialPlan dialPlan = AppPrefs.getInstance()
                .getDialPlan();
        callRecord.setCountryPrefix(dialPlan.getCountryCallingCode());
        callRecord.setCountryIso(dialPlan.getCountryCode());
        callRecord.setRates(priceBean.getPoints());
        callRecord.setTz(priceBean.getTz());
        SipPhoneManager.getInstance()
                .setCurrentCallRecord(callRecord);

        SipPhoneManager.getInstance()
                .makeCall(requireContext(), statistics);

        bottomSheetDialog.dismiss();
    }

    /**
     * Views must be bound before refreshViews writes to them, and the dial plan must be saved to
     * AppPrefs before refreshViews reads it back. A failed contact lookup is only printed and
     * leaves contact null, so the number is used as the name.
     */
    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {

        bottomSheetDialog = new BottomSheetDialog(getActivity());
        bottomSheetDialog.setContentView(R.layout.dialog_bottom_sheets_home_call_info);
        ButterKnife.bind(this, bottomSheetDialog);

        Bundle arguments = getArguments();

        if (arguments != null) {
            phoneNumber = arguments.getString("args_phone_number");
            countryCode = arguments.getString("args_call_country_code");
        }

        try {
            contact = ContactManager.getInstance()
                    .findContact(phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

        normalizedNumber = PhoneNumberHelper.formatE164(phoneNumber);

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = PhoneNumberHelper.getRegionCode(normalizedNumber);
        }

        DialPlan dialPlan = PhoneNumberHelper.findDialPlan(countryCode);
        AppPrefs.getInstance()
                .setDialPlan(dialPlan);

        refreshViews();

        return bottomSheetDialog;
    }

    /**
     * Does nothing without extras; otherwise the picked ISO code goes to updateCountryCode.
     */
    private void updateDialPlanFromBundle(Bundle bundle) {
        Logger.d("update calling dial plan");
        if (bundle != null) {
            String isoCode = bundle.getString("key_country_code");
            updateCountryCode(isoCode);
        }
    }

    /**
     * Registration here is paired with unregistering in onDestroyView, so SIP login events are
     * only received while the view exists.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        EventBus.getDefault()
                .register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault()
                .unregister(this);
    }

    /**
     * Runs on the main thread. The loading dialog is dismissed first, which runs its logout check;
     * a successful login continues to startCall, and a failed one only shows an error, leaving the
     * sheet open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(SipRegisterEvent event) {
        Logger.d("state = " + event.success);
        dismissLoadingDialog();
        if (event.success) {
            startCall(false);
            bottomSheetDialog.dismiss();
        } else {
            ToastUtils.showError(requireActivity(), R.string.sip_login_fail);
        }
    }

    /**
     * The reference is cleared only when the dialog was still showing.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Hands the result to CallInfoPermissions, which decides which of the permission callbacks
     * below runs.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                     int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CallInfoPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * 2019 is the request code that onActivityResult checks for.
     */
    @OnClick(R.id.countryName)
    public void onSelectCountry(View view) {
        FragmentActivity activity = getActivity();
        if (activity != null)
            startActivityForResult(new Intent(activity, CountryListActivity.class), 2019);
    }

    /**
     * Explains why the permissions are needed; OK asks for them again.
     */
    void onShowRationale() {
        Logger.d("onShowRationale");
        showPermissionRationale(false);
    }

    /**
     * Without the permissions no call can be made, so the sheet closes.
     */
    void onPermissionDenied() {
        Logger.d("onRequestPermissionDenied");
        bottomSheetDialog.dismiss();
    }
}
