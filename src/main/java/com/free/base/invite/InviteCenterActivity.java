/*
 * Builds the screen in onCreate with placeholders: the stored code or "-", a count of 0 and no
 * rank. It then asks the server for the real count and rank, keyed by the SIP number, and fills
 * them in when the reply succeeds. Both the toolbar back button and system back finish with
 * RESULT_OK. The source extra given to startActivity is kept only to label the share analytics
 * event.
 */
package com.free.base.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.free.base.R;
import com.free.base.bean.response.InviteRankResponse;
import com.free.base.view.ActivityTopToolBar;

import app.prefs.AppPrefs;
import analytics.Analytics;
import callback.ApiCallback;

/**
 * Invite-friends centre: shows this account's invite code, how many friends joined with it and
 * its place in the invite ranking (backend m=invite), and shares the code through the system
 * share sheet. The points for each invitee are granted by the backend at the friend's sign-up.
 */
public class InviteCenterActivity extends AppCompatActivity {
    private ActivityTopToolBar toolbar;
    private TextView inviteCodeText;
    private TextView inviteCountText;
    private TextView inviteRankText;
    private ProgressBar progressBar;
    /**
     * Where the screen was opened from. It may be null and serves only as the analytics label.
     */
    private String source;

    public static void startActivity(Context context, String source) {
        Intent intent = new Intent(context, InviteCenterActivity.class);
        intent.putExtra("source", source);
        if (!(context instanceof Activity)) {
            // Starting from a context that is not an activity needs NEW_TASK, since there is no
            // task to join.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_center);
        this.source = getIntent().getStringExtra("source");
        this.toolbar = findViewById(R.id.invite_toolbar);
        this.inviteCodeText = findViewById(R.id.tv_invite_code);
        this.inviteCountText = findViewById(R.id.tv_invite_count);
        this.inviteRankText = findViewById(R.id.tv_invite_rank);
        this.progressBar = findViewById(R.id.pb_invite);
        this.toolbar.setToolbarTitle(R.string.invite_center_title);
        this.toolbar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteCenterActivity.this.setResult(RESULT_OK);
                InviteCenterActivity.this.finish();
            }
        });
        String code = AppPrefs.getInviteCode();
        // An unset code shows as "-".
        this.inviteCodeText.setText(TextUtils.isEmpty(code) ? "-" : code);
        // The count shows 0 until loadInviteRank succeeds.
        this.inviteCountText.setText(getString(R.string.invite_center_count, 0));
        findViewById(R.id.btn_invite_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteCenterActivity.this.shareInviteCode();
            }
        });
        // Requested last, after every view it updates has been looked up.
        loadInviteRank();
    }

    private void loadInviteRank() {
        // The SIP number identifies the account in the request.
        AppPrefs.requestInvite(AppPrefs.getSipNumber(), new ApiCallback<InviteRankResponse>() {
            public void onStart() {
                // The progress bar shows during the request and is hidden on both success and
                // error.
                InviteCenterActivity.this.progressBar.setVisibility(View.VISIBLE);
            }

            public void onSuccess(InviteRankResponse response) {
                InviteCenterActivity.this.progressBar.setVisibility(View.GONE);
                // A non-zero errcode leaves the placeholders as they are.
                if (response.getErrcode() != 0) {
                    return;
                }
                InviteCenterActivity.this.inviteCountText.setText(getString(R.string.invite_center_count, response.getMyinviteeCount()));
                // The rank line is filled only when the reply carries a non-empty rank.
                if (!TextUtils.isEmpty(response.getMyrank())) {
                    InviteCenterActivity.this.inviteRankText.setText(getString(R.string.invite_center_rank, response.getMyrank()));
                }
            }

            public void onError(String code, String msg) {
                // Errors are dropped silently, and the placeholders stay.
                InviteCenterActivity.this.progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void shareInviteCode() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_center_share_text, AppPrefs.getInviteCode()));
        // The chooser lets the user pick any app that accepts plain text.
        startActivity(Intent.createChooser(share, getString(R.string.invite_center_share)));
        // Logged when the chooser opens, not when sharing completes; a null source is sent as an
        // empty label.
        Analytics.logEvent("Invite", "share", this.source == null ? "" : this.source);
    }

    @Override
    public void onBackPressed() {
        // Set before super finishes the activity, so the caller gets RESULT_OK just as with the
        // toolbar back button.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
