/*
 * Serves fragments to a pager by index from a list the caller supplies, and reports the list size
 * as the page count.
 */
package com.pelriza.uxapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the card detail screen, one per fragment in the list.
 */
public class ParkingCardDetailListFragmentPageAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, not copied, so later changes the caller makes to the list change what
     * getItem and getCount return.
     */
    private List<Fragment> fragments;

    public ParkingCardDetailListFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
