/*
 * Backs the main tab pager with a list of fragments and a parallel list of title string resources,
 * both filled by addTab in display order. getItem, getCount and getPageTitle all index these two
 * lists by the same position, so they stay aligned only while addTab is the one way tabs are
 * added.
 */
package com.us.free.phone.number.main;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The main tabs, in the order they are added. The tabs are told when they show through
 * setUserVisibleHint, which they rely on.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<Integer> titles = new ArrayList<>();

    @SuppressWarnings("deprecation")
    public MainPagerAdapter(Context context, FragmentManager fm) {
        // With this behaviour the adapter does not hold off-screen fragments back at STARTED.
        // Which tab is shown reaches them only through setUserVisibleHint.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.context = context;
    }

    public void addTab(Fragment fragment, int titleResId) {
        fragments.add(fragment);
        titles.add(titleResId);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is resolved against the context on every call, so it follows the current
        // locale's resources.
        return context.getString(titles.get(position));
    }
}
