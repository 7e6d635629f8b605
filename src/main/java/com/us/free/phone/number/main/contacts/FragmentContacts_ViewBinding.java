/*
 * Connects a FragmentContacts instance to its inflated layout: the constructor looks up each
 * required view by id, casts it into the matching fragment field, and attaches a debouncing click
 * listener to six buttons that all forward to target.onClick. unbind reverses this by clearing the
 * fragment fields and the listeners, and may run only once, since a second call finds target
 * already null and throws.
 */
package com.us.free.phone.number.main.contacts;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.base.view.SideBar;
import com.us.free.phone.number.view.ContactTopToolBar;

import org.pjsip.pjsua2.app.R;

public class FragmentContacts_ViewBinding implements Unbinder {
  private FragmentContacts target;

  /**
   * The clicked views are kept only so unbind can remove their listeners; the fragment itself
   * never reads them.
   */
  private View menuView;

  private View navUpView;

  private View searchView;

  private View addContactView;

  private View inviteView;

  private View contactsPermissionView;

  @UiThread
  public FragmentContacts_ViewBinding(final FragmentContacts target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at bind time when the id is missing from the layout or the view
    // has another type, and the quoted text names the field in that error.
    target.contactTopToolBar = Utils.findRequiredViewAsType(source, R.id.ctt_bar, "field 'contactTopToolBar'", ContactTopToolBar.class);
    target.contactListLayout = Utils.findRequiredViewAsType(source, R.id.ll_contact_list, "field 'contactListLayout'", FrameLayout.class);
    target.noContactPermissionLayout = Utils.findRequiredViewAsType(source, R.id.ll_no_contact_permission, "field 'noContactPermissionLayout'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_contact, "field 'recyclerView'", RecyclerView.class);
    target.tvIndexTips = Utils.findRequiredViewAsType(source, R.id.tv_index_tips, "field 'tvIndexTips'", TextView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sideBar'", SideBar.class);
    target.contactFetchInProgress = Utils.findRequiredViewAsType(source, R.id.pb_contact_fetching, "field 'contactFetchInProgress'", ProgressBar.class);
    target.tvNoContactTips = Utils.findRequiredViewAsType(source, R.id.tv_no_contact_tips, "field 'tvNoContactTips'", TextView.class);
    target.tvRequestContactsPermissionTips = Utils.findRequiredViewAsType(source, R.id.tv_request_contacts_permission_tips, "field 'tvRequestContactsPermissionTips'", TextView.class);
    // All six buttons share one handler, and onClick tells them apart by view id.
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap does not run the handler twice.
    view = Utils.findRequiredView(source, R.id.btn_menu, "method 'onClick'");
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_nav_up, "method 'onClick'");
    navUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_contact, "method 'onClick'");
    addContactView = view;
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
    view = Utils.findRequiredView(source, R.id.btn_contacts_permission, "method 'onClick'");
    contactsPermissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentContacts target = this.target;
    // Clearing target first makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the destroyed views while the fragment instance lives on.
    target.contactTopToolBar = null;
    target.contactListLayout = null;
    target.noContactPermissionLayout = null;
    target.recyclerView = null;
    target.tvIndexTips = null;
    target.sideBar = null;
    target.contactFetchInProgress = null;
    target.tvNoContactTips = null;
    target.tvRequestContactsPermissionTips = null;

    // Listeners are removed before their views are dropped, because each listener holds the target
    // fragment.
    menuView.setOnClickListener(null);
    menuView = null;
    navUpView.setOnClickListener(null);
    navUpView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    addContactView.setOnClickListener(null);
    addContactView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
    contactsPermissionView.setOnClickListener(null);
    contactsPermissionView = null;
  }
}
