/*
 * Feeds a ViewPager2 from a fixed list of ready-made fragments. The list is kept by reference, so
 * its order is the page order and its size the page count.
 */
package com.valmevik.module_main.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.valmevik.module_common.base.BaseFragment;

import java.util.List;

/**
 * Pages of the material manager (stickers, fonts, templates), one fragment each.
 */
public class MaterialManagmentPagerAdapter extends FragmentStateAdapter {
    private final List<BaseFragment> fragments;

    public MaterialManagmentPagerAdapter(@NonNull FragmentActivity activity, List<BaseFragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance for position, which must lie between 0 and the list size
        // minus one.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
