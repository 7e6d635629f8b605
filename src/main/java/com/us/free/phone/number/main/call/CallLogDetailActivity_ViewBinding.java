/*
 * Wires the detail activity's views to its fields by id and routes clicks on the contact-info area
 * and on the dial and call buttons to its onClick. Each lookup is required, so a layout missing
 * any of these ids makes the constructor throw instead of leaving a null field. unbind reverses
 * all of it and may run only once.
 */
package com.us.free.phone.number.main.call;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.base.view.ActivityTopToolBar;
import com.us.free.phone.number.R;

public class CallLogDetailActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the activity's fields; unbind sets it to null, which marks this
   * binding as spent.
   */
  private CallLogDetailActivity target;

  /**
   * The three clickable views are kept only so unbind can detach their listeners.
   */
  private View viewContactInfo;

  private View viewDial;

  private View viewCall;

  public CallLogDetailActivity_ViewBinding(final CallLogDetailActivity target, View source) {
    this.target = target;

    View view;
    target.activityTopToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'activityTopToolBar'", ActivityTopToolBar.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.tvContactPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_call_number, "field 'tvContactPhoneNumber'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_call_log, "field 'recyclerView'", RecyclerView.class);
    target.ivContactCountryFlag = Utils.findRequiredViewAsType(source, R.id.iv_contact_country_flag, "field 'ivContactCountryFlag'", ImageView.class);
    target.tvContactCountry = Utils.findRequiredViewAsType(source, R.id.tv_call_country, "field 'tvContactCountry'", TextView.class);
    target.openContactBtn = Utils.findRequiredViewAsType(source, R.id.btn_open_contact, "field 'openContactBtn'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.layout_contact_info, "method 'onClick'");
    viewContactInfo = view;
    // DebouncingOnClickListener drops a click that follows too quickly after a handled one, so a
    // fast double tap on the call button reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dial, "method 'onClick'");
    viewDial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_call, "method 'onClick'");
    viewCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CallLogDetailActivity target = this.target;
    // A second call finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityTopToolBar = null;
    target.tvContactName = null;
    target.tvContactPhoneNumber = null;
    target.recyclerView = null;
    target.ivContactCountryFlag = null;
    target.tvContactCountry = null;
    target.openContactBtn = null;

    // Listeners are removed so the views no longer hold a reference back to the activity through
    // them.
    viewContactInfo.setOnClickListener(null);
    viewContactInfo = null;
    viewDial.setOnClickListener(null);
    viewDial = null;
    viewCall.setOnClickListener(null);
    viewCall = null;
  }
}
