/*
 * Binds the call-log fragment's views: the constructor looks each view up in the source, stores
 * six of them in the target's fields, and sends clicks on four views (avatar, message alert,
 * search and dial) to the target's single onClick. The four clicked views are also kept here so
 * that unbind can detach their listeners. unbind clears the target's fields and those listeners,
 * and a second call throws IllegalStateException, so it must be called exactly once for each
 * binding.
 */
package com.us.free.phone.number.main.call;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.base.view.MsgAlertView;
import com.free.base.view.roundedimageview.RoundedImageView;
import com.us.free.phone.number.R;
import com.us.free.phone.number.view.TopToolBar;

public class FragmentCallLogs_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is how a repeated unbind is detected.
     */
    private FragmentCallLogs target;
    /**
     * These clicked views are held only so that unbind can remove their listeners.
     */
    private View searchView;
    private View dialView;
    private View avatarView;
    private View msgAlertClickView;

    public FragmentCallLogs_ViewBinding(final FragmentCallLogs target, View source) {
        this.target = target;
        target.callsToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'callsToolBar'", TopToolBar.class);
        // The avatar is both a field and a click target, so the plain View is fetched first, then
        // cast for the field and kept for unbind.
        View view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onClick'");
        target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", RoundedImageView.class);
        this.avatarView = view;
        // Each view uses its own debounced listener, but all of them call the same onClick, which
        // tells the clicks apart by the View it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.calls_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", FrameLayout.class);
        target.contentWrapper = Utils.findRequiredViewAsType(source, R.id.content_wrapper, "field 'contentWrapper'", ViewGroup.class);
        // The message alert view follows the same pattern as the avatar: a field, a click target
        // and a kept reference.
        view = Utils.findRequiredView(source, R.id.msg_alert_view, "field 'msgAlertView' and method 'onClick'");
        target.msgAlertView = Utils.castView(view, R.id.msg_alert_view, "field 'msgAlertView'", MsgAlertView.class);
        this.msgAlertClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // iv_search and tv_dial only get a click handler. They have no field on the target.
        view = Utils.findRequiredView(source, R.id.iv_search, "method 'onClick'");
        this.searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_dial, "method 'onClick'");
        this.dialView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FragmentCallLogs target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the binder's target first marks it as used, so any later unbind throws.
        this.target = null;
        // Nulling the fragment's fields releases the view hierarchy it no longer owns.
        target.callsToolBar = null;
        target.ivAvatar = null;
        target.recyclerView = null;
        target.rootView = null;
        target.contentWrapper = null;
        target.msgAlertView = null;
        // Listeners are removed so the views no longer call into the fragment once it is unbound.
        this.avatarView.setOnClickListener(null);
        this.avatarView = null;
        this.msgAlertClickView.setOnClickListener(null);
        this.msgAlertClickView = null;
        this.searchView.setOnClickListener(null);
        this.searchView = null;
        this.dialView.setOnClickListener(null);
        this.dialView = null;
    }
}
