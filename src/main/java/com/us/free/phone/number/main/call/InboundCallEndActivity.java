/*
 * Shows the summary after an inbound call. The caller number, duration, cost and remaining credits
 * come from the extras that IncomingCallActivity.hangUp puts in the launch intent. Back sets
 * RESULT_CANCELED and finishes, after the voip_startpage ad when key_show_exit_ad is true. hangUp
 * sets that flag only when its own close ad was not ready, so the exit ad stands in for it. The
 * invite button opens the invite center.
 */
package com.us.free.phone.number.main.call;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.free.base.invite.InviteCenterActivity;
import com.free.base.view.ActivityTopToolBar;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.us.free.phone.number.R;
import ads.AdManager;

public class InboundCallEndActivity extends AppCompatActivity {
    private TextView callerIdText;
    private TextView costText;
    private TextView creditsText;
    private TextView durationText;
    private ImageView inviteButton;
    /**
     * Whether back goes through the startpage ad before finishing; it is true when the extra is
     * absent.
     */
    private boolean showExitAd;
    private ActivityTopToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_inbound_end);
        this.toolBar = findViewById(R.id.call_end_toolbar);
        this.callerIdText = findViewById(R.id.call_end_callerid);
        this.durationText = findViewById(R.id.call_end_duration);
        this.costText = findViewById(R.id.call_end_cost);
        this.creditsText = findViewById(R.id.call_end_credits);
        this.inviteButton = findViewById(R.id.call_end_invite);
        Intent intent = getIntent();
        // Without an intent the text views keep whatever the layout gives them.
        if (intent != null) {
            String callerId = intent.getStringExtra("INBOUND_CALL_CALLERID");
            this.callerIdText.setText(PhoneNumberHelper.formatNumber(callerId, null, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));
            // Missing numeric extras read as 0, so the summary then shows 0:00, 0 and 0.
            long duration = intent.getLongExtra("INBOUND_CALL_DURATION", 0L);
            long cost = intent.getLongExtra("INBOUND_CALL_COST", 0L);
            int credits = intent.getIntExtra("INBOUND_CALL_REST_CREDITS", 0);
            this.showExitAd = getIntent().getBooleanExtra("key_show_exit_ad", true);
            // For example, 125 s gives "2" and "05", displayed as "2:05".
            String durationMinutes = Long.toString(duration / 60);
            // Locale.US is passed so the padded seconds always use ASCII digits, whatever the
            // device locale.
            String durationSeconds = String.format(java.util.Locale.US, "%02d", duration % 60);
            this.durationText.setText(durationMinutes + ":" + durationSeconds);
            this.costText.setText(Long.toString(cost));
            // The int credit count is widened to long only for formatting.
            this.creditsText.setText(Long.toString(credits));
        }
        // Back through the toolbar is the exit this screen wires up; it always sets a result
        // before finishing.
        this.toolBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // RESULT_CANCELED is the value IncomingCallActivity.onActivityResult tests for,
                // together with request code 1.
                InboundCallEndActivity.this.setResult(RESULT_CANCELED, data);
                // On the ad path the screen finishes once the exit ad closes (or at once without one).
                if (InboundCallEndActivity.this.showExitAd) {
                    AdManager.getInstance().showAd(InboundCallEndActivity.this, "voip_startpage", InboundCallEndActivity.this::finish);
                } else {
                    InboundCallEndActivity.this.finish();
                }
            }
        });
        // The invite button is independent of the call data and works even when the extras are
        // missing.
        this.inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteCenterActivity.startActivity(v.getContext(), "me");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
