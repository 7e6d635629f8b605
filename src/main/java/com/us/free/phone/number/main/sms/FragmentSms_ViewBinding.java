/*
 * Looks up the views that FragmentSms needs from an inflated layout root, stores them in the
 * fragment's fields, and sends taps on eight of those views to the fragment's single onClick
 * method. The constructor does all of the wiring at once, so it must run only after the layout
 * exists. unbind reverses that work: it clears every field and detaches every listener. The
 * binding keeps its own references to the clicked views so that unbind can still reach them,
 * including the five views that have no field on the fragment.
 */
package com.us.free.phone.number.main.sms;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.base.view.MsgAlertView;
import com.free.base.view.roundedimageview.RoundedImageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.us.free.phone.number.R;
import com.us.free.phone.number.view.SmsTopToolBar;

public class FragmentSms_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind call detects that null and throws.
     */
    private FragmentSms target;
    /**
     * Each of these eight views carries a listener, and each is held here only so unbind can
     * remove that listener later.
     */
    private View avatarClickView;
    private View msgAlertClickView;
    private View fabNewClickView;
    private View clickViewE;
    private View clickViewF;
    private View clickViewG;
    private View clickViewH;
    private View clickViewI;

    /**
     * Each lookup that uses a required view throws if the id is missing from source, and the
     * quoted text names the member in that error. A view of the wrong class fails the cast in the
     * same way, so a layout mismatch shows up here rather than later as a null field.
     */
    public FragmentSms_ViewBinding(final FragmentSms target, View source) {
        this.target = target;
        target.topToolBar = Utils.findRequiredViewAsType(source, R.id.top_toolbar, "field 'topToolBar'", SmsTopToolBar.class);
        // The view is fetched once and used both for the field and for the listener, so the stored
        // field and the click source are the same instance.
        View view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onClick'");
        target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", RoundedImageView.class);
        this.avatarClickView = view;
        // The debouncing listener drops a tap that arrives while an earlier tap from any
        // debouncing listener is still pending in the same frame. Two quick taps on different
        // views therefore reach onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The tapped view is passed through, so one handler serves every bound view.
                target.onClick(v);
            }
        });
        target.lySmsList = Utils.findRequiredViewAsType(source, R.id.lySmsList, "field 'lySmsList'", LinearLayout.class);
        target.pickNewNumLayout = Utils.findRequiredViewAsType(source, R.id.ly_no_num_layout, "field 'pickNewNumLayout'", RelativeLayout.class);
        target.repickNumText = Utils.findRequiredViewAsType(source, R.id.repick_ph_num_text, "field 'repickNumText'", TextView.class);
        target.lyNewSms = Utils.findRequiredViewAsType(source, R.id.lyNewSms, "field 'lyNewSms'", LinearLayout.class);
        target.newNumDescLayout = Utils.findRequiredViewAsType(source, R.id.newNumDescLayout, "field 'newNumDescLayout'", LinearLayout.class);
        View view2 = Utils.findRequiredView(source, R.id.msgAlertView, "field 'msgAlertView' and method 'onClick'");
        target.msgAlertView = Utils.castView(view2, R.id.msgAlertView, "field 'msgAlertView'", MsgAlertView.class);
        this.msgAlertClickView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.fab_new, "field 'fabNew' and method 'onClick'");
        target.fabNew = Utils.castView(view3, R.id.fab_new, "field 'fabNew'", FloatingActionButton.class);
        this.fabNewClickView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.ivCountryUS = Utils.findRequiredViewAsType(source, R.id.iv_country_us, "field 'ivCountryUS'", ImageView.class);
        target.ivCountryUK = Utils.findRequiredViewAsType(source, R.id.iv_country_uk, "field 'ivCountryUK'", ImageView.class);
        target.ivCountryCA = Utils.findRequiredViewAsType(source, R.id.iv_country_ca, "field 'ivCountryCA'", ImageView.class);
        // This view and the four that follow are bound only for clicks; the fragment has no field
        // for them.
        View view4 = Utils.findRequiredView(source, R.id.btn_pick_new_num, "method 'onClick'");
        this.clickViewE = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.iv_search, "method 'onClick'");
        this.clickViewF = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.lyShowUk, "method 'onClick'");
        this.clickViewG = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view7 = Utils.findRequiredView(source, R.id.lyShowCA, "method 'onClick'");
        this.clickViewH = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view8 = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
        this.clickViewI = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Fails fast on a repeated call instead of silently clearing twice.
     */
    @Override
    public void unbind() {
        FragmentSms target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so any later unbind call hits the check above.
        this.target = null;
        // Nulling the fields keeps the fragment from holding views after they are released.
        target.topToolBar = null;
        target.ivAvatar = null;
        target.lySmsList = null;
        target.pickNewNumLayout = null;
        target.repickNumText = null;
        target.lyNewSms = null;
        target.newNumDescLayout = null;
        target.msgAlertView = null;
        target.fabNew = null;
        target.recyclerView = null;
        target.progressBar = null;
        target.ivCountryUS = null;
        target.ivCountryUK = null;
        target.ivCountryCA = null;
        // Each listener captures the fragment, so a view that outlives this binding would keep the
        // fragment reachable unless its listener is removed.
        this.avatarClickView.setOnClickListener(null);
        this.avatarClickView = null;
        this.msgAlertClickView.setOnClickListener(null);
        this.msgAlertClickView = null;
        this.fabNewClickView.setOnClickListener(null);
        this.fabNewClickView = null;
        this.clickViewE.setOnClickListener(null);
        this.clickViewE = null;
        this.clickViewF.setOnClickListener(null);
        this.clickViewF = null;
        this.clickViewG.setOnClickListener(null);
        this.clickViewG = null;
        this.clickViewH.setOnClickListener(null);
        this.clickViewH = null;
        this.clickViewI.setOnClickListener(null);
        this.clickViewI = null;
    }
}
