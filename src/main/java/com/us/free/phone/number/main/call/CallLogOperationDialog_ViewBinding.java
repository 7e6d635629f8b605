/*
 * Binds the operation dialog's title field and its four buttons (close, detail, call, delete) by
 * id, and routes each button to the dialog's onClick through a debouncing listener. Every lookup
 * is required, so a layout missing one of these ids makes construction throw. unbind clears tvName
 * and detaches all four listeners; it works once and throws on a second call.
 */
package com.us.free.phone.number.main.call;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.us.free.phone.number.R;

public class CallLogOperationDialog_ViewBinding implements Unbinder {
  private CallLogOperationDialog target;

  /**
   * The button views are held only so unbind can remove their listeners.
   */
  private View viewClose;

  private View viewDetail;

  private View viewCall;

  private View viewDelete;

  public CallLogOperationDialog_ViewBinding(final CallLogOperationDialog target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_call_log_operation_close, "method 'onClick'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_call_log_operation_detail, "method 'onClick'");
    viewDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_call_log_operation_call, "method 'onClick'");
    viewCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_call_log_operation_delete, "method 'onClick'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets this.target be cleared first while the dialog's field is still reachable
    // below.
    CallLogOperationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;

    // Detaching the listeners stops the views from holding the dialog through them.
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewDetail.setOnClickListener(null);
    viewDetail = null;
    viewCall.setOnClickListener(null);
    viewCall = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
