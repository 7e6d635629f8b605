/*
 * Shows the privacy policy text with its link and lets the user accept or decline. Accepting
 * always stores the acceptance first. It then ends the first launch when the screen was opened
 * through startActivity, or returns RESULT_OK to a caller waiting for a result.
 */
package com.free.base.gdpr;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import com.free.base.BaseActivity;
import com.free.base.R;
import com.free.base.guide.GuideActivity;
import com.free.base.helper.util.AppUtils;

import app.prefs.AppPrefs;

/**
 * The privacy policy to accept. Started for a result, it answers RESULT_OK on accept and
 * RESULT_CANCELED on decline; started by startActivity, accepting ends the first launch.
 */
public class PrivacyActivity extends BaseActivity {
    private static final String KEY_FIRST_LAUNCH = "key_privacy_first_launch";

    public PrivacyActivity() {
        super(R.layout.activity_privacy);
    }

    public static void startActivity(Activity activity) {
        // The extra marks the first-launch flow; any other start leaves it false.
        activity.startActivity(new Intent(activity, PrivacyActivity.class).putExtra(KEY_FIRST_LAUNCH, true));
    }

    @Override
    protected void initViews() {
        TextView message = findViewById(R.id.tv_privacy_message);
        message.setText(Html.fromHtml(getString(R.string.privacy_message, AppUtils.getPrivacyPolicyUrl())));
        message.setOnClickListener(v -> openPrivacyPage());
        findViewById(R.id.btn_privacy_accept).setOnClickListener(v -> {
            // Stored before branching so both accept paths record it.
            AppPrefs.setPolicyAccepted(true);
            if (getIntent().getBooleanExtra(KEY_FIRST_LAUNCH, false)) {
                GuideActivity.finishFirstLaunch(this);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.btn_privacy_decline).setOnClickListener(v -> {
            // Decline gives RESULT_CANCELED in both flows; in the first-launch flow the screen
            // simply closes.
            setResult(RESULT_CANCELED);
            finish();
        });
    }
}
