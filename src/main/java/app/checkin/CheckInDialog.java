/*
 * Shows a dialog with a 24-cell grid of today's hours and lets the user claim credits once per
 * hour. Hour state lives in preferences as a date plus a 24-character string where '0' is open,
 * '1' checked in and '2' missed. buildHourlySlots rolls that string forward to the current day and
 * hour and turns it into rows for the grid adapter, and updateButtonState sets the button mode
 * from the current hour's character. Tapping the open button runs performCheckIn, which updates
 * the streak and total counters and asks AppPrefs to add points. On success the hour is marked
 * '1', the flipper animates to the result view and the dialog closes itself a second later.
 */
package app.checkin;

import com.free.base.R;
import com.free.base.dialog.BaseDialog;
import com.free.base.credits.CreditsDialogs;
import com.free.base.credits.checkin.CheckInResultView;
import com.free.base.helper.util.PrefsHelper;

import com.free.base.helper.util.AnimationSettings;
import com.free.base.helper.util.TimeUtils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import signin.SignInCallback;
import logging.Logger;
import app.prefs.AppPrefs;
import analytics.Analytics;
import toast.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CheckInDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Length of the saved state string and number of grid cells; HOUR_OF_DAY values 0–23 index
     * into both.
     */
    private static int hoursPerDay = 24;
    private RecyclerView hourlyList;
    private List<List<String>> hourlySlots = new ArrayList<>();
    private CheckInListener listener;
    private BaseQuickAdapter<List<String>, BaseViewHolder> hourlyAdapter;
    /**
     * earnedCredits is the amount passed to addPoints: onStart sets it to 10, and a successful
     * request replaces it with the points the callback reports.
     */
    private int totalSignInCount, earnedCredits;
    private TextView checkInButton;
    private ViewFlipper viewFlipper;
    private CheckInResultView resultView;
    private TextView statusText;
    private Animation inAnimation, outAnimation;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Stays -1 until performCheckIn computes the streak; the analytics "day" value is taken from
     * it.
     */
    private int streakCount = -1;
    private boolean fromCredits;

    public CheckInDialog(Activity activity, CheckInListener listener, boolean fromCredits) {
        super(activity, R.style.dialog_untran);
        this.listener = listener;
        setCancelable(true);
        this.fromCredits = fromCredits;
        // The views are found and bound here in the constructor, so they exist before the dialog
        // is shown.
        initViews();
    }

    /**
     * Rebuilds hourlySlots from the saved state and writes the rolled-forward state back. For
     * example, opening at 14:05 on a new day saves fourteen '2's followed by ten '0's. On the same
     * day, with a saved string starting "100" at 03:00, hours 1 and 2 become '2', giving "122"
     * followed by the rest unchanged.
     */
    private void buildHourlySlots() {
        hourlySlots.clear();
        String storedDate = PrefsHelper.getInstance().getString("key_hourly_check_in_date");
        String storedStates = PrefsHelper.getInstance().getString("key_hourly_check_in_states");

        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String todayDate = formatter.format(now);
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        String updatedStates;
        if (!todayDate.equals(storedDate)) {
            // New day: past hours are missed, the current and later hours are open
            updatedStates = "";
            for (int i = 0; i < hoursPerDay; i++) {
                updatedStates += (i < currentHour) ? "2" : "0";
            }
            storedDate = todayDate;
        } else {
            // Same day: keep existing states, mark unchecked past hours as missed
            if (storedStates.length() < hoursPerDay) {
                // A missing or short saved string is rebuilt as 24 '0's so that the charAt calls
                // below stay in range.
                storedStates = "";
                for (int i = 0; i < hoursPerDay; i++) storedStates += "0";
            }
            StringBuilder sb = new StringBuilder(storedStates);
            for (int i = 0; i < hoursPerDay; i++) {
                if (i < currentHour && storedStates.charAt(i) == '0') sb.setCharAt(i, '2');
            }
            updatedStates = sb.toString();
        }

        // Saving here lets canCheckInNow and updateButtonState read the state as of the current
        // hour.
        PrefsHelper.getInstance().putString("key_hourly_check_in_date", storedDate);
        PrefsHelper.getInstance().putString("key_hourly_check_in_states", updatedStates);

        for (int h = 0; h < hoursPerDay; h++) {
            List<String> items = new ArrayList<>();
            items.add(String.format("%d", h));
            // Hours 0–11 are labelled AM and 12–23 PM, while the hour text keeps 24-hour form, so
            // 13 shows "13" with "PM".
            String period = (h < hoursPerDay / 2) ? "AM" : "PM";
            items.add(period);
            String status = "ToDo";
            if (updatedStates.length() > 0 && updatedStates.charAt(h) == '2') status = "Missed";
            else if (updatedStates.length() > 0 && updatedStates.charAt(h) == '1') status = "OK";
            items.add(status);
            hourlySlots.add(items);
        }
    }

    /**
     * Chooses the button mode from the saved character for the current hour. A string shorter than
     * 24 counts as '0', so the button offers check-in with tag 1; any other character shows the
     * already-checked text and a close button with tag 2.
     */
    private void updateButtonState() {
        String states = PrefsHelper.getInstance().getString("key_hourly_check_in_states");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        char state = '0';
        if (states.length() >= hoursPerDay) state = states.charAt(hour);

        if (state == '0') {
            checkInButton.setText(R.string.credit_check_in_btn_check_in);
            statusText.setVisibility(View.GONE);
            checkInButton.setTag(R.id.tag_sign_btn_status, Integer.valueOf(1));
        } else {
            statusText.setText(R.string.credit_check_in_tips_already);
            statusText.setVisibility(View.VISIBLE);
            checkInButton.setText(R.string.credit_dialog_close);
            checkInButton.setTag(R.id.tag_sign_btn_status, Integer.valueOf(2));
            checkInButton.setClickable(true);
        }
    }

    private void initViews() {
        this.setContentView(R.layout.check_in_24hour_dialog_layout);

        hourlyList = findViewById(R.id.hourly_checkin_view);

        viewFlipper = findViewById(R.id.view_filpper);
        checkInButton = findViewById(R.id.tv_go);
        checkInButton.setOnClickListener(this);
        findViewById(R.id.rootView).setOnClickListener(this);
        // Provisional tag based on whether the last check-in fell on today's date;
        // updateButtonState at the end of initViews replaces it with the value for the current
        // hour.
        checkInButton.setTag(R.id.tag_sign_btn_status, TimeUtils.isSameDay(PrefsHelper.getInstance()
                .getLong("pref_last_check_in_time"), System.currentTimeMillis()) ? 2 : 1);

        resultView = findViewById(R.id.view_sign_credit);
        statusText = findViewById(R.id.tv_daily_sign_status);
        inAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_from_down_in);
        outAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_from_up_out);
        // Both flipper transitions are forced to 300 ms whatever the animation resources declare.
        inAnimation.setDuration(300);
        outAnimation.setDuration(300);

        // Order matters: the slots must be built and saved before the adapter binds them and
        // before updateButtonState reads the saved string.
        buildHourlySlots();
        setupAdapter();
        updateButtonState();
    }

    /**
     * Gives the same answer without creating a dialog and without writing preferences. A saved
     * date other than today returns true because a new day opens the current hour. On the same
     * day, a string shorter than 24 returns false; otherwise only a '0' at the current hour
     * returns true.
     */
    public static boolean canCheckInNow() {
        String storedDate = PrefsHelper.getInstance().getString("key_hourly_check_in_date");
        String storedStates = PrefsHelper.getInstance().getString("key_hourly_check_in_states");

        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String todayDate = formatter.format(now);
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        // If no record for today, new day initializes to 0 -> can check in
        if (!todayDate.equals(storedDate)) return true;

        if (storedStates.length() < hoursPerDay) return false;
        char state = storedStates.charAt(currentHour);
        return state == '0';
    }

    /**
     * Puts the status text and button into close mode, with the same values as the already-checked
     * branch of updateButtonState.
     */
    private void showAlreadyCheckedIn() {
        statusText.setText(R.string.credit_check_in_tips_already);
        statusText.setVisibility(View.VISIBLE);
        checkInButton.setText(R.string.credit_dialog_close);
        checkInButton.setTag(R.id.tag_sign_btn_status, Integer.valueOf(2));
        checkInButton.setClickable(true);
    }

    /**
     * Sets the flipper transitions, then hooks the incoming animation so that the result view
     * plays its enter effect at the start when animations are enabled, shows the credited result
     * at the end, and closes the dialog one second after that display finishes.
     */
    private void playResultAnimation() {
        viewFlipper.setInAnimation(inAnimation);
        viewFlipper.setOutAnimation(outAnimation);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (AnimationSettings.isEnabled()) {
                    resultView.playEnterEffect();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resultView.showResult(new CreditsDialogs.ResultAnimationCallback() {
                    @Override
                    public void onFinished() {
                        // The Handler binds to the looper of the thread running this callback; the
                        // one-second delay keeps the result visible before dismissing.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                dismiss();
                            }
                        }, 1000);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Moves the flipper to its previous child using the animations set above, which is what
        // starts the listener chain.
        viewFlipper.showPrevious();
    }

    private void performCheckIn() {
        try {
            Logger.d("开始签到...");
            // A check-in on the day after the last one extends the streak, one on the same day
            // keeps it, and any other starts it again at 1.
            long now = System.currentTimeMillis();
            long lastCheckIn = PrefsHelper.getInstance().getLong("pref_last_check_in_time");
            // Negative stored counts are clamped to 0. With a stored streak of 4: a last check-in
            // yesterday gives 5, one earlier today keeps 4, and one three days ago gives 1. A
            // stored 0 with a check-in earlier today gives 1.
            int lastStreak = Math.max(PrefsHelper.getInstance().getInt("pref_last_sign_in_counts"), 0);
            streakCount = TimeUtils.isSameDay(lastCheckIn, now) ? Math.max(lastStreak, 1)
                    : TimeUtils.isSameDay(lastCheckIn, now - 24 * 3600 * 1000L) ? lastStreak + 1 : 1;
            // The total grows by one on every call, whatever the streak does.
            totalSignInCount = Math.max(PrefsHelper.getInstance().getInt("pref_last_sign_in_total_counts"), 0) + 1;
            // The hour is the one tapped, even when the server answers after it has passed.
            final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // The time and both counters are saved before the points request is sent.
            PrefsHelper.getInstance().putLong("pref_last_check_in_time", now);
            PrefsHelper.getInstance().putInt("pref_last_sign_in_counts", this.streakCount);
            PrefsHelper.getInstance().putInt("pref_last_sign_in_total_counts", this.totalSignInCount);
            // Requests earnedCredits under the "hourckn" key; the outcome arrives only through
            // this callback.
            AppPrefs.getInstance().addPoints(earnedCredits, "hourckn", new SignInCallback() {
                @Override
                public void onFailure(String error) {
                    // On failure no slot is marked, and the button stays on check-in for a retry.
                    ToastUtils.show(activity, R.string.points_check_in_error);
                    checkInButton.setClickable(true);
                }

                @Override
                public void onSuccess(int points) {
                    // The reported amount replaces the requested one, so the result text and the
                    // listener both get the granted number.
                    earnedCredits = points;
                    resultView.setCreditText("+" + Integer.toString(points));
                    markSlotChecked(hour);
                    playResultAnimation();
                    Bundle bundle = new Bundle();
                    // "portal" records whether the dialog was opened from the credits screen.
                    bundle.putString("portal", fromCredits ? "credits" : "calls");
                    bundle.putString("day", String.valueOf(streakCount));
                    Analytics.logEvent("Checkin", bundle);
                    if (listener != null) listener.onCredited(earnedCredits);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions raised while computing the counters or starting the request show the same
            // toast as a failed request.
            ToastUtils.show(activity, R.string.points_check_in_error);
        }
    }

    /**
     * Marks the hour '1' in the saved string, refreshes that grid cell and switches the button to
     * close mode. It relies on the saved string being long enough to hold the index, which
     * buildHourlySlots ensures when it runs.
     */
    private void markSlotChecked(int hour) {
        String states = PrefsHelper.getInstance().getString("key_hourly_check_in_states");
        StringBuilder sb = new StringBuilder(states);
        sb.setCharAt(hour, '1');
        PrefsHelper.getInstance().putString("key_hourly_check_in_states", sb.toString());
        List<String> item = hourlySlots.get(hour);
        item.set(2, "OK");
        hourlySlots.set(hour, item);
        hourlyAdapter.notifyItemChanged(hour);
        // update button state for the current hour
        statusText.setText(R.string.credit_check_in_tips_already);
        statusText.setVisibility(View.VISIBLE);
        checkInButton.setText(R.string.credit_dialog_close);
        checkInButton.setTag(R.id.tag_sign_btn_status, Integer.valueOf(2));
        checkInButton.setClickable(true);
    }

    private void setupAdapter() {
        hourlyAdapter = new BaseQuickAdapter<List<String>, BaseViewHolder>(
                R.layout.item_hourly__layout, hourlySlots) {
            @Override
            protected void convert(BaseViewHolder helper, List<String> item) {
                try {
                    helper.setText(R.id.tv_hour_time, item.get(0));
                    helper.setText(R.id.tv_hour_am, item.get(1));
                    String status = item.get(2);
                    if (status.equals("OK")) {
                        helper.setTextColor(R.id.tv_hour_time, Color.GRAY);
                        helper.setTextColor(R.id.tv_hour_am, Color.GRAY);
                        helper.setImageResource(R.id.hourly_checkin_status, R.drawable.ic_check_in_succeed);
                    } else if (status.equals("Missed")) {
                        helper.setTextColor(R.id.tv_hour_time, Color.GRAY);
                        helper.setTextColor(R.id.tv_hour_am, Color.GRAY);
                        helper.setImageResource(R.id.hourly_checkin_status, R.drawable.ic_check_in_missed);
                    } else {
                        helper.setTextColor(R.id.tv_hour_time, Color.BLACK);
                        helper.setTextColor(R.id.tv_hour_am, Color.BLACK);
                        // Only open cells get the gray background image; checked and missed cells
                        // change just their icon and text colour.
                        helper.setImageResource(R.id.image_check_in_bg, R.drawable.img_checkin_bg_gray);
                        helper.setImageResource(R.id.hourly_checkin_status, R.drawable.ic_check_in_available);
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }
        };
        hourlyAdapter.openLoadAnimation();
        // With false, the load animation plays every time an item is bound, not only the first
        // time.
        hourlyAdapter.isFirstOnly(false);
        // Six columns lay the 24 hours out as four rows.
        hourlyList.setLayoutManager(new GridLayoutManager(getContext(), 6));
        hourlyList.setItemAnimator(new DefaultItemAnimator());
        hourlyList.setAdapter(hourlyAdapter);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.tv_go == id) {
            // Tags 2 and 3 close the dialog; any other tag starts a check-in.
            int status = (Integer) checkInButton.getTag(R.id.tag_sign_btn_status);
            if (status == 3 || status == 2) {
                dismiss();
            } else {
                // The button is disabled before the request so that repeat taps can't start a
                // second one; the failure callback enables it again.
                checkInButton.setClickable(false);
                performCheckIn();
                Message msg = handler.obtainMessage(1);
                handler.sendMessageDelayed(msg, 10000);
            }
        } else if (R.id.rootView == id) {
            // A tap on the root view outside the button closes the dialog.
            dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset each time the dialog starts; this is the amount performCheckIn requests.
        earnedCredits = 10;
    }

    /**
     * Receives the granted points after a successful check-in.
     */
    public interface CheckInListener {
        void onCredited(int credits);
    }
}
