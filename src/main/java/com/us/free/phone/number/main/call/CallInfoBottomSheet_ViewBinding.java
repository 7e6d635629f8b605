/*
 * Connects the bottom sheet's fields and click handlers to its layout. The constructor looks up
 * each view by id, assigns it to the matching field on the target and attaches debounced click
 * listeners for the country name, the call button and the close button. unbind reverses this by
 * clearing the fields and detaching those listeners, and it must run at most once.
 */
package com.us.free.phone.number.main.call;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.base.view.CustomTimeView;
import com.free.base.view.WatchView;
import com.us.free.phone.number.R;

public class CallInfoBottomSheet_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value marks the bindings as already released.
     */
    private CallInfoBottomSheet target;

    /**
     * These views are kept only so that unbind can detach their click listeners.
     */
    private View countryNameView;
    private View btnCallView;
    private View closeView;

    /**
     * Each required lookup throws when the id is missing or the view has the wrong type; the
     * quoted descriptions appear in that error.
     */
    public CallInfoBottomSheet_ViewBinding(final CallInfoBottomSheet target, View source) {
        this.target = target;

        View view;
        target.callBtnProgress = Utils.findRequiredViewAsType(source, R.id.call_btn_progress, "field 'callBtnProgress'", ProgressBar.class);
        target.tvCallingWithNumber = Utils.findRequiredViewAsType(source, R.id.refresh_rate_info, "field 'tvCallingWithNumber'", TextView.class);
        // A single lookup serves as both the tvCountryName field and the view that opens the
        // country picker.
        view = Utils.findRequiredView(source, R.id.countryName, "field 'tvCountryName' and method 'onSelectCountry'");
        target.tvCountryName = Utils.castView(view, R.id.countryName, "field 'tvCountryName'", TextView.class);
        countryNameView = view;
        // The debouncing listener lets only one of several rapid taps through.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectCountry(v);
            }
        });
        target.tvCountryInfo = Utils.findRequiredViewAsType(source, R.id.region_info, "field 'tvCountryInfo'", TextView.class);
        target.ivCountryFlag = Utils.findRequiredViewAsType(source, R.id.ivCountryFlag, "field 'ivCountryFlag'", ImageView.class);
        target.tvPointsPrice = Utils.findRequiredViewAsType(source, R.id.points_price, "field 'tvPointsPrice'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnCall, "field 'btnCall' and method 'onClick'");
        target.btnCall = Utils.castView(view, R.id.btnCall, "field 'btnCall'", TextView.class);
        btnCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvReceiverNumber = Utils.findRequiredViewAsType(source, R.id.tv_receiver_number, "field 'tvReceiverNumber'", TextView.class);
        target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
        target.tvCallingTotalPoints = Utils.findRequiredViewAsType(source, R.id.tv_calling_total_points, "field 'tvCallingTotalPoints'", TextView.class);
        target.tvCallingTimeRemaining = Utils.findRequiredViewAsType(source, R.id.tv_calling_time_remaining, "field 'tvCallingTimeRemaining'", TextView.class);
        target.customTimeView = Utils.findRequiredViewAsType(source, R.id.custom_time_view, "field 'customTimeView'", CustomTimeView.class);
        target.watchView = Utils.findRequiredViewAsType(source, R.id.watch_view, "field 'watchView'", WatchView.class);
        // The close button gets a click handler but no field.
        view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * A second call throws instead of clearing twice.
     */
    @Override
    public void unbind() {
        CallInfoBottomSheet target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.callBtnProgress = null;
        target.tvCallingWithNumber = null;
        target.tvCountryName = null;
        target.tvCountryInfo = null;
        target.ivCountryFlag = null;
        target.tvPointsPrice = null;
        target.btnCall = null;
        target.tvReceiverNumber = null;
        target.tvContactName = null;
        target.tvCallingTotalPoints = null;
        target.tvCallingTimeRemaining = null;
        target.customTimeView = null;
        target.watchView = null;

        // Removing the listeners stops them from calling the bottom sheet after its bindings are
        // released.
        countryNameView.setOnClickListener(null);
        countryNameView = null;
        btnCallView.setOnClickListener(null);
        btnCallView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
