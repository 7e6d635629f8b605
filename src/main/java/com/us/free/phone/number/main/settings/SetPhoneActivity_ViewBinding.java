/*
 * Wires SetPhoneActivity's main_button and verify_button to its onClick when ButterKnife.bind
 * runs, and undoes that wiring on unbind. The constructor needs both views to exist under source;
 * Utils.findRequiredView throws otherwise. Clicks pass through DebouncingOnClickListener, which
 * drops a repeat click that arrives before the first one has been handled.
 */
package com.us.free.phone.number.main.settings;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.us.free.phone.number.R;

public class SetPhoneActivity_ViewBinding implements Unbinder {
    private SetPhoneActivity target;

    private View mainButtonView;
    private View verifyButtonView;

    public SetPhoneActivity_ViewBinding(SetPhoneActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.main_button, "method 'onClick'");
        mainButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.verify_button, "method 'onClick'");
        verifyButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, so it must run at most once; SetPhoneActivity calls it once, in
        // onDestroy.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        mainButtonView.setOnClickListener(null);
        mainButtonView = null;
        verifyButtonView.setOnClickListener(null);
        verifyButtonView = null;

    }
}
