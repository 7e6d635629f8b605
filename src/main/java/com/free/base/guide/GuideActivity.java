/*
 * Runs the first-launch guide and owns two flags in PrefsHelper. key_guide_shown is set as soon as
 * the guide's views are built, and key_first_launch_done is set by finishFirstLaunch, which
 * PrivacyActivity also calls.
 */
package com.free.base.guide;

import android.app.Activity;
import android.content.Intent;

import com.free.base.BaseActivity;
import com.free.base.R;
import com.free.base.helper.util.PrefsHelper;
import com.us.free.phone.number.main.MainActivity;

/**
 * The first-launch guide. Its start button ends the first launch and opens the main screen.
 */
public class GuideActivity extends BaseActivity {

    public GuideActivity() {
        super(R.layout.activity_guide);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GuideActivity.class));
    }

    public static boolean isGuideShown() {
        // True once initViews has run, since the flag is written when the guide is shown, not when
        // start is tapped.
        return PrefsHelper.getInstance().getBoolean("key_guide_shown");
    }

    /**
     * True until the guide (or, below Android 10, the privacy page) has been passed once.
     */
    public static boolean isFirstLaunch() {
        return !PrefsHelper.getInstance().getBoolean("key_first_launch_done");
    }

    /**
     * Ends the first launch and opens the main screen.
     */
    public static void finishFirstLaunch(Activity activity) {
        // Written before MainActivity starts; finishing the caller keeps back from returning to
        // it.
        PrefsHelper.getInstance().putBoolean("key_first_launch_done", true);
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    @Override
    protected void initViews() {
        PrefsHelper.getInstance().putBoolean("key_guide_shown", true);
        findViewById(R.id.btn_guide_start).setOnClickListener(v -> finishFirstLaunch(this));
    }
}
