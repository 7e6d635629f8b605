/*
 * Looks up the sheet's five menu items in the source view, keeps each in its own field and gives
 * it a debouncing listener that forwards the click. unbind clears the target, then removes each
 * listener and nulls each field. It throws if called a second time.
 */
package com.us.free.phone.number.main.contacts;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.us.free.phone.number.R;

/**
 * Wires the five menu items to the sheet's single onClick, which tells them apart by view id.
 */
public class ContactDetailBottomSheet_ViewBinding implements Unbinder {
  /**
   * A non-null value here marks the bindings as live; unbind nulls it first.
   */
  private ContactDetailBottomSheet target;

  private View view2131362034;

  private View view2131362036;

  private View view2131362033;

  private View view2131362035;

  private View tvDeleteView;

  public ContactDetailBottomSheet_ViewBinding(final ContactDetailBottomSheet target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing from the source view, so binding fails if the
    // sheet's layout lacks any of the five items.
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'onClick'");
    view2131362034 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEditContactPeople, "method 'onClick'");
    view2131362036 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvHomeScreen, "method 'onClick'");
    view2131362033 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvShare, "method 'onClick'");
    view2131362035 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDelete, "method 'onClick'");
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ContactDetailBottomSheet target = this.target;
    // A second unbind throws here before any listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing each listener stops the views from calling a sheet that has been unbound.
    view2131362034.setOnClickListener(null);
    view2131362034 = null;
    view2131362036.setOnClickListener(null);
    view2131362036 = null;
    view2131362033.setOnClickListener(null);
    view2131362033 = null;
    view2131362035.setOnClickListener(null);
    view2131362035 = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
  }
}
