/*
 * Runs the credits tab, where the user earns credits from check-in, reward videos, an offer wall,
 * invites, the lucky wheel and a lucky bonus, and where the results are shown. Server-side
 * crediting goes through AppPrefs.requestAddPoints. On success the amount is recorded via
 * EventBus, the wheel countdown may restart, and a points dialog is posted on the handler; closing
 * that dialog plays the add-points animation on the wheel view. Today's total comes from an
 * ObjectBox query observed on the main thread. onCreateView subscribes that query and registers
 * with EventBus, AdManager and SharedPreferences, and onDestroyView undoes each of these. Other
 * screens start actions through dispatchDelayedAction by integer code, and a preference key
 * switches the daily-credit views on or off together.
 */
package com.us.free.phone.number.main.credits;

import adcallback.AdRewardCallback;
import adcallback.AdStartPageListener;
import helper.ActionNames;
import common.FeatureFlags;
import com.free.base.helper.util.TimeUtils;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;
import com.free.base.BaseFragment;
import com.free.base.helper.util.DeviceUtils;
import com.free.base.helper.util.NetworkUtils;
import com.free.base.helper.util.PermissionUtils;
import com.free.base.helper.util.PrefsHelper;
import com.free.base.invite.InviteCenterActivity;
import com.free.base.view.CustomAdsView;
import com.free.base.view.ItemView;
import com.fyber.requesters.RequestError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.us.free.phone.number.R;
import com.us.free.phone.number.app.App;
import com.us.free.phone.number.main.MainActivity;
import com.us.free.phone.number.main.iap.InAppPurchaseActivity;
import com.us.free.phone.number.main.settings.SetPhoneActivity;
import com.us.free.phone.number.model.AddCreditsRecord;
import com.us.free.phone.number.model.AddCreditsRecord_;
import com.us.free.phone.number.view.LuckyWheelView;

import logging.Logger;

import points.AddPointsCallback;

import app.account.ServerApi;

import io.objectbox.Box;

import spam.SpamDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import app.checkin.CheckInDialog;

import dialogs.DialogGetPoints;
import dialogs.ExceedLimitDialog;
import dialogs.LimitTipsDialog;

import app.prefs.AppPrefs;

import billing.BillingHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.DataSaveEvent;
import event.NotificationRefreshEvent;

import events.RefreshCreditsEvent;
import events.UpdateCreditsEvent;

import analytics.Analytics;

import ui.AnimUtils;
import toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import io.objectbox.android.AndroidScheduler;

import offerwall.OfferWallListener;
import offerwall.OfferWallRequest;

import io.objectbox.reactive.DataSubscriptionList;

import ads.AdManager;

/**
 * Serves as its own listener in three roles: wheel callbacks from LuckyWheelView, Observer updates
 * that show or hide the lucky bonus row, and preference changes that enable or disable the
 * daily-credit views.
 */
