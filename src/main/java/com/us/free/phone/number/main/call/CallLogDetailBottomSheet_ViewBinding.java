/*
 * Connects the sheet's cancel and confirm buttons to its onClick through debouncing listeners,
 * using views found in the given source. unbind detaches both listeners and may run only once; a
 * second call throws IllegalStateException.
 */
package com.us.free.phone.number.main.call;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.us.free.phone.number.R;

public class CallLogDetailBottomSheet_ViewBinding implements Unbinder {
  private CallLogDetailBottomSheet target;

  private View viewCancelDelete;

  private View viewConfirmDelete;

  public CallLogDetailBottomSheet_ViewBinding(final CallLogDetailBottomSheet target,
      View source) {
    this.target = target;

    View view;
    // Both ids are required; a layout without either one makes this constructor throw.
    view = Utils.findRequiredView(source, R.id.btn_cancel_delete, "method 'onClick'");
    viewCancelDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm_delete, "method 'onClick'");
    viewConfirmDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the check above.
    target = null;

    viewCancelDelete.setOnClickListener(null);
    viewCancelDelete = null;
    viewConfirmDelete.setOnClickListener(null);
    viewConfirmDelete = null;
  }
}
