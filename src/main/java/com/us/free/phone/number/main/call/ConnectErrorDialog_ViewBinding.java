/*
 * Looks up btn_ok in the source and casts it to TextView; findRequiredView and castView throw if
 * the id is missing or the view is of another type.
 */
package com.us.free.phone.number.main.call;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.us.free.phone.number.R;

public class ConnectErrorDialog_ViewBinding implements Unbinder {

  public ConnectErrorDialog_ViewBinding(ConnectErrorDialog target, View source) {
    TextView btnOk = Utils.castView(Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClick'"), R.id.btn_ok, "field 'btnOk'", TextView.class);
    // The dialog has no bound field, so binding always fails here.
    throw null;
  }

  @Override
  public void unbind() {
    // Throws on every call, whatever state the binding is in.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
