/*
 * Lucky-wheel panel that puts each spin behind a rewarded ad for the voip_jifen placement and a
 * cooldown timer. A tap on the go button runs startFortuneWheel, which checks its guards and loads
 * and shows the ad. After a short delay it spins LuckPanLayout to the slot whose value matches the
 * stored wheel points. When the spin animation ends, the listener receives the won value. The
 * isPlaying and countdownRunning flags are shared state: both must be false, and the ad cached,
 * for the go button to be selected. AdManager observer notifications re-check that state while the
 * view is attached.
 */
package com.us.free.phone.number.view;

import utils.WheelValueMapper;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.transition.ArcMotion;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import app.account.ServerApi;
import app.prefs.AppPrefs;

import com.free.ads.bean.AdObject;
import com.free.base.helper.util.DensityUtils;
import com.free.base.helper.util.NetworkUtils;
import com.free.base.view.ViewUtils;
import com.free.base.view.luckpan.LuckPanLayout;
import com.us.free.phone.number.R;

import logging.Logger;

import counter.RotateLimitCounter;

import analytics.Analytics;

import ads.AdManager;

import adcallback.AdStartPageListener;

import java.util.Observable;
import java.util.Observer;

public class LuckyWheelView extends FrameLayout implements Observer, View.OnClickListener {

    public static final int LUCK_WHEEL_TIME_PERIOD = 60;

    /**
     * Prize values from the luck_pan_items_array resource, indexed by wheel slot; the spin target
     * lookup and the end-of-spin callback use the same index.
     */
    protected int[] itemsArray;

    private TextView countdownText;
    private TodayGetCreditsView todayGetCreditsView;
    private RotateLimitView rotateLimitView;
    private TotalCreditsView totalCreditsView;
    private LuckPanLayout luckPanLayout;
    private ImageView rotateBtnGo;
    protected TextView tvAddPoints;

    private CountDownTimer countDownTimer;
    /**
     * Last remaining time reported by onTick; within this class it is only written to the log in
     * setRotateBtnEnable.
     */
    private long timeLeftInMillis;
    /**
     * True from startCountdown until the timer finishes; while set, new spins are refused and the
     * go button is never selected.
     */
    private boolean countdownRunning;
    private OnLuckWheelListener onLuckWheelListener;
    /**
     * Set just before the ad load starts; cleared by a load error, by a missing slot match, or
     * when the spin animation ends.
     */
    private boolean isPlaying = false;

    public LuckyWheelView(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    public LuckyWheelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public LuckyWheelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    /**
     * A true result from AppPrefs.isForbidden makes startFortuneWheel show the spam dialog instead
     * of spinning.
     */
    private boolean checkIfSuspend(){
        return AppPrefs.isForbidden();
    }

    /**
     * Built once per view from AppPrefs.getWheelInterval, read as seconds and converted to
     * milliseconds, with a tick every second. The preference is read only here, so later changes
     * apply only to views created afterwards.
     */
    private void initCountDownTimer() {
        final int luckWheelInterval = AppPrefs.getWheelInterval();
        countDownTimer = new CountDownTimer(luckWheelInterval*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                // Only the seconds part modulo 60 is shown: with an interval of 90, the first tick
                // has about 90000 ms left, so 90 % 60 gives 30 on screen.
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                countdownText.setText(Integer.toString(seconds));
            }

            @Override
            public void onFinish() {
                // countdownRunning is cleared before setRotateBtnEnable(true) because that method
                // selects the button only when no countdown is running.
                countdownText.setVisibility(View.INVISIBLE);
                countdownRunning = false;
                setRotateBtnEnable(true);
            }
        };
    }


