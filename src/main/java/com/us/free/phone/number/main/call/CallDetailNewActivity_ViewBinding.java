/*
 * Connects a CallDetailNewActivity to its layout. The constructor fills each view field the
 * activity marks for binding and wires the get-credits and invite buttons to a single onClick
 * handler, which tells them apart by view id. unbind reverses this once, clearing the fields and
 * the two listeners.
 */
package com.us.free.phone.number.main.call;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.us.free.phone.number.R;

public class CallDetailNewActivity_ViewBinding implements Unbinder {
  private CallDetailNewActivity target;

  private View viewGetCredits;

  private View viewInvite;

  /**
   * Every lookup throws when its id is missing from source, quoting the field or method name, so
   * the layout must hold all of these ids. This runs inside ButterKnife.bind in initViews, before
   * the activity touches toolbar.
   */
  public CallDetailNewActivity_ViewBinding(final CallDetailNewActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.detailLayout = Utils.findRequiredViewAsType(source, R.id.detail_layout, "field 'detailLayout'", FrameLayout.class);
    target.creditsNotEnoughLayout = Utils.findRequiredViewAsType(source, R.id.credits_not_enough_info_layout, "field 'creditsNotEnoughLayout'", LinearLayout.class);
    target.callInfoLayout = Utils.findRequiredViewAsType(source, R.id.call_info_layout, "field 'callInfoLayout'", RelativeLayout.class);
    target.tvTotalCredits = Utils.findRequiredViewAsType(source, R.id.tv_total_credits, "field 'tvTotalCredits'", TextView.class);
    target.tvRates = Utils.findRequiredViewAsType(source, R.id.tv_rates, "field 'tvRates'", TextView.class);
    target.tvCreditsNeed = Utils.findRequiredViewAsType(source, R.id.tv_credits_need, "field 'tvCreditsNeed'", TextView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'tvPhoneNumber'", TextView.class);
    target.tvInviteBonusCredits = Utils.findRequiredViewAsType(source, R.id.tv_invite_bonus_credits, "field 'tvInviteBonusCredits'", TextView.class);
    target.tvCreditsCost = Utils.findRequiredViewAsType(source, R.id.tv_credits_cost, "field 'tvCreditsCost'", TextView.class);
    target.tvCallDuration = Utils.findRequiredViewAsType(source, R.id.tv_call_duration, "field 'tvCallDuration'", TextView.class);
    target.rateUsLayout = Utils.findRequiredViewAsType(source, R.id.rate_us_container, "field 'rateUsLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_get_credits, "method 'onClick'");
    viewGetCredits = view;
    // Debouncing drops a click that follows another in quick succession, so one burst of taps
    // cannot start switchToCredits twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invite, "method 'onClick'");
    viewInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target null and throws, so callers must call it only once.
    CallDetailNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.detailLayout = null;
    target.creditsNotEnoughLayout = null;
    target.callInfoLayout = null;
    target.tvTotalCredits = null;
    target.tvRates = null;
    target.tvCreditsNeed = null;
    target.tvPhoneNumber = null;
    target.tvInviteBonusCredits = null;
    target.tvCreditsCost = null;
    target.tvCallDuration = null;
    target.rateUsLayout = null;

    // The anonymous listeners hold the activity, so clearing them stops late clicks from reaching
    // it after unbinding.
    viewGetCredits.setOnClickListener(null);
    viewGetCredits = null;
    viewInvite.setOnClickListener(null);
    viewInvite = null;
  }
}
