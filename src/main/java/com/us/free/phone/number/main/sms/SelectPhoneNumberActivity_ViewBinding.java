/*
 * Binds the views of SelectPhoneNumberActivity from a root view into the activity's fields. It
 * connects the pick button to onButtonPickClicked, and unbind clears the fields and removes that
 * listener.
 */
package com.us.free.phone.number.main.sms;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.base.view.ActivityTopToolBar;
import com.us.free.phone.number.R;

public class SelectPhoneNumberActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which makes a repeated unbind call throw.
     */
    private SelectPhoneNumberActivity target;
    /**
     * Kept only so unbind can detach the button's listener.
     */
    private View pickNumberClickView;

    public SelectPhoneNumberActivity_ViewBinding(final SelectPhoneNumberActivity target, View source) {
        this.target = target;
        // The button is looked up once for both the field and the click handler. A missing id
        // throws with the quoted description.
        View view = Utils.findRequiredView(source, R.id.btn_pick_number, "field 'btnPickNumber' and method 'onButtonPickClicked'");
        target.btnPickNumber = Utils.castView(view, R.id.btn_pick_number, "field 'btnPickNumber'", Button.class);
        this.pickNumberClickView = view;
        // Debounced, so a double tap cannot start the plan screen twice within one frame.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onButtonPickClicked(v);
            }
        });
        // The remaining views get fields only, no listeners. A missing id or a wrong class throws
        // here.
        target.phoneLstView = Utils.findRequiredViewAsType(source, R.id.phone_number_list, "field 'phoneLstView'", RecyclerView.class);
        target.topToolBar = Utils.findRequiredViewAsType(source, R.id.phone_top_toolbar, "field 'topToolBar'", ActivityTopToolBar.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.phone_progress, "field 'progressBar'", ProgressBar.class);
        target.layoutPhoneNumLst = Utils.findRequiredViewAsType(source, R.id.layout_phone_num_list, "field 'layoutPhoneNumLst'", RelativeLayout.class);
        target.ivNumCountry = Utils.findRequiredViewAsType(source, R.id.iv_num_country, "field 'ivNumCountry'", ImageView.class);
        target.tvNumCountryName = Utils.findRequiredViewAsType(source, R.id.tv_num_country_name, "field 'tvNumCountryName'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectPhoneNumberActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.btnPickNumber = null;
        target.phoneLstView = null;
        target.topToolBar = null;
        target.progressBar = null;
        target.layoutPhoneNumLst = null;
        target.ivNumCountry = null;
        target.tvNumCountryName = null;
        // The listener refers to the activity, so it is removed to keep the button from holding
        // the activity after unbinding.
        this.pickNumberClickView.setOnClickListener(null);
        this.pickNumberClickView = null;
    }
}
