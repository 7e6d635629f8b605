/*
 * Binds the subscription-screen views of RenewPhonePlanActivity from a root view into the
 * activity's fields. It routes taps on the four plan views to the activity's onClick method. The
 * constructor performs every lookup and attaches every listener, and unbind later clears the
 * fields and removes the listeners in one pass. Calling unbind twice throws.
 */
package com.us.free.phone.number.main.sms;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.base.view.ActivityTopToolBar;
import com.us.free.phone.number.R;
import com.us.free.phone.number.view.ItemSubscriptionView;

public class RenewPhonePlanActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; a null value marks the binding as already cleared.
     */
    private RenewPhonePlanActivity target;
    /**
     * These four views are the plan items. They are kept so unbind can detach their listeners.
     */
    private View plan0ClickView;
    private View plan1ClickView;
    private View plan2ClickView;
    private View clickViewE;

    /**
     * A missing id or a view of an unexpected class throws at once, with the quoted field name in
     * the message. The activity never ends up with a silently null view.
     */
    public RenewPhonePlanActivity_ViewBinding(final RenewPhonePlanActivity target, View source) {
        this.target = target;
        target.topToolBar = Utils.findRequiredViewAsType(source, R.id.phone_top_toolbar, "field 'topToolBar'", ActivityTopToolBar.class);
        target.phonePlanLayout = Utils.findRequiredViewAsType(source, R.id.phone_plan_layout, "field 'phonePlanLayout'", RelativeLayout.class);
        target.confirmNumberButton = Utils.findRequiredViewAsType(source, R.id.confirm_number_button, "field 'confirmNumberButton'", CardView.class);
        target.ivCountry = Utils.findRequiredViewAsType(source, R.id.iv_plan_country, "field 'ivCountry'", ImageView.class);
        target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tv_plan_country, "field 'tvCountry'", TextView.class);
        target.tvNewPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_new_phone_number, "field 'tvNewPhoneNumber'", TextView.class);
        target.tv_subscribe_desc = Utils.findRequiredViewAsType(source, R.id.tv_subscribe_desc, "field 'tv_subscribe_desc'", TextView.class);
        // Each plan view is looked up once, then stored as a field and also given a listener, so
        // the click source matches the stored field.
        View view = Utils.findRequiredView(source, R.id.view_plan_0, "field 'viewPlan0' and method 'onClick'");
        target.viewPlan0 = Utils.castView(view, R.id.view_plan_0, "field 'viewPlan0'", ItemSubscriptionView.class);
        this.plan0ClickView = view;
        // Debounced: a second tap on any debounced view within the same frame is dropped, which
        // stops a plan from being chosen twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All four plans share one handler. The tapped view is passed so the handler can
                // tell them apart.
                target.onClick(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.view_plan_1, "field 'viewPlan1' and method 'onClick'");
        target.viewPlan1 = Utils.castView(view2, R.id.view_plan_1, "field 'viewPlan1'", ItemSubscriptionView.class);
        this.plan1ClickView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.view_plan_2, "field 'viewPlan2' and method 'onClick'");
        target.viewPlan2 = Utils.castView(view3, R.id.view_plan_2, "field 'viewPlan2'", ItemSubscriptionView.class);
        this.plan2ClickView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The fourth plan uses the same pattern; its click view is stored in clickViewE.
        View view4 = Utils.findRequiredView(source, R.id.view_plan_3, "field 'viewPlan3' and method 'onClick'");
        target.viewPlan3 = Utils.castView(view4, R.id.view_plan_3, "field 'viewPlan3'", ItemSubscriptionView.class);
        this.clickViewE = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Must be called only once per binding; a second call throws.
     */
    @Override
    public void unbind() {
        RenewPhonePlanActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.topToolBar = null;
        target.phonePlanLayout = null;
        target.confirmNumberButton = null;
        target.ivCountry = null;
        target.tvCountry = null;
        target.tvNewPhoneNumber = null;
        target.tv_subscribe_desc = null;
        target.viewPlan0 = null;
        target.viewPlan1 = null;
        target.viewPlan2 = null;
        target.viewPlan3 = null;
        // Removing the listeners matters because each listener refers to the activity. Without
        // this step the views could keep the activity alive after unbinding.
        this.plan0ClickView.setOnClickListener(null);
        this.plan0ClickView = null;
        this.plan1ClickView.setOnClickListener(null);
        this.plan1ClickView = null;
        this.plan2ClickView.setOnClickListener(null);
        this.plan2ClickView = null;
        this.clickViewE.setOnClickListener(null);
        this.clickViewE = null;
    }
}
