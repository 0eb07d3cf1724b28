/*
 * Pages through a caller-supplied fragment list, reporting its size as the page count and
 * returning the fragment at each position. The list is held by reference, so changes to it need
 * notifyDataSetChanged.
 */
package com.valmevik.module_main.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CustomPagerAdapter extends FragmentPagerAdapter {


    /**
     * 用于存储页面的fragment
     */
    public List<Fragment> fragments;

    public CustomPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