    private void setupViews(Context context) {
        // In the layout editor nothing is inflated, so all view fields stay null;
        // onAttachedToWindow returns early in the same case.
        if (isInEditMode()) {
            return;
        }

        LayoutInflater.from(context).inflate(R.layout.view_luck_wheel, this);
        this.countdownText = findViewById(R.id.tvCountDown);
        this.todayGetCreditsView = findViewById(R.id.todayGetCreditsView);
        this.rotateLimitView = findViewById(R.id.rotateLimitView);
        this.totalCreditsView = findViewById(R.id.tvTotalCreditsView);
        this.luckPanLayout = findViewById(R.id.luckPanLayout);
        this.rotateBtnGo = findViewById(R.id.rotateBtnGo);
        this.tvAddPoints = findViewById(R.id.tvAddPoints);

        this.rotateBtnGo.setOnClickListener(this);
        this.rotateLimitView.setOnClickListener(this);

        // Loaded before the animation listener is set because that listener indexes into it with
        // the stopped slot position.
        itemsArray = getResources().getIntArray(R.array.luck_pan_items_array);

        // Fires when LuckPanLayout stops: clears isPlaying so another spin may start, then reports
        // the prize value at the stopped slot to the listener.
        luckPanLayout.setAnimationEndListener((position) -> {
            isPlaying = false;
            int luckPriceValue = itemsArray[position];
            if (null != onLuckWheelListener) {
                onLuckWheelListener.onShowGetWheelCredits(luckPriceValue);
            }
        });

        // Created after the views are bound because the timer callbacks write to countdownText.
        initCountDownTimer();
    }

    /**
     * Null-checked so the refresh methods are harmless when setupViews skipped inflation in edit
     * mode.
     */
    private void updateLimitNumber(){
        if(null!=rotateLimitView){
            rotateLimitView.refreshData();
        }
    }
    public boolean isCountdownRunning(){
        return countdownRunning;
    }
    public boolean isPlayingLuckyWheel(){
        return isPlaying;
    }
    public boolean isPlayingOrCountdownRunning(){
        return (isPlaying || countdownRunning);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }

        // Registers with AdManager while attached so update can re-check the button when the wheel
        // ad becomes ready; onDetachedFromWindow removes it, so attach and detach stay paired.
        AdManager.getInstance().addObserver(this);

