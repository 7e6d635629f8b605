/*
 * Looks up the credits screen's views in the inflated layout and stores them in FragmentCredits
 * fields. Taps on nine views are routed to the fragment's single onClick, which has to tell them
 * apart by view. The constructor does every lookup and also loads the item_user_array integers.
 * unbind later clears the fragment's fields and detaches every listener. unbind may run at most
 * once after the constructor, and a second call throws.
 */
package com.us.free.phone.number.main.credits;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.base.view.CustomAdsView;
import com.free.base.view.ItemView;
import com.us.free.phone.number.R;
import com.us.free.phone.number.view.LuckyWheelView;

/**
 * Binds the FragmentCredits views, its int array and click handlers. Every id listed here must
 * exist in frag_credits, or construction throws.
 */
public class FragmentCredits_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a repeated unbind is detected.
   */
  private FragmentCredits target;
  /**
   * Views that got click listeners are kept here as well as in the target's fields. Three of them
   * (btn_offer_wall, btn_charge_free, btn_get_points) have no target field, and unbind still needs
   * them to remove their listeners.
   */
  private View checkinView;
  private View feedbackView;
  private View inviteView;
  private View offerWallView;
  private View rewardVideoView;
  private View luckyBonusView;
  private View chargeFreeView;
  private View getPointsView;
  private View maskClickView;

  /**
   * Runs the field lookups first, then the click bindings, then the resource read. A failed lookup
   * stops the constructor there, and any fields already assigned stay on target.
   */
  @UiThread
  public FragmentCredits_ViewBinding(final FragmentCredits target, View source) {
    this.target = target;

    View view;
    target.checkInView = Utils.findRequiredViewAsType(source, R.id.btn_checkin, "field 'checkInView'", ItemView.class);
    // btn_feedback is stored under btnSetPhoneView and also gets a click listener below; both
    // lookups return the same view.
    target.btnSetPhoneView = Utils.findRequiredView(source, R.id.btn_feedback, "field 'btnSetPhoneView'");
    target.inviteFriendView = Utils.findRequiredViewAsType(source, R.id.btn_invite, "field 'inviteFriendView'", ItemView.class);
    target.btnRewardVideoAd = Utils.findRequiredViewAsType(source, R.id.btn_reward_video, "field 'btnRewardVideoAd'", ItemView.class);
    target.btnLuckyBonusView = Utils.findRequiredViewAsType(source, R.id.btn_lucky_bonus, "field 'btnLuckyBonusView'", ItemView.class);
    target.luckyWheelView = Utils.findRequiredViewAsType(source, R.id.lucky_wheel, "field 'luckyWheelView'", LuckyWheelView.class);
    target.fragmentRootView = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'fragmentRootView'", CoordinatorLayout.class);
    target.btnCustomAdsView = Utils.findRequiredViewAsType(source, R.id.custom_ads_view, "field 'btnCustomAdsView'", CustomAdsView.class);
    target.tvTodayGetPoints = Utils.findRequiredViewAsType(source, R.id.tv_get_points_today, "field 'tvTodayGetPoints'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_layout, "field 'bottomLayout'", LinearLayout.class);
    target.luckWheelContainer = Utils.findRequiredViewAsType(source, R.id.luck_wheel_layout, "field 'luckWheelContainer'", FrameLayout.class);
    // mask_view is both a field and a click source, so taps on the mask reach onClick the same way
    // the buttons do.
    target.maskView = Utils.findRequiredView(source, R.id.mask_view, "field 'maskView'");
    // btn_checkin was already cast to ItemView above; this second lookup of the same view only
    // attaches the listener.
    view = Utils.findRequiredView(source, R.id.btn_checkin, "method 'onClick'");
    checkinView = view;
    // Every listener forwards to the same target.onClick(v), so the fragment must branch on v, for
    // example on v.getId(), to know which item was tapped. DebouncingOnClickListener drops a
    // repeated tap that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_feedback, "method 'onClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_invite, "method 'onClick'");
    inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // btn_offer_wall, and below it btn_charge_free and btn_get_points, exist only as click
    // sources; the fragment has no field for them.
    view = Utils.findRequiredView(source, R.id.btn_offer_wall, "method 'onClick'");
    offerWallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reward_video, "method 'onClick'");
    rewardVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_lucky_bonus, "method 'onClick'");
    luckyBonusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_charge_free, "method 'onClick'");
    chargeFreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_get_points, "method 'onClick'");
    getPointsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mask_view, "method 'onClick'");
    maskClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // Read through the source view's context, so the array comes from the same resources as the
    // layout.
    Context context = source.getContext();
    Resources res = context.getResources();
    // unbind does not clear itemsArray, so it stays on the fragment after unbinding.
    target.itemsArray = res.getIntArray(R.array.item_user_array);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentCredits target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later call hits the check above.
    this.target = null;

    // Nulls the fragment's view fields so it holds no views after unbind; code that reads them
    // afterwards gets null.
    target.checkInView = null;
    target.btnSetPhoneView = null;
    target.inviteFriendView = null;
    target.btnRewardVideoAd = null;
    target.btnLuckyBonusView = null;
    target.luckyWheelView = null;
    target.fragmentRootView = null;
    target.btnCustomAdsView = null;
    target.tvTodayGetPoints = null;
    target.bottomLayout = null;
    target.luckWheelContainer = null;
    target.maskView = null;

    // Listeners are removed before the saved views are dropped, because each listener holds target
    // and would otherwise keep calling its onClick.
    checkinView.setOnClickListener(null);
    checkinView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
    offerWallView.setOnClickListener(null);
    offerWallView = null;
    rewardVideoView.setOnClickListener(null);
    rewardVideoView = null;
    luckyBonusView.setOnClickListener(null);
    luckyBonusView = null;
    chargeFreeView.setOnClickListener(null);
    chargeFreeView = null;
    getPointsView.setOnClickListener(null);
    getPointsView = null;
    maskClickView.setOnClickListener(null);
    maskClickView = null;
  }
}