public class FragmentCredits extends BaseFragment implements LuckyWheelView.OnLuckWheelListener, Observer,
        SharedPreferences.OnSharedPreferenceChangeListener {


    @BindView(R.id.btn_checkin)
    protected ItemView checkInView;
    @BindView(R.id.btn_feedback)
    protected View btnSetPhoneView;
    @BindView(R.id.btn_invite)
    protected ItemView inviteFriendView;
    @BindArray(R.array.item_user_array)
    protected int[] itemsArray;
    @BindView(R.id.btn_reward_video)
    protected ItemView btnRewardVideoAd;
    @BindView(R.id.btn_lucky_bonus)
    protected ItemView btnLuckyBonusView;
    @BindView(R.id.lucky_wheel)
    protected LuckyWheelView luckyWheelView;
    @BindView(R.id.main_layout)
    protected CoordinatorLayout fragmentRootView;
    @BindView(R.id.custom_ads_view)
    protected CustomAdsView btnCustomAdsView;
    @BindView(R.id.tv_get_points_today)
    protected TextView tvTodayGetPoints;
    @BindView(R.id.bottom_sheet_layout)
    protected LinearLayout bottomLayout;
    @BindView(R.id.luck_wheel_layout)
    protected FrameLayout luckWheelContainer;
    @BindView(R.id.mask_view)
    protected View maskView;
    /**
     * Views enabled or disabled together by onSharedPreferenceChanged. onCreateView fills the list
     * each time it runs, and onDestroyView clears it so a recreated view does not leave stale or
     * duplicate entries.
     */
    private List<View> enabledViews = new ArrayList<>();
    /**
     * Kept so that showLuckyWheelDialog does not open a second check-in dialog while one is
     * showing.
     */
    private CheckInDialog dialogCheckIn;
    /**
     * Reward amount drawn when a video pays out. It is reset to 0 when a video starts and credited
     * when the video closes, but only if it is positive.
     */
    private int pendingReward;
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    /**
     * Start action read from the arguments. onCreateView consumes it and sets it to null, so a
     * recreated view does not credit the verify bonus a second time.
     */
    private String action;
    /**
     * Created along with the fragment, so it is bound to the looper of the constructing thread.
     * Every delayed dialog, ad and dispatched action below runs through it.
     */
    private Handler handler = new Handler();
    /**
     * Kept so that showPointsDialog can skip opening a new dialog while one is still on screen.
     */
    private DialogGetPoints pointsDialog;
    /**
     * Last state reported by the sheet callback. It lives on the fragment, not the view, so
     * onCreateView can restore the mask after the view is recreated.
     */
    private int sheetState;
    /**
     * Shared by isSpamLimited and showSpamDialog so that only one spam dialog is shown at a time.
     * onDestroyView dismisses it.
     */
    private SpamDialog limitDialog;
    private boolean isBusy;
    /**
     * Set while the pending-points dialog is open. While it is set, startCheckIn does nothing.
     */
    private boolean pendingPointsDialog;
    /**
     * Amount returned by AdManager.scheduleTask. addLuckyPoints credits it only when it is
     * positive.
     */
    private int luckyPoints;
    /**
     * Holds the ObjectBox subscription for today's records. It is cancelled in onDestroyView so
     * the observer stops touching a destroyed view.
     */
    private DataSubscriptionList disposables = new DataSubscriptionList();
    /**
     * Kept so that onDestroyView unregisters the same instance that onCreateView registered.
     */
    private SharedPreferences prefs;

    /**
     * The credits tab; its arguments carry the action the app was started with.
     */
    public static FragmentCredits newInstance(String action) {
        FragmentCredits fragment = new FragmentCredits();
        Bundle args = new Bundle();
        // onCreate reads the argument back under the same ActionNames key, so both places must use
        // the same lookup.
        args.putString(ActionNames.get(".CREDITS_FRAGMENT_ACTION"), action);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Records credits just earned, so today's total and the credits notification follow.
     */
    private void recordEarnedCredits(String source, int credits) {
        // Zero or negative credits post no events, so neither the stored total nor the
        // notification changes.
        if (credits <= 0) {
            return;
        }
        EventBus.getDefault().post(new DataSaveEvent(source, credits));
        EventBus.getDefault().post(new NotificationRefreshEvent());
    }

    private void refreshAdView() {
        // setUserVisibleHint can run before the view is bound, hence the isAdded and null checks.
        // Any exception from refreshAd is only printed.
        try {
            if (isAdded() && btnCustomAdsView != null) {
                btnCustomAdsView.refreshAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadTodayCredits() {
        // Each AddCreditsRecord holds a timestamp and a credit amount. Today's total is the sum
        // over records whose timestamps fall inside today's window.
        Box<AddCreditsRecord> box = App.getBoxStore().boxFor(AddCreditsRecord.class);
        // The window starts at local midnight today and spans one day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startTime = calendar.getTimeInMillis();
        // For example, at 15:30 startTime is 00:00:00.000 today and endTime is exactly 24 hours
        // later.
        long endTime = startTime + DateUtils.DAY_IN_MILLIS;

        // The subscription is added to disposables and delivers on the main thread. Each delivery
        // passes the whole matching list, which updateTodayCredits sums again.
        box.query()
                .between(AddCreditsRecord_.timestamp, startTime, endTime)
                .build()
                .subscribe(disposables)
                .on(AndroidScheduler.mainThread())
                .observer(this::updateTodayCredits);
    }

    /**
     * Credits immediately, passing delay 0 down the chain to the points dialog.
     */
    private void addPoints(final int pointDelta, final String eventType) {
        addPointsWithDelay(pointDelta, eventType, 0);
    }

    private void addPointsWithDelay(final int pointDelta, final String eventType, long delayMillis) {
        addPointsIfValid(pointDelta, eventType, null, delayMillis);
    }

    /**
     * Filters requests before they reach the server. Amounts of zero or less, and the "verify"
     * type, are dropped here; verify credits are shown only through addVerifyCredits.
     */
    private void addPointsIfValid(final int pointDelta, final String eventType, String extras, long delayMillis) {
        if (pointDelta <= 0) {
            return;
        }
        if (TextUtils.equals(eventType, "verify")) {
            return;
        }
        requestAddPoints(pointDelta, eventType, extras, delayMillis);
    }

    /**
     * Asks AppPrefs to credit the server. Either callback restarts the countdown for qualifying
     * types. Only success records the amount and posts the points dialog after delayMillis.
     */
    private void requestAddPoints(final int pointDelta, final String eventType, String extras,
                                  final long delayMillis) {
        AppPrefs.getInstance().requestAddPoints(pointDelta, eventType, extras, new AddPointsCallback() {
            @Override
            public void onError(String message) {
                // The server message is shown as a toast when present; an empty or null message is
                // treated as a network failure. Nothing happens here once the fragment is
                // detached.
                Logger.error("onError = " + message);
                if (isAdded()) {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(requireActivity(), message);
                    } else {
                        showNoNetworkDialog();
                    }
                    restartCountdownFor(eventType);
                }
            }

            @Override
            public void onSuccess(int creditDelta) {
                // Records pointDelta, the amount requested, and ignores the creditDelta passed to
                // the callback.
                recordEarnedCredits(eventType, pointDelta);
                restartCountdownFor(eventType);
                showPointsDialogDelayed(pointDelta, eventType, delayMillis);
            }
        });
    }

    /**
     * Pulses the check-in button while check-in is due and stops the pulse otherwise.
     * checkInAnimator holds the running pulse so it can be stopped later.
     */
    private void toggleCheckInAnim() {
        View view = checkInView.getBtnView();
        if (isCheckInDue()) {
            checkInAnimator = AnimUtils.startPulse(view, 0.15f, 0.6f);
        } else {
            Logger.debug("取消抖动动画...");
            AnimUtils.stopAnim(view, checkInAnimator);
        }
    }

    /**
     * Returns true whenever the user is forbidden, and then shows the spam dialog unless one is
     * already showing. Every caller stops when this is true.
     */
    private boolean isSpamLimited() {
        boolean isForbidden = AppPrefs.isForbidden();
        if (isForbidden) {
            // The check keeps repeated calls from stacking spam dialogs while one is already
            // visible.
            if (limitDialog == null || !limitDialog.isShowing()) {
                limitDialog = SpamDialog.create(getActivity());
            }
        }
        return isForbidden;
    }

    private void scheduleLuckyCheck() {
        // The returned amount is stored in luckyPoints, which addLuckyPoints reads when the
        // scheduled task runs.
        luckyPoints = AdManager.getInstance().scheduleTask(this, this::addLuckyPoints);
    }

    private boolean isLuckyWheelPlaying() {
        if (luckyWheelView == null) {
            return false;
        }

        return luckyWheelView.isPlayingLuckyWheel();
    }

    private void addLuckyPoints() {
        if (luckyPoints > 0) {
            addPoints(luckyPoints, "lucky");
        }
    }

    private void setSheetPeek() {
        // Sizes the collapsed sheet to fill the space below the wheel. For example, a 1920 px root
        // with a 1200 px wheel container gives a 720 px peek. The method is posted from
        // onCreateView because both heights are still 0 before layout.
        int peekHeight = fragmentRootView.getHeight() - luckWheelContainer.getHeight();
        bottomSheetBehavior.setPeekHeight(peekHeight);
    }

    /**
     * Reads the invite points before clearing them, so the record and the animation use the real
     * amount. Clearing them stops onResume and setUserVisibleHint from offering the dialog again.
     */
    private void onInviteDialogDismissed(DialogInterface dialog) {
        recordEarnedCredits("invite", AppPrefs.getInvitePoints());
        playAddPointsAnim(AppPrefs.getInvitePoints(), "invite");
        AppPrefs.clearInvitePoints();
    }

    private void showInviteDialog() {
        if (!isAdded()) {
            return;
        }
        DialogGetPoints dialog = new DialogGetPoints(getActivity());
        // Shows the title, "+" plus the invite points, and the user's current total rendered as
        // HTML.
        dialog.setContent(getString(R.string.hg_invite_dialog_title), "+" + AppPrefs.getInvitePoints(),
                Html.fromHtml(getString(R.string.hg_total_points_prompt_hint, String.valueOf(AppPrefs
                        .getPoints()))));
        dialog.show();
        // The listener is attached after show(). Dismissing the dialog by any means runs
        // onInviteDialogDismissed.
        dialog.setOnDismissListener(this::onInviteDialogDismissed);
    }

    private void onPointsDialogDismissed(int pointDelta, String eventType, DialogInterface dialog) {
        Logger.debug("onDismiss... points = " + pointDelta);

        // The wheel countdown starts here, when its dialog closes, rather than in
        // restartCountdownFor, which does not list "wheel". The last-wheel time is saved at the
        // same moment.
        if (TextUtils.equals(eventType, "wheel")) {
            ServerApi.setLastCreditsByWheelTime(System.currentTimeMillis());
            luckyWheelView.startCountdown();
        }
        playAddPointsAnim(pointDelta, eventType);
        // Refreshes the total shown on the wheel after the animation starts, so the new balance
        // appears.
        if (luckyWheelView != null) {
            luckyWheelView.updateTotalCreditsView();
        }
    }

    private void showPointsDialog(String eventType, int pointDelta) {
        if (!isAdded()) {
            return;
        }

        // A second request arriving while a points dialog is visible is dropped, not queued.
        if (pointsDialog != null && pointsDialog.isShowing()) {
            Logger.debug("Already showing get points popup\n");
            return;
        }

        pointsDialog = new DialogGetPoints(getActivity());
        String title = getString(R.string.hg_verify_dialog_title);
        // Only "offer" gets its own title. Every other event type, including wheel and reward,
        // uses the verify title.
        if (TextUtils.equals(eventType, "offer")) {
            title = getString(R.string.hg_offer_complete_prompt_title);
        }

        pointsDialog.setContent(title, "+" + pointDelta,
                Html.fromHtml(getString(R.string.hg_add_points_prompt_hint,
                        String.valueOf(AppPrefs.getPoints()))));
        pointsDialog.show();
        pointsDialog.setOnDismissListener(dialog -> {
            onPointsDialogDismissed(pointDelta, eventType, dialog);
        });

    }

    private void onPendingDialogDismissed(DialogInterface dialog) {
        // Clearing the flag first lets check-in run again. The pending amount is recorded and
        // animated with a null event type, and then an ad is shown for "voip_jifen".
        pendingPointsDialog = false;
        int pendingPoints = AppPrefs.getPendingPoints();
        recordEarnedCredits("pending", pendingPoints);
        AppPrefs.setNewUser(false);
        playAddPointsAnim(pendingPoints, null);
        AppPrefs.clearInvitePoints();
        AdManager.getInstance().showAd(this, "voip_jifen");
    }

    /**
     * This and the wrappers below are no-argument Runnables for dispatchDelayedAction. Passing
     * false logs the analytics portal as "calls" and marks the request as not coming from this
     * tab.
     */
    private void openInviteCenterDefault() {
        openInviteCenter(false);
    }

    private void openOfferWallDefault() {
        openOfferWall(false);
    }

    private void showPendingPointsDefault() {
        showPendingPointsDialog();
    }

    private void startFortuneWheel() {
        if (luckyWheelView != null) {
            luckyWheelView.startFortuneWheel(false);
        }
    }

    /**
     * A dispatched check-in is skipped while the wheel is spinning; it is not queued.
     */
    private void startCheckInFlow() {
        if (luckyWheelView != null && luckyWheelView.isPlayingLuckyWheel()) {
            return;
        }
        startCheckIn(false);
    }

    private void watchRewardVideoDefault() {
        showRewardVideo(false);
    }

    private void updateTodayCredits(List<AddCreditsRecord> list) {
        // Sums credits over today's records. For example, records of 10, 25 and 5 give 40. An
        // empty list gives 0.
        int totalTodayCredits = 0;
        for (AddCreditsRecord record : list) {
            totalTodayCredits += record.getCredits();
        }
        // Posts RefreshCreditsEvent on each delivery so other listeners reload, then updates the
        // wheel's today figure.
        EventBus.getDefault().post(new RefreshCreditsEvent());

        if (luckyWheelView != null) {
            luckyWheelView.updateTodayGetCredits(totalTodayCredits);
        }
    }

    private void loadRewardAd() {
        Logger.debug("loadRewardAd");

        // When the ad is already ready, the button shows idle and enabled, or working and disabled
        // if the placement reports it is still loading.
        if (AdManager.getInstance().isAdReady("voip_rewardvideo")) {
            updateRewardButton(false);
            return;
        }

        AdManager.getInstance().loadAd("voip_rewardvideo", new AdStartPageListener() {
            @Override
            public void onLoadError(int code) {
                Logger.debug("loadRewardAd--onLoadError");
                // A failed load re-enables the button with its normal label so the user can retry.
                if (isAdded()) {
                    updateRewardButton(true);
                }
            }

            @Override
            public void onLoadStart() {
                Logger.debug("loadRewardAd--onLoadStart");
            }

            @Override
            public void onLoadSuccess(AdObject adObject) {
                Logger.debug("loadRewardAd--onLoadSuccess");
                updateRewardButton(false);
            }
        });
    }

    private void openOfferWall(final boolean fromCreditsTab) {
        if (isSpamLimited()) {
            return;
        }

        // Stops any "voip_jifen" load before leaving for the offer wall. The same call precedes
        // most navigation in this class.
        AdManager.getInstance().stopLoad("voip_jifen");
        OfferWallListener offerWallListener = new OfferWallListener() {
            @Override
            public void onError(RequestError error) {
                Logger.info("Something went wrong with the request: " + error.getDescription());
            }

            @Override
            public void onOffersAvailable(Intent intent) {
                Logger.info("Offers are available");
                if (isAdded()) {
                    // Request code 7000 makes onActivityResult show an ad on return.
                    startActivityForResult(intent, 7000);
                    Analytics.logEvent("OfferWall", "portal",
                            fromCreditsTab ? "credits" : "calls");
                }
            }
        };

        // The offer wall is requested only with READ_PHONE_STATE granted. Without it the tap does
        // nothing and shows no message.
        boolean isPermissionGranted = PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE);
        if (isPermissionGranted) {
            OfferWallRequest request = OfferWallRequest.create(offerWallListener)
                    .putParam("pub0",
                            DeviceUtils.getDeviceId())
                    .putParam("pub1", FeatureFlags.getUuid());
            request.show(getContext());
        }
    }

    /**
     * Sets the reward button to one of three states. true means enabled with the normal label;
     * otherwise the placement's loading flag chooses between working-and-disabled and
     * idle-and-enabled. Without an AdPlaceBean the button is left as it is.
     */
    private void updateRewardButton(boolean enableAd) {
        if (!isAdded()) {
            return;
        }
        AdPlaceBean adPlaceBean = AdManager.getInstance().getAdPlaceBean("voip_rewardvideo");
        if (adPlaceBean == null) {
            return;
        }
        if (enableAd) {
            btnRewardVideoAd.setEnabled(true);
            btnRewardVideoAd.setBtnText(getString(R.string.hg_check_in_ad_button_normal));
        } else if (adPlaceBean.isLoading()) {
            btnRewardVideoAd.setBtnText(getString(R.string.hg_credits_card_ad_load_working));
            btnRewardVideoAd.setEnabled(false);
        } else {
            btnRewardVideoAd.setBtnText(getString(R.string.hg_credits_card_ad_load_idle));
            btnRewardVideoAd.setEnabled(true);
        }
    }

    private void showExceedLimitDialog() {
        new ExceedLimitDialog(getActivity()).show();
    }

    private boolean showIntOrNativeAd() {
        // Returns whether AdManager showed the ad. The only caller ignores the result.
        return AdManager.getInstance().showAd(this, "voip_jifen");
    }

    private void checkLuckyBonus() {
        if (isSpamLimited()) {
            return;
        }
        scheduleLuckyCheck();
    }

    private void showLimitTipsDialog() {
        new LimitTipsDialog(getActivity()).show();
    }

    private void showPointsDialogDelayed(final int pointDelta, final String eventType,
                                         final long millisDelayed) {
        // Skipped when detached from an activity. A delay of 0 still runs on a later pass of the
        // looper, and showPointsDialog checks isAdded again at that point.
        if (getActivity() == null) {
            return;
        }
        handler.postDelayed(() -> showPointsDialog(eventType, pointDelta), millisDelayed);
    }

    /**
     * Checks run in order: network, spam limit, then wheel spinning. The first check that fails
     * stops the request, and only then is analytics logged and the video loaded.
     */
    private void showRewardVideo(final boolean fromCreditsTab) {
        if (!NetworkUtils.isConnected()) {
            showNoNetworkDialog();
            return;
        }
        if (isSpamLimited()) {
            return;
        }
        if (isLuckyWheelPlaying()) {
            ToastUtils.showToastRes(requireActivity(), R.string.hg_lucky_wheel_busy);
            return;
        }

        Analytics.logEvent("WatchVideo", "portal",
                fromCreditsTab ? "credits" : "calls");
        // Stops the "voip_jifen" load first, then loads the reward video. On success the video is
        // shown at once through showRewardAd.
        AdManager.getInstance().stopLoad("voip_jifen");
        AdManager.getInstance().loadAd("voip_rewardvideo", new AdStartPageListener() {
            @Override
            public void onLoadError(int code) {
                Logger.debug("onLoadError");
                if (isAdded()) {
                    btnRewardVideoAd.setEnabled(true);
                    btnRewardVideoAd.setBtnText(getString(R.string.hg_check_in_ad_button_normal));
                }
            }

            @Override
            public void onLoadStart() {
                // While loading, the button reads as working and is disabled so repeated taps do
                // not start more loads.
                if (isAdded()) {
                    btnRewardVideoAd.setBtnText(getString(R.string.hg_credits_card_ad_load_working));
                    btnRewardVideoAd.setEnabled(false);
                }
            }

            @Override
            public void onLoadSuccess(AdObject adObject) {
                Logger.debug("onRewardAdLoadSuccess");
                btnRewardVideoAd.setEnabled(true);
                showRewardAd(adObject);
            }
        });
    }

    private void showSpamDialog() {
        // Same guard as isSpamLimited, for calls coming from the wheel view.
        if (limitDialog == null || !limitDialog.isShowing()) {
            limitDialog = SpamDialog.create(getActivity());
        }
    }

    private void playAddPointsAnim(int pointDelta, String eventType) {
        // The wheel view plays the add-points animation; the null check covers calls after the
        // view is gone.
        if (luckyWheelView != null) {
            luckyWheelView.startAddPointsAnim(pointDelta, eventType);
        }
    }

    private ObjectAnimator checkInAnimator;

    @OnClick({R.id.btn_checkin, R.id.btn_feedback, R.id.btn_invite, R.id.btn_offer_wall, R.id.btn_reward_video,
            R.id.btn_lucky_bonus, R.id.btn_charge_free, R.id.btn_get_points, R.id.mask_view})
    public void onClick(View v) {
        // Any button, the mask included, is ignored with a toast while the wheel is spinning.
        if (isLuckyWheelPlaying()) {
            ToastUtils.showToastRes(requireActivity(), R.string.hg_lucky_wheel_busy);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_invite:
                openInviteCenter(true);
                break;
            case R.id.btn_offer_wall:
                openOfferWall(true);
                break;
            case R.id.btn_lucky_bonus:
                checkLuckyBonus();
                break;
            case R.id.btn_checkin:
                startCheckIn(true);
                break;
            case R.id.btn_feedback:
                openPhoneSetting();
                break;
            case R.id.btn_reward_video:
                showRewardVideo(true);
                break;
            case R.id.btn_get_points:
                expandSheet();
                break;
            case R.id.btn_charge_free:
                // Purchase is offered only when billing is available. Request 11004 refreshes the
                // wheel's total on return.
                if (!BillingHelper.isAvailable(getContext())) {
                    ToastUtils.showNotice(requireActivity(), R.string.hg_disable_in_purchase_toast);
                    return;
                }
                startActivityForResult(new Intent(getContext(), InAppPurchaseActivity.class),
                        11004);
                break;
            case R.id.mask_view:
                collapseSheet();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be missing when the fragment was created without newInstance; action then
        // stays null.
        if (getArguments() != null) {
            action = getArguments().getString(ActionNames.get(".CREDITS_FRAGMENT_ACTION"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_credits, container, false);
        ButterKnife.bind(this, view);

        EventBus.getDefault().register(this);
        Logger.debug("FragmentCredits-onCreateView");
        // Subscribes the today-credits query each time the view is created. onDestroyView cancels
        // it.
        loadTodayCredits();
        // The verify start action credits once, and action is nulled afterwards so a recreated
        // view does not repeat it.
        if (TextUtils.equals(action, ActionNames.get(".ADD_VERIFY_CREDITS_ACTION"))) {
            addVerifyCredits();
            action = null;
        }

        bottomSheetBehavior = BottomSheetBehavior.from(bottomLayout);
        // Posted because both heights are still 0 before the first layout pass.
        fragmentRootView.post(this::setSheetPeek);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                sheetState = newState;
                if (getActivity() != null) {
                    // The cast assumes the host is MainActivity. Its swipe is disabled while the
                    // sheet is being dragged and re-enabled for every other state.
                    MainActivity activity = (MainActivity) getActivity();
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        activity.disableSwipe();
                    } else {
                        activity.enableSwipe();
                    }
                }
                // The mask shows in every state except collapsed, dragging and settling included.
                // Tapping it collapses the sheet through onClick.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    maskView.setVisibility(View.GONE);
                } else {
                    maskView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // The callback fires only on state changes, so after the view is recreated the mask is
        // restored from the saved sheetState.
        if (sheetState == BottomSheetBehavior.STATE_EXPANDED) {
            maskView.setVisibility(View.VISIBLE);
        }

        luckyWheelView.setOnLuckWheelListener(this);

        AdManager.getInstance().addListener(this);

        // These four views follow the daily-credits status key in onSharedPreferenceChanged.
        enabledViews.add(luckyWheelView);
        enabledViews.add(btnLuckyBonusView);

        enabledViews.add(btnSetPhoneView);
        enabledViews.add(btnRewardVideoAd);
        Context context = getContext();
        if (context != null) {
            // Opens the same preferences file AppPrefs writes, so changes to
            // "key_daily_credits_status" reach onSharedPreferenceChanged.
            prefs = context.getSharedPreferences(AppPrefs.getSpName(), Context.MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);

            // The invite row becomes visible only when the package com.android.vending is
            // installed; otherwise it keeps its layout visibility.
            if (ActionNames.isInstalled(context, "com.android.vending") && inviteFriendView != null) {
                inviteFriendView.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The query subscription is cancelled before super.onDestroyView. Every registration made
        // in onCreateView is then undone, and the spam dialog is dismissed if it is showing.
        disposables.cancel();
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
        Logger.debug("FragmentCredits-onDestroyView");
        if (limitDialog != null && limitDialog.isShowing()) {
            limitDialog.dismiss();
        }
        AdManager.getInstance().removeListener(this);

        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        enabledViews.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateCreditsEvent event) {
        if (isAdded() && luckyWheelView != null) {
            luckyWheelView.updateTotalCreditsView();
        }
    }


    @Override
    public void onPlayingEnd() {
        if (isAdded() && btnRewardVideoAd != null) {
            btnRewardVideoAd.setBtnText(getString(R.string.hg_credits_card_ad_load_idle));
            btnRewardVideoAd.setEnabled(true);
        }
    }

    @Override
    public void onPlayingStart() {
        if (isAdded() && btnRewardVideoAd != null) {
            btnRewardVideoAd.setBtnText(getString(R.string.hg_credits_card_ad_load_working));
            btnRewardVideoAd.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The set-phone button is hidden once the server reports a verified phone, and shown again
        // otherwise.
        boolean hideBtn = ServerApi.getInstance().hasVerifiedPhone();
        btnSetPhoneView.setVisibility(hideBtn ? View.GONE : View.VISIBLE);

        if (luckyWheelView != null) {
            luckyWheelView.refreshDataWithoutAnim();
            Log.i("devlog", "luckyWheelView");
        }
        // Opened straight on this tab, setUserVisibleHint(true) came before the fragment was
        // added and could not offer the invite dialog: it is offered here.
        if (getUserVisibleHint() && AppPrefs.getInvitePoints() > 0) {
            showInviteDialogDelayed();
        }
        // An ad that is not ready stops loading, while a ready one refreshes the ad view.
        if (!AdManager.getInstance().isAdReady("voip_jifen")) {
            AdManager.getInstance().stopLoad("voip_jifen");
        } else {
            refreshAdView();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Status 1 enables all four views, and any other value disables them. For example, status
        // 0 turns all of them off. This runs only on a change, not for the value stored when the
        // view is created.
        if (TextUtils.equals(key, "key_daily_credits_status")) {
            int status = AppPrefs.getDailyCreditsStatus();
            for (View v : enabledViews) {
                v.setEnabled(status == 1);
            }
        }
    }

    @Override
    public void onShowExceedLimitDialog() {
        showExceedLimitDialog();
    }

    @Override
    public void onShowGetWheelCredits(int creditDelta) {
        // Wheel winnings go to the server like other credits. The countdown starts when the
        // resulting dialog is closed.
        addPoints(creditDelta, "wheel");
    }

    @Override
    public void onShowLimitTipsDialog() {
        showLimitTipsDialog();
    }

    @Override
    public void onShowNetworkUnreachable() {
        showNoNetworkDialog();
    }

    @Override
    public void onShowSpamDialog() {
        showSpamDialog();
    }

    public void addVerifyCredits() {
        // Skips the server path, because addPointsIfValid drops "verify". It only shows a dialog
        // reading "+1000", with no delay; closing it plays the animation for that amount.
        showPointsDialogDelayed(1000, "verify", 0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("isVisibleToUser = " + isVisibleToUser);
        // Offers pending invite points and refreshes the ad whenever the tab becomes visible. Both
        // calls check whether the fragment is ready.
        if (isVisibleToUser) {
            if (AppPrefs.getInvitePoints() > 0) {
                showInviteDialogDelayed();
            }
            refreshAdView();
        }
    }

    @Override
    public void showAddCreditsIntOrNativeAd(String source) {
        boolean bySource = TextUtils.equals(source, "wheel") || TextUtils.equals(source, "reward") ||
                TextUtils.equals(source, "lucky");
        // Every source reaches the same ad call for "voip_jifen".
        showIntOrNativeAd();
    }

    @Override
    public void showAdsUnavailableStatus() {
        ToastUtils.showToastRes(requireActivity(), R.string.hg_credits_ad_frequent_toast);
    }

    @Override
    public void showCountDownRunningStatus() {
        // Stops the "voip_jifen" load, then tells the user the wheel countdown is still running.
        AdManager.getInstance().stopLoad("voip_jifen");
        ToastUtils.showToastRes(requireActivity(), R.string.hg_lucky_wheel_countdown_toast);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The lucky bonus row is visible only while AdManager holds a cached "voip_lucky" ad.
        AdObject adCacheStatus = AdManager.getInstance().getCachedAd("voip_lucky");
        Logger.debug("cacheStatus = voip_lucky \n " + adCacheStatus);
        if (adCacheStatus != null) {
            btnLuckyBonusView.setVisibility(View.VISIBLE);
        } else {
            btnLuckyBonusView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the requested action after a short delay.
     *
     * @param action code of the action to run
     */
    public void dispatchDelayedAction(int action) {
        // Every action waits 500 ms except check-in, which waits 800 ms. An unknown code returns
        // without posting anything.
        long defaultDelayMillis = 500;
        Runnable task;
        switch (action) {
            case 10002:
                task = this::startCheckInFlow;
                defaultDelayMillis = 800;
                break;
            case 10003:
                task = this::watchRewardVideoDefault;
                break;
            case 10001:
                task = this::startFortuneWheel;
                break;
            case 10004:
                task = this::openInviteCenterDefault;
                break;
            case 10006:
                task = this::openOfferWallDefault;
                break;
            case 10010:
                // The load is stopped at once, before the delay, and the pending-points dialog
                // follows 500 ms later.
                AdManager.getInstance().stopLoad("voip_jifen");
                task = this::showPendingPointsDefault;
                break;
            default:
                return;
        }
        handler.postDelayed(task, defaultDelayMillis);
    }

    private void startCheckIn(final boolean fromCreditsTab) {
        // Forbidden users get the spam dialog only from this tab's button; a dispatched action
        // stops silently.
        if (AppPrefs.isForbidden() && !fromCreditsTab) {
            return;
        }

        // From this tab a forbidden user sees the spam dialog, and the method stops.
        if (isSpamLimited()) {
            return;
        }
        // Also refuses while the wheel countdown runs, not only while it spins.
        if (luckyWheelView != null && luckyWheelView.isPlayingOrCountdownRunning()) {
            ToastUtils.showToastRes(requireActivity(), R.string.hg_lucky_wheel_running_toast);
            return;
        }

        if (!NetworkUtils.isConnected()) {
            showNoNetworkDialog();
            return;
        }

        // Blocked while the pending-points dialog is open, so the two dialogs never overlap.
        if (pendingPointsDialog || isBusy) {
            return;
        }

        // The check-in dialog opens first, and the "voip_jifen" load is stopped after it.
        showLuckyWheelDialog(fromCreditsTab);
        AdManager.getInstance().stopLoad("voip_jifen");
    }

    private void restartCountdownFor(String eventType) {
        // Only these four types restart the countdown. "wheel" starts its own countdown on dialog
        // dismissal, and types such as "lucky" do not restart it.
        boolean shouldRestartCountdown = TextUtils.equals(eventType, "reward") ||
                TextUtils.equals(eventType, "checkin") ||
                TextUtils.equals(eventType, "verify") ||
                TextUtils.equals(eventType, "invite");
        // 譬如 offer，不要重新計時
        if (shouldRestartCountdown && luckyWheelView != null) {
            Logger.debug("addPoints startCountdown");
            luckyWheelView.startCountdown();
        }
    }

    private void openInviteCenter(boolean fromCreditsTab) {
        // The load is stopped both before and after launching. Request code 5000 makes
        // onActivityResult show an ad on return.
        AdManager.getInstance().stopLoad("voip_jifen");
        String label = fromCreditsTab ? "credits" : "calls";
        Intent intent = new Intent(getContext(), InviteCenterActivity.class);

        startActivityForResult(intent, 5000);
        Analytics.logEvent("Invite", "portal", label);

        AdManager.getInstance().stopLoad("voip_jifen");
    }

    /**
     * -1 means no check-in time was ever stored. Otherwise the check-in counts as due only when
     * the stored time is not today.
     */
    public boolean isCheckInDue() {
        long lastCheckInTime = PrefsHelper.getInstance().getLong("pref_last_check_in_time");
        return lastCheckInTime == -1 || !TimeUtils.isToday(lastCheckInTime);
    }

    public void collapseSheet() {
        // Requires onCreateView to have run, since bottomSheetBehavior is assigned there.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    public void expandSheet() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void showPendingPointsDialog() {
        if (!isAdded()) {
            return;
        }
        // Set before showing, so check-in stays blocked until onPendingDialogDismissed clears it.
        pendingPointsDialog = true;
        DialogGetPoints dialog = new DialogGetPoints(getActivity());
        dialog.setContent(getString(R.string.hg_pending_dialog_title), "+" + AppPrefs.getPendingPoints(),
                Html.fromHtml(getString(R.string.hg_total_points_prompt_hint,
                        String.valueOf(AppPrefs.getPoints()))));
        dialog.show();
        dialog.setOnDismissListener(this::onPendingDialogDismissed);
    }

    public void openPhoneSetting() {
        if (isSpamLimited()) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, SetPhoneActivity.class);
            // Launched through the activity with request code 9000, which is the code the
            // onActivityResult branch tests together with result 9000.
            activity.startActivityForResult(intent, 9000);

            Analytics.logEvent("PhoneNo_Set", "PhoneNo_Setted",
                    "credits");
        }
    }

    public void showLuckyWheelDialog(boolean fromCreditsTab) {
        if (!isAdded()) {
            return;
        }

        // A second request while the check-in dialog is visible is ignored.
        if (dialogCheckIn != null && dialogCheckIn.isShowing()) {
            return;
        }

        dialogCheckIn = new CheckInDialog(getActivity(), new CheckInDialog.CheckInListener() {
            @Override
            public void onCredited(int pointDelta) {
                // Records the amount under "hourckn" and re-evaluates the pulse, which stops once
                // check-in is no longer due. It refreshes the total and shows an ad 2800 ms later.
                recordEarnedCredits("hourckn", pointDelta);
                toggleCheckInAnim();
                if (isAdded() && luckyWheelView != null) {
                    luckyWheelView.updateTotalCreditsView();
                }
                handler.postDelayed(this::showAdAfterCheckIn, 2800);
            }

            private void showAdAfterCheckIn() {
                AdManager.getInstance().showAd(FragmentCredits.this, "voip_jifen");
            }
        }, fromCreditsTab);
        dialogCheckIn.show();
    }

    public void showInviteDialogDelayed() {
        int invitePoints = AppPrefs.getInvitePoints();
        // Checks attachment and points again, since the two callers run at different moments in
        // the lifecycle.
        if (!isAdded() || invitePoints <= 0) {
            return;
        }

        AdManager.getInstance().stopLoad("voip_jifen");
        // The dialog is posted 500 ms later. showInviteDialog checks isAdded again before opening
        // it.
        handler.postDelayed(this::showInviteDialog, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A verified phone hides the set-phone button and shows the verify credit dialog. Returns
        // from the offer wall or invite center show an ad whatever their result code.
        if (requestCode == 9000 && resultCode == 9000) {
            btnSetPhoneView.setVisibility(View.GONE);
            addVerifyCredits();
        } else if (requestCode == 7000 ||
                requestCode == 5000) {
            AdManager.getInstance().showAd(this, "voip_jifen");
        } else if (requestCode == 11004) {
            luckyWheelView.updateTotalCreditsView();
        }
    }

    private void showRewardAd(AdObject adObject) {
        if (!isAdded()) {
            return;
        }
        // Resets the button to idle and enabled before showing. The close callback sets it back to
        // working while the next video loads.
        btnRewardVideoAd.setBtnText(getString(R.string.hg_credits_card_ad_load_idle));
        btnRewardVideoAd.setEnabled(true);

        if (adObject.isAdAvailable()) {
            adObject.setAdOnRewardedCallback(new AdRewardCallback() {
                @Override
                public void onRewarded(RewardItem reward) {
                    // Picks one of three equally likely amounts around the configured value, using
                    // integer division. For example, 30 gives base 15 and a choice of 15, 30 or
                    // 45; 25 gives base 12 and a choice of 13, 25 or 37.
                    int rewardSeconds = AppPrefs.getRewardSeconds();
                    int base = rewardSeconds / 2;
                    int[] coeffs = {rewardSeconds - base, rewardSeconds, rewardSeconds + base};
                    int randomReward = coeffs[(new Random()).nextInt(3)];
                    Logger.debug("onRewarded! currency: " + reward.getType() + "  amount: " + reward.getAmount() +
                            " reward = " + randomReward);
                    // Only stored here. The amount is credited when the video closes.
                    pendingReward = randomReward;
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Logger.debug("onRewardedVideoAdClosed");
                    if (!isAdded()) {
                        return;
                    }
                    // Loading the next video begins as soon as this one closes. A positive pending
                    // reward is credited 300 ms later.
                    btnRewardVideoAd.setBtnText(getString(R.string.hg_credits_card_ad_load_working));
                    btnRewardVideoAd.setEnabled(false);
                    loadRewardAd();
                    if (pendingReward > 0) {
                        addPointsWithDelay(pendingReward, "reward", 300);
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Logger.debug("onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardVideoStarted() {
                    Logger.debug("onRewardVideoStarted");
                    // Clearing the amount at the start means a video that closes without paying
                    // out credits nothing.
                    pendingReward = 0;
                }
            });

            // When showing fails, no credit is given and no further step runs.
            if (!adObject.showAd(this)) {
                return;
            }

            // For these two networks, except Admob's reward format, a fresh random amount is
            // credited right after the ad is shown. For any other network, crediting depends only
            // on the callbacks above.
            if (adObject.isFacebook() || adObject.isAdmob()) {
                if (adObject.isAdmob() && TextUtils.equals(adObject.getAdFormatType(), "reward")) {
                    // Admob 視頻廣告在 rewardCallback 加積分, 積分領獎窗口不出現
                    return;
                }

                int rewardSeconds = AppPrefs.getRewardSeconds();
                int base = rewardSeconds / 2;
                int[] coeffs = {rewardSeconds - base, rewardSeconds, rewardSeconds + base};
                int randomReward = coeffs[(new Random()).nextInt(3)];
                Logger.debug("onRewarded! currency: " + "US reward = " + randomReward);
                pendingReward = randomReward;
                if (pendingReward > 0) {
                    addPointsWithDelay(pendingReward, "reward", 300);
                }
            }
        }
    }

}
