/*
 * Fills ContactDetailActivity's five bound view fields from the source view and sends call_button
 * clicks to its onClick through a debouncing listener. unbind nulls those fields and detaches the
 * listener, and it can run only once.
 */
package com.us.free.phone.number.main.contacts;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.base.view.ActivityTopToolBar;
import com.like.LikeButton;
import com.us.free.phone.number.R;

public class ContactDetailActivity_ViewBinding implements Unbinder {
  private ContactDetailActivity target;

  private View view2131362052;

  public ContactDetailActivity_ViewBinding(final ContactDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is absent or the view is not of the requested class, so a
    // layout missing any of these views fails during binding.
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tvContactName, "field 'tvContactName'", TextView.class);
    target.tvContactCompanyName = Utils.findRequiredViewAsType(source, R.id.tvContactCompanyName, "field 'tvContactCompanyName'", TextView.class);
    target.activityTopToolBar = Utils.findRequiredViewAsType(source, R.id.activity_top_tool_bar, "field 'activityTopToolBar'", ActivityTopToolBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.starButton = Utils.findRequiredViewAsType(source, R.id.startButton, "field 'starButton'", LikeButton.class);
    view = Utils.findRequiredView(source, R.id.call_button, "method 'onClick'");
    // The call button is kept here so that unbind can remove its listener later.
    view2131362052 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ContactDetailActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContactName = null;
    target.tvContactCompanyName = null;
    target.activityTopToolBar = null;
    target.recyclerView = null;
    target.starButton = null;

    view2131362052.setOnClickListener(null);
    view2131362052 = null;
  }
}
