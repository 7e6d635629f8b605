/*
 * Binds DialActivity's annotated fields and click handler to views in its layout. The constructor
 * looks up each view by id, casts it to the field's type and stores it on the target, and fails if
 * a required view is missing. Three views get debounced click listeners that all call
 * target.onClick, and they are kept so unbind can detach them. unbind nulls the target fields and
 * listeners and may run only once.
 */
package com.us.free.phone.number.main.call;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.base.view.AddressText;
import com.free.base.view.CallButton;
import com.free.base.view.NumberPad;

import org.pjsip.pjsua2.app.R;

public class DialActivity_ViewBinding implements Unbinder {
  private DialActivity target;
  /**
   * The views that get click listeners are held here so unbind can remove those listeners.
   */
  private View callingCodeView;
  private View countryTitleView;
  private View closeView;

  public DialActivity_ViewBinding(DialActivity target, View source) {
    this.target = target;

    View view;
    target.numberPad = Utils.findRequiredViewAsType(source, R.id.number_pad, "field 'numberPad'", NumberPad.class);
    target.numberPadControls = Utils.findRequiredViewAsType(source, R.id.layout_number_pad_controls, "field 'numberPadControls'", ViewGroup.class);
    target.numberPadLayout = Utils.findRequiredViewAsType(source, R.id.number_pad_layout, "field 'numberPadLayout'", FrameLayout.class);
    target.callButton = Utils.findRequiredViewAsType(source, R.id.call_button, "field 'callButton'", CallButton.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'addressText'", AddressText.class);
    // Views that also carry a click handler are found untyped and then cast, so the same View can
    // take the listener.
    view = Utils.findRequiredView(source, R.id.tv_calling_code, "field 'tvCallingCode' and method 'onClick'");
    target.tvCallingCode = Utils.castView(view, R.id.tv_calling_code, "field 'tvCallingCode'", TextView.class);
    callingCodeView = view;
    // The debouncing listener ignores rapid repeat clicks before passing the click to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_country_title, "field 'tvCountryTitle' and method 'onClick'");
    target.tvCountryTitle = Utils.castView(view, R.id.tv_country_title, "field 'tvCountryTitle'", TextView.class);
    countryTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.calls_recycler_view, "field 'recyclerView'", RecyclerView.class);
    // iv_close only has a click handler and no field.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DialActivity target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numberPad = null;
    target.numberPadControls = null;
    target.numberPadLayout = null;
    target.callButton = null;
    target.addressText = null;
    target.tvCallingCode = null;
    target.tvCountryTitle = null;
    target.recyclerView = null;

    // Removing the listeners keeps clicks from reaching the activity after it is unbound.
    callingCodeView.setOnClickListener(null);
    callingCodeView = null;
    countryTitleView.setOnClickListener(null);
    countryTitleView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
