/*
 * Hands a ViewPager a fixed array of fragments, pairing each with the title at the same index.
 */
package com.obvara.hanle.events.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Fixed tabs of a screen, each a fragment with its title.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {
    private final Fragment[] tabs;
    private final String[] titles;

    public TabsPagerAdapter(FragmentManager fragmentManager, Fragment[] tabs, String... titles) {
        super(fragmentManager);
        this.tabs = tabs;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The same fragment instance from the array is answered for a position every time.
        return tabs[position];
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as tabs; a shorter list throws
        // ArrayIndexOutOfBoundsException here.
        return titles[position];
    }
}