        // The button is re-checked on every attach, so returning to the screen selects it if the
        // ad is cached and no spin or countdown is active.
        setRotateBtnEnable(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rotateBtnGo) {
            // Taps on the go button pass true, so their analytics event records the credits
            // portal.
            startFortuneWheel(true);
        } else if (id == R.id.rotateLimitView) {
            if (null != onLuckWheelListener) {
                onLuckWheelListener.onShowLimitTipsDialog();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        AdManager.getInstance().deleteObserver(this);
    }

    /**
     * Both refresh methods update the limit counter; they differ only in whether the total credits
     * change is animated.
     */
    public void refreshData() {
        updateLimitNumber();
        totalCreditsView.updateCreditsViewWithAnim();
    }

    public void refreshDataWithoutAnim(){
        updateLimitNumber();
        totalCreditsView.updateCreditsView();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Besides the framework flag, dims the whole panel and shows the disabledView overlay when
        // disabled, hiding it again when enabled.
        ViewUtils.setDimmed(this, !enabled);
        findViewById(R.id.disabledView).setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    public void setOnLuckWheelListener(OnLuckWheelListener listener) {
        this.onLuckWheelListener = listener;
    }

    /**
     * The selected state of rotateBtnGo marks it as ready. With true, it is selected only if the
     * voip_jifen ad is cached and no spin or countdown runs; otherwise its current state stays.
     * With false, it is always deselected. Either way the listener then hears onPlayingStart or
     * onPlayingEnd according to isPlaying, not according to the argument.
     */
    public void setRotateBtnEnable(boolean enabled) {
        if (enabled) {
            boolean checkIfCachedAd = AdManager.getInstance().isAdCached("voip_jifen");
            Logger.d("checkIfCachedAd = "+checkIfCachedAd+" isPlaying = "+isPlaying+" countdownRunning = "+countdownRunning+" getRemainTime = "+timeLeftInMillis);
            if (checkIfCachedAd && !isPlaying && !countdownRunning) {
                rotateBtnGo.setSelected(true);
            }
        } else {
            rotateBtnGo.setSelected(false);
        }

        if(null!=onLuckWheelListener){
            if(isPlaying){
                onLuckWheelListener.onPlayingStart();
            }else{
                onLuckWheelListener.onPlayingEnd();
            }
        }
    }

    /**
     * Ends any transition running on this view, then returns tvAddPoints to centre gravity so the
     * next startAddPointsAnim starts from the middle.
     */
    private  void resetAddPoints()
    {
        TransitionManager.endTransitions(this);
        FrameLayout.LayoutParams layoutParams = (LayoutParams) tvAddPoints.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        tvAddPoints.setLayoutParams(layoutParams);
    }

    /**
     * Moves the prize label from the centre to the top-end corner along an arc over 800 ms.
     * beginDelayedTransition must run before the layout params change so ChangeBounds captures
     * both bounds. When it ends, the label is hidden and recentred. Then the listener's
     * showAddCreditsIntOrNativeAd receives type, or, with no listener, the voip_jifen ad is shown
     * in the enclosing fragment.
     */
    public void startAddPointsAnim(int luckWheelValue, final String type){
        Transition transition = new ChangeBounds();
        transition.setPathMotion(new ArcMotion());
        transition.setDuration(800);
        transition.addListener(new Transition.TransitionListener() {

            @Override
            public void onTransitionStart(@NonNull Transition transition) {
                tvAddPoints.setVisibility(VISIBLE);
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                tvAddPoints.setVisibility(INVISIBLE);
                resetAddPoints();

                if(null!=onLuckWheelListener){
                    onLuckWheelListener.showAddCreditsIntOrNativeAd(type);
                }else{
                    // FragmentManager.findFragment throws IllegalStateException when this view is
                    // not inside a fragment; that and any other exception are only logged.
                    try {
                        Fragment fragment = FragmentManager.findFragment(LuckyWheelView.this);
                        if (TextUtils.equals(type, "wheel")) {
                            AdManager.getInstance().showAd(fragment, "voip_jifen");
                        } else if (TextUtils.equals(type, "reward")) {
                            AdManager.getInstance().showAd(fragment, "voip_jifen");
                        } else if (TextUtils.equals(type, "lucky")) {
                            AdManager.getInstance().showAd(fragment, "voip_jifen");
                        } else {
                            AdManager.getInstance().showAd(fragment, "voip_jifen");
                        }
                    }catch (Exception e){
                        if(null!=e.getMessage()){
                            Logger.e(e.getMessage());
                        }

                    }
                }

            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {

            }
        });
        TransitionManager.beginDelayedTransition(this, transition);

        // Target position: top-end corner, 6 dp from the top and 30 dp from the right, converted
        // to pixels for the screen density.
        LayoutParams layoutParams = (LayoutParams) tvAddPoints.getLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        layoutParams.topMargin = DensityUtils.dp2px(6);
        layoutParams.rightMargin = DensityUtils.dp2px(30);
        tvAddPoints.setLayoutParams(layoutParams);
        tvAddPoints.setText(String.valueOf(luckWheelValue));
    }

    /**
     * Cancelling first restarts the timer from the full interval even if a countdown is already
     * running. The flag is set before setRotateBtnEnable(false) so the button stays unselected.
     */
    public void startCountdown(){
        countDownTimer.cancel();
        countDownTimer.start();

        countdownText.setVisibility(View.VISIBLE);
        countdownRunning = true;
        setRotateBtnEnable(false);
    }

    public void startFortuneWheel(boolean fromCredits){
        // A tap while an ad loads or the wheel spins starts nothing more.
        if (isPlaying) {
            return;
        }
        // The guards run in a fixed order: suspension, network, rotate limit, running countdown,
        // then cached ad. The first one that fails tells the listener, if set, and returns without
        // changing any state.
        if(checkIfSuspend()){
            if(null!=onLuckWheelListener){
                onLuckWheelListener.onShowSpamDialog();
            }
            return;
        }

        if (!NetworkUtils.isConnected()) {
            if(null!=onLuckWheelListener){
                onLuckWheelListener.onShowNetworkUnreachable();
            }
            return;
        }

        if (!RotateLimitCounter.canRotate()) {
            if(null!=onLuckWheelListener){
                onLuckWheelListener.onShowExceedLimitDialog();
            }
            return;
        }

        if(isCountdownRunning()){
            if(null!=onLuckWheelListener){
                onLuckWheelListener.showCountDownRunningStatus();
            }
            return;
        }

        boolean checkIfCachedAd = AdManager.getInstance().isAdCached("voip_jifen");
        if(!checkIfCachedAd){
            if(null!=onLuckWheelListener){
                onLuckWheelListener.showAdsUnavailableStatus();
            }
            return;
        }

        // Marked as playing before the load begins; the load error path, the no-match path and the
        // spin-end listener are where it is cleared again.
        isPlaying = true;
        setRotateBtnEnable(false);
        AdManager.getInstance().loadAd("voip_jifen", new AdStartPageListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadSuccess(AdObject adObject) {
                setRotateBtnEnable(false);

                // If the view is not hosted in a fragment or showing the ad fails, the exception
                // is only logged and the delayed spin still runs.
                try {
                    Fragment fragment = FragmentManager.findFragment(LuckyWheelView.this);
                    adObject.showAd(fragment);
                }catch (Exception e){
                    if(null!=e.getMessage()){
                        Logger.e(e.getMessage());
                    }

                }
                // Runs 500 ms after showAd returns: it marks the ad as shown, counts the rotation
                // against the limit and refreshes the limit view before choosing a slot. The view
                // must be attached here, since View.getHandler returns null otherwise.
                getHandler().postDelayed(()->{
                    AdManager.getInstance().markAdShown("voip_jifen");
                    RotateLimitCounter.increaseCount();
                    updateLimitNumber();

                    // The stored points are mapped to a wheel value, then matched against
                    // itemsArray, and the first match wins. With no match, the position stays -1,
                    // the spin and the analytics event are skipped and the wheel is free again.
                    int priceValue = AppPrefs.getWheelPoints();
                    priceValue = WheelValueMapper.mapPoints(priceValue);

                    int luckPanPosition = -1;
                    for (int i = 0; i < itemsArray.length; i++) {
                        if (priceValue == itemsArray[i]) {
                            luckPanPosition = i;
                            break;
                        }
                    }

                    Logger.d("rotate luck pan position = " + luckPanPosition);

                    if (luckPanPosition >= 0 && luckPanPosition < itemsArray.length) {
                        luckPanLayout.startRotate(luckPanPosition, 100);

                        int luckPriceValue = itemsArray[luckPanPosition];
                        Bundle bundle = new Bundle();
                        // fromCredits picks the portal label, credits is the value of the target
                        // slot, and the tap count is read after increaseCount has run.
                        bundle.putString("portal", fromCredits ? "credits" : "calls");
                        bundle.putString("credits", String.valueOf(luckPriceValue));
                        bundle.putInt("wheel_tap_count", RotateLimitCounter.getTapCount());
                        Analytics.logEvent("LuckyWheel", bundle);

                        ServerApi.setLastPlayWheelTime(System.currentTimeMillis());
                    } else {
                        isPlaying = false;
                        setRotateBtnEnable(true);
                    }
                },500);
            }

            @Override
            public void onLoadError(int errorCode) {
                // A failed load frees the wheel at once; setRotateBtnEnable(true) then reselects
                // the button only if the voip_jifen ad is reported as cached.
                isPlaying = false;
                setRotateBtnEnable(true);
            }
        });
    }

    public void updateTodayGetCredits(int credits){
        todayGetCreditsView.refreshData(credits);
    }

    /**
     * Null-checked like updateLimitNumber and always animated; refreshDataWithoutAnim is the path
     * that skips the animation.
     */
    public  void  updateTotalCreditsView(){
        if(null!=totalCreditsView){
            totalCreditsView.updateCreditsViewWithAnim();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AdObject) {
            AdObject adObject = (AdObject) arg;
            boolean isWheelAd = TextUtils.equals(adObject.getAdPlaceId(), "voip_jifen");
            if (isWheelAd) {
                setRotateBtnEnable(true);
            }
        }
    }

    /**
     * Host callbacks: one for each of the five guard failures in startFortuneWheel, plus the prize
     * result, the limit-tips tap, the post-animation ad hook, and the playing state pushed by
     * setRotateBtnEnable.
     */
    public interface OnLuckWheelListener {
        void onShowGetWheelCredits(int credits);

        void showAddCreditsIntOrNativeAd(String tag);

        void onShowExceedLimitDialog();

        void onShowLimitTipsDialog();

        void onShowSpamDialog();

        void onShowNetworkUnreachable();

        void showCountDownRunningStatus();

        void showAdsUnavailableStatus();

        void onPlayingStart();

        void onPlayingEnd();
    }
}
