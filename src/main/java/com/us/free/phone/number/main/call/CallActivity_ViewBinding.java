/*
 * Connects a CallActivity to the views of its inflated layout. The constructor looks up each
 * required view by id, stores it in the activity's fields, and installs click listeners that
 * forward to the activity's handlers. Views that only carry a click handler are kept in private
 * fields here so that unbind can detach them later. The constructor runs once after the layout
 * exists, and unbind may run at most once afterwards, dropping every view reference from the
 * activity and removing the listeners.
 */
package com.us.free.phone.number.main.call;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.base.view.AddressText;
import com.free.base.view.NewNumberPad;
import com.us.free.phone.number.R;

public class CallActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null value marks the binding as already cleared.
   */
  private CallActivity target;

  /**
   * Each of these five view fields holds a view whose click listener this class installed, so
   * unbind can clear it. For mute, speaker and show-dial-pad this is the only reference, since the
   * activity gets no field for those views.
   */
  private View viewHangupLayout;

  private View viewHideDialPad;

  private View viewMute;

  private View viewSpeaker;

  private View viewShowDialPad;

  /**
   * Each lookup throws when its id is absent from source, using the quoted text to name the field
   * or method in the message, so the layout must contain every id listed here.
   */
  public CallActivity_ViewBinding(final CallActivity target, View source) {
    this.target = target;

    View view;
    target.newNumberPad = Utils.findRequiredViewAsType(source, R.id.new_number_pad, "field 'newNumberPad'", NewNumberPad.class);
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'inputLayout'", LinearLayout.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'addressText'", AddressText.class);
    // The hang-up view is looked up once as a plain View and then cast for the field, because the
    // same view also receives a click listener below.
    view = Utils.findRequiredView(source, R.id.hangup_layout, "field 'hangupLayout' and method 'onHangUpClicked'");
    target.hangupLayout = Utils.castView(view, R.id.hangup_layout, "field 'hangupLayout'", RelativeLayout.class);
    viewHangupLayout = view;
    // The debouncing listener drops a click that follows another in quick succession, so a double
    // tap reaches onHangUpClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHangUpClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hide_dial_pad, "field 'tvHideDialPad' and method 'onHideDialPadBtnClicked'");
    target.tvHideDialPad = Utils.castView(view, R.id.tv_hide_dial_pad, "field 'tvHideDialPad'", TextView.class);
    viewHideDialPad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHideDialPadBtnClicked(v);
      }
    });
    target.dialActionLayout = Utils.findRequiredViewAsType(source, R.id.dial_action_layout, "field 'dialActionLayout'", RelativeLayout.class);
    target.callerWrapper = Utils.findRequiredViewAsType(source, R.id.caller_wrapper, "field 'callerWrapper'", RelativeLayout.class);
    target.answerInfoLayout = Utils.findRequiredViewAsType(source, R.id.answer_info_layout, "field 'answerInfoLayout'", LinearLayout.class);
    target.hideDialPadLayout = Utils.findRequiredViewAsType(source, R.id.hide_dial_pad_layout, "field 'hideDialPadLayout'", LinearLayout.class);
    target.tvCreditBalance = Utils.findRequiredViewAsType(source, R.id.tv_credit_balance, "field 'tvCreditBalance'", TextView.class);
    target.tvCallingRate = Utils.findRequiredViewAsType(source, R.id.tv_calling_rate, "field 'tvCallingRate'", TextView.class);
    target.tvTimeRemaining = Utils.findRequiredViewAsType(source, R.id.tv_time_remaining, "field 'tvTimeRemaining'", TextView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.ivMute = Utils.findRequiredViewAsType(source, R.id.iv_mute, "field 'ivMute'", ImageView.class);
    target.ivSpeaker = Utils.findRequiredViewAsType(source, R.id.iv_speaker, "field 'ivSpeaker'", ImageView.class);
    target.tvCallingStatus = Utils.findRequiredViewAsType(source, R.id.tv_calling_status, "field 'tvCallingStatus'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvTimePeriod = Utils.findRequiredViewAsType(source, R.id.tv_time_period, "field 'tvTimePeriod'", TextView.class);
    target.ivCountryFlag = Utils.findRequiredViewAsType(source, R.id.iv_country_flag, "field 'ivCountryFlag'", ImageView.class);
    target.tvCountryName = Utils.findRequiredViewAsType(source, R.id.tv_country_name, "field 'tvCountryName'", TextView.class);
    // These clickable views are separate ids from ivMute and ivSpeaker bound above, and are bound
    // only to route their clicks.
    view = Utils.findRequiredView(source, R.id.mute_view, "method 'onToggleMute'");
    viewMute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToggleMute(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.speaker_view, "method 'onToggleSpeaker'");
    viewSpeaker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToggleSpeaker(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_show_dial_pad, "method 'onShowDialPadBtnClicked'");
    viewShowDialPad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowDialPadBtnClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local before nulling the field lets the rest of the method still clear
    // the activity, while a second call sees null and throws.
    CallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references into the view tree, so nothing
    // keeps using the views after unbinding.
    target.newNumberPad = null;
    target.inputLayout = null;
    target.addressText = null;
    target.hangupLayout = null;
    target.tvHideDialPad = null;
    target.dialActionLayout = null;
    target.callerWrapper = null;
    target.answerInfoLayout = null;
    target.hideDialPadLayout = null;
    target.tvCreditBalance = null;
    target.tvCallingRate = null;
    target.tvTimeRemaining = null;
    target.tvContactName = null;
    target.ivMute = null;
    target.ivSpeaker = null;
    target.tvCallingStatus = null;
    target.tvTime = null;
    target.tvTimePeriod = null;
    target.ivCountryFlag = null;
    target.tvCountryName = null;

    // The anonymous listeners capture the activity, so removing them stops a view that outlives
    // the binding from calling back into it.
    viewHangupLayout.setOnClickListener(null);
    viewHangupLayout = null;
    viewHideDialPad.setOnClickListener(null);
    viewHideDialPad = null;
    viewMute.setOnClickListener(null);
    viewMute = null;
    viewSpeaker.setOnClickListener(null);
    viewSpeaker = null;
    viewShowDialPad.setOnClickListener(null);
    viewShowDialPad = null;
  }
}
